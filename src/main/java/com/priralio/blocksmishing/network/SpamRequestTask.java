/*
 * Performs one blocking HTTP request and reports the outcome to a NetworkListener. run first
 * checks airplane mode and connectivity. It then opens the connection, adds the token and hashed
 * device-id headers for paths in spamPaths, applies timeouts, writes a JSON body for POST and
 * reads the body of a 200 response. In every outcome the collected text goes to ResponseParser
 * with requestTag, and the listener receives the final code and parsed response on the thread that
 * ran the task.
 */
package com.priralio.blocksmishing.network;

import android.content.Context;

import com.priralio.blocksmishing.json.ResponseParser;
import com.priralio.blocksmishing.response.BaseResponse;
import com.priralio.blocksmishing.util.AppUtils;
import com.priralio.blocksmishing.util.FlkLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class SpamRequestTask implements Runnable {
        private Context context;
        /**
         * Called at the end of run with the final code and the parsed response.
         */
        private NetworkListener listener;
        private String httpMethod;
        private String requestBody;
        private String requestTag;
        private String url;
        /**
         * Selects 60-second connect and read timeouts instead of 20-second ones.
         */
        private boolean longTimeout;

    /**
     * Paths whose requests carry the X-Spam-Token and Req-Param headers.
     */
    private String[] spamPaths = {"/spam/allow/add/number.do",
            "/spam/block/add/number.do",
            "/spam/allow/add/address.do",
            "/spam/allow/delete/address/all.do"
    };

        public boolean isSendUUID(String targetURL){
            for (int i = 0; i < spamPaths.length; i++) {

                String tempStr = spamPaths[i];

                //해당 Path가 Target URL 에 포함되어 있으면 return true; 를 한다.
                if(targetURL.contains(tempStr)){
                    return true;
                }
            }
            return false;
        }

        public SpamRequestTask(Context context, String httpMethod, String requestTag,
                               NetworkListener listener, String url, String requestBody, boolean longTimeout) {
            this.context = context;
            this.listener = listener;
            this.httpMethod = httpMethod;
            this.requestBody = requestBody;
            this.requestTag = requestTag;
            this.url = url;
            this.longTimeout = longTimeout;

        }

    static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier()
    {
        public boolean verify(String hostname, SSLSession session)
        {
            return false;
        }
    };



    @Override
    public void run() {

		StringBuilder responseData = new StringBuilder();
		boolean checkNetworkState = true;
		BufferedReader reader = null;
        HttpURLConnection urlConn = null;

        // 1000 means the device is online; otherwise -1002 (airplane mode) or -1000 (no
        // connection) becomes the final code, the request is skipped and the response text stays
        // empty.
        int errorCode = checkNetworkState();
        if(errorCode != 1000) {
            checkNetworkState = false;
        }

	    
		if(checkNetworkState){
            // Default for the request path; it remains if no status is reached and is otherwise
            // replaced by the HTTP status or an exception-specific code.
            errorCode = -2000;
            try {
                FlkLogger.logDebug("호출 URL : " + url);
                final URL urlToRequest = new URL(url);

                urlConn = (HttpURLConnection) urlToRequest.openConnection();
                if (urlToRequest.getProtocol().toLowerCase(Locale.getDefault()).equals("https")) {
                    urlConn = (HttpsURLConnection) urlToRequest.openConnection();
                } else {
                    urlConn = (HttpURLConnection) urlToRequest.openConnection();
                }

                if (urlConn != null) {
                    if(isSendUUID(url)) {

                        // The token holds semicolon-separated pairs; spaces are stripped and the
                        // first pair starting with XT= supplies the header value, so "A=1; XT=abc"
                        // yields "abc". If no pair matches, the header is not set.
                        final String[] xt = AppUtils.getAuthToken().split(";");
                        if (xt != null) {
                            for (String param : xt) {
                                param = param.replace(" ", "");
                                if (param.startsWith("XT=")) {
                                    param = param.replace("XT=", "");
                                    urlConn.setRequestProperty("X-Spam-Token", param);
                                    FlkLogger.logTrace("HEADER X-Spam-Token set");
                                    break;
                                }
                            }
                        }

                        // Sent only on spam-path requests, alongside the token.
                        urlConn.setRequestProperty("Req-Param", AppUtils.getHashedDeviceId(context));
                        FlkLogger.logTrace("HEADER Req-Param : " + AppUtils.getHashedDeviceId(context));
                    }
                    urlConn.setDoInput(true);
                    if (!longTimeout) {
                        FlkLogger.logTrace("Timeout 20sec");
                        // Values are in milliseconds; exceeding either throws
                        // SocketTimeoutException, which maps to -1003.
                        urlConn.setReadTimeout(20 * 1000);
                        urlConn.setConnectTimeout(20 * 1000);
                    } else {
                        FlkLogger.logTrace("Timeout 60sec");
                        urlConn.setReadTimeout(60 * 1000);
                        urlConn.setConnectTimeout(60 * 1000);
                    }
                    urlConn.setUseCaches(false);
                    // Method and headers must be set before the output stream or response code is
                    // requested, since the connection is established then.
                    urlConn.setRequestMethod(httpMethod);
                    if ("POST".equals(httpMethod)) {

                        // Enables writing a request body; without it getOutputStream throws.
                        urlConn.setDoOutput(true);
                        urlConn.setRequestProperty("Content-type", "application/json; charset=UTF-8");
                        urlConn.setRequestProperty("Accept", "application/json");

                        // A POST with a null body is still sent, just without content.
                        if (requestBody != null) {

                            FlkLogger.logDebug("requestBody : " + requestBody);

                            OutputStream os = urlConn.getOutputStream();
                            os.write(requestBody.getBytes("UTF-8"));
                            os.flush();
                            if (os != null) {
                                os.close();
                            }
                        }
                    }

                    // getResponseCode sends the request and waits for the status, which becomes
                    // the reported code, for example 200 or 404.
                    int responseCode = urlConn.getResponseCode();
                    errorCode = responseCode;
                    // Only a 200 body is read; for any other status the text stays empty while the
                    // status is still reported.
                    if (responseCode == HttpsURLConnection.HTTP_OK) {
                        reader = new BufferedReader(new InputStreamReader(urlConn.getInputStream(), "UTF-8"));
                        // Lines are appended without separators, so a multi-line body arrives as
                        // one string.
                        for (String line = null; (line = reader.readLine()) != null; ) {
                            responseData.append(line);
                        }
                        FlkLogger.logTrace("응답 : " + responseData.toString());
                    }
                }
            } catch (SocketTimeoutException ste) {
                ste.printStackTrace();
                FlkLogger.logFlk2("SocketTimeoutException => " + ste);
                // Caught before IOException because SocketTimeoutException is a subclass of it;
                // the compiler would reject the reversed order.
                errorCode = -1003;
            } catch (IOException e) {
                e.printStackTrace();
                FlkLogger.logFlk2("IOException => " + e);
                errorCode = -2000;
            } catch (Exception e) {
                e.printStackTrace();
                FlkLogger.logFlk2("Exception => " + e);
                errorCode = -2000;
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                // Releases the connection whether or not the request succeeded.
                if (urlConn != null) {
                    urlConn.disconnect();
                }
            }
        }

		
        BaseResponse resultResp = null;

        ResponseParser parser = new ResponseParser();
        FlkLogger.logDebug("ResponseData  :  " + responseData.toString());
        // The parser runs even when the request was skipped or failed, receiving empty text in
        // those cases.
        resultResp = (BaseResponse) parser.parseResponseData(context, requestTag, responseData.toString());
        listener.onNetworkComplete(errorCode, resultResp);
    }
    
    /**
     * Airplane mode is tested first, so its code wins when both conditions apply.
     */
    private int checkNetworkState() {
        if (AppUtils.isAirplaneModeOn(context)) {
            return -1002;
        }
        if (!AppUtils.isInternetConnected(context)) {
            return -1000;
        }
        return 1000;
    }


    // builds a trust-all manager that is never installed
    private static void trustAllHosts() {
        FlkLogger.logTrace("trustAllHosts()");
        final TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager() {

            public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                return new java.security.cert.X509Certificate[]{};
            }

            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            }

            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            }
        }};

    }

}
