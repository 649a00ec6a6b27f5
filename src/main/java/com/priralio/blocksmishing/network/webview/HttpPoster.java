package com.priralio.blocksmishing.network.webview;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

public class HttpPoster {

    private HashMap<String,String> headers;

    private final int timeoutMillis = 30000;
    private final String charset = "utf-8";

    /**
     * Joins entries as key=value& with no URL encoding, in HashMap order. An empty map throws,
     * because substring gets -1.
     */
    private String buildQuery(HashMap<String,String> params){

        String ret = "";
        for(String k : params.keySet()){
            ret += k + "=" + params.get(k) + "&";
        }

        ret = ret.substring(0, ret.length() -1);

        Log.d("WebViewHttpPost", "result : " + ret);

        return ret;
    }

    /**
     * The same map is sent both as request headers and as the form body. Any non-200 status throws
     * a bare Exception.
     */
    public String requestPostMethod(String urlPath, HashMap<String, String> headers) throws Exception{

        URL url = new URL(urlPath);
        HttpURLConnection conn = (HttpURLConnection)url.openConnection();
        conn.setConnectTimeout(timeoutMillis);
        conn.setReadTimeout(timeoutMillis);
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");

        // set headers
        Iterator<String> ik = headers.keySet().iterator();
        while(ik.hasNext()){
            String k = ik.next();
            conn.setRequestProperty(k, headers.get(k));
        }

        DataOutputStream os = new DataOutputStream(conn.getOutputStream());
        String postParam = buildQuery(headers);
        os.write(postParam.getBytes(charset));
        os.flush();
        os.close();

        if(conn.getResponseCode() != HttpURLConnection.HTTP_OK){
            throw new Exception();
        }

        // Decoded with the platform default charset, not the utf-8 used for the body; line breaks
        // are dropped when lines are joined.
        InputStreamReader isr = new InputStreamReader(conn.getInputStream());
        BufferedReader br = new BufferedReader(isr);
        StringBuilder stringBuilder = new StringBuilder();
        String response = null;
        while((response = br.readLine()) != null){
            stringBuilder.append(response);
        }
        return stringBuilder.toString();
    }

    /**
     * Runs the POST on a new thread, then hands the result to the WebView on the main thread. On
     * any failure it loads the url directly with a GET and without the headers.
     */
    public void callUrlResultToWebView(final WebView webview, final String url, final HashMap<String,String> headerParams){

        new Thread(new Runnable() {
            @Override
            public void run() {
                Handler main = new Handler(Looper.getMainLooper());
                try{
                    String result = requestPostMethod(url, headerParams);
                    main.post(() -> webview.loadData(result, "text/html", charset));
                } catch (Exception ex){
                    main.post(() -> webview.loadUrl(url));
                }
            }
        }).start();

    }



}
