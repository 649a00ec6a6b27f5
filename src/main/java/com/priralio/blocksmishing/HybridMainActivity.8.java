package com.priralio.blocksmishing;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.SubscriptionInfo;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import androidx.appcompat.app.AppCompatActivity;
import com.priralio.blocksmishing.AESCipher.HexAesCipher;
import com.priralio.blocksmishing.check.AppListManager;
import com.priralio.blocksmishing.network.NetworkCallback;
import com.priralio.blocksmishing.network.SimInfo;
import com.priralio.blocksmishing.provider.AppListField;
import com.priralio.blocksmishing.util.AppUtils;
import com.priralio.blocksmishing.util.LogUtils;
import com.priralio.blocksmishing.widget.MessageDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class HybridMainActivity extends AppCompatActivity implements NetworkCallback {

    private MessageDialog dialog;

    @SuppressWarnings("FieldCanBeLocal")
    private WebView webView;

    private String iccId;
    private SimInfo esimDetector;

    private RelativeLayout loadingLayout;
    private FrameLayout frameLayout;
    private boolean esimSupported = false;
    private boolean localPage = false;
    private ContentResolver contentResolver;
    private Context context;

    final Handler mainHandler;

    private boolean isLguSubscription(SubscriptionInfo simInfo) {
        if(simInfo == null) {
            return false;
        }
        if(simInfo.getCarrierName() != null) {
            if(simInfo.getCarrierName().equals("LGU+") || simInfo.getCarrierName().equals("LG U+")) {
                return true;
            }
        }
        if(simInfo.getDisplayName() != null) {
            if(simInfo.getDisplayName().equals("LGU+") || simInfo.getDisplayName().equals("LG U+")) {
                return true;
            }
        }
        return false;
    }

    private boolean isEsimSupported(String url) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (esimDetector.isEsim()) {
                return true;
            }
            return false;
        }
        return false;
    }

    private String getQueryParam(String url, String param) {
        String query = url.substring(url.indexOf("?") + 1);
        String[] parameters = query.split("&");
        String param_result = "";
        for(int i = 0; i < parameters.length; i++) {
            String temp = parameters[i];
            String[] key_value = temp.split("=");
            if(param.equals(key_value[0])) {
                param_result = key_value[1];
            }
        }
        return param_result;
    }

    public native void disablePtrace();

    private void noOp() {
        // Intentionally empty.
    }

    private void doNothing() {
        // Intentionally empty.
    }

    private class BlackListAsync extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            if(AppListManager.refreshPushBlacklist(context.getPackageManager(), contentResolver)) {
                Cursor cursor = contentResolver.query(AppListField.AppList.PUSH_BLACKLIST_CONTENT_URI, null,null,null,null);
                if(cursor != null) {
                    if(cursor.getCount() > 0) {
                        while(cursor.moveToNext()) {
                            String packageName = HexAesCipher.decrypt(cursor.getString(cursor.getColumnIndex("package_name")));
                            addBlacklistedApp(packageName);
                        }
                    }
                    cursor.close();
                }
                // 3054: blacklist check done
                Message m = mainHandler.obtainMessage();
                m.what = 3054;
                mainHandler.sendMessage(m);
            } else {
                LogUtils.e("no blacklist app");
            }
            return null;
        }
    }

    public class SslWebViewConnect extends WebViewClient {
        private final HostnameVerifier hv = new HostnameVerifier() {
            public boolean verify(String urlHostName, SSLSession session) {
                return false;
            }
        };

        /**
         * 사용자 노티
         */
        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
            LogUtils.k("Error =>" + error.toString());

            MessageDialog.Builder builder = new MessageDialog.Builder(HybridMainActivity.this, true);
            builder.setTitle(R.string.dialog_tilte_noti)
                    .setMessage(R.string.ssl_error)
                    .setPositiveButton(R.string.str_ok, (dialog, arg1) -> {
                        handler.proceed();
                        dialog.dismiss();
                    })
                    .setNegativeButton(R.string.str_cancel, (dialog, arg1) -> {
                        handler.cancel();
                        dialog.dismiss();
                        if (view.canGoBack()) {
                            view.goBack();
                        } else {
                            finish();
                        }
                    });
            MessageDialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.show();
        }


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            LogUtils.k("errorCode =>" + errorCode + ", description =>" + description + ", failingUrl =>" + failingUrl);

            frameLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            webView.loadUrl("file:///android_asset/www/receivederrorpage.html");
        }

        /**
         * Builds a trust-all manager that is never installed.
         */
        private void trustAllHosts2() {
            LogUtils.k("trustAllHosts() 2");
            TrustManager[] trustAllCerts = new TrustManager[]{
                    new X509TrustManager() {

                        public X509Certificate[] getAcceptedIssuers() {
                            return new X509Certificate[0];
                        }

                        @Override
                        public void checkClientTrusted(
                                X509Certificate[] chain,
                                String authType) throws CertificateException {
                        }

                        @Override
                        public void checkServerTrusted(
                                X509Certificate[] chain,
                                String authType) throws CertificateException {
                        }
                    }
            };
        }

        @SuppressWarnings("ResultOfMethodCallIgnored")
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (!url.contains(".do")) {
                return super.shouldInterceptRequest(view, url);
            }

            if (url.startsWith("mailto:") || url.startsWith("tel:")) {
                return super.shouldInterceptRequest(view, url);
            }

            if (!url.toLowerCase().startsWith("http") && !url.toLowerCase().startsWith("https")) {
                return super.shouldInterceptRequest(view, url);
            }

            OutputStream wr = null;

            try {
                URL aryUrl = null;
                if(url.contains("m=p")) {
                    String[] split = url.split("\\?");
                    aryUrl = new URL(split[0]);
                } else {
                    aryUrl = new URL(url);
                }

                HttpURLConnection conn = null;

                if (aryUrl.getProtocol().toLowerCase().equals("https")) {
                    conn = (HttpsURLConnection) aryUrl.openConnection();

                } else {
                    conn = (HttpURLConnection) aryUrl.openConnection();
                }

                // 연결 설정
                if (conn != null) {
                    conn.setRequestProperty("User-Agent", AppUtils.getAuthKey());
                    conn.setRequestProperty("Cookie", AppUtils.getAuthToken());
                    conn.setRequestProperty("Req-Param", AppUtils.getHashedDeviceId(context));

                    conn.setRequestProperty("Connection", "Keep-Alive");
                    conn.setDoInput(true);

                    conn.setReadTimeout(60000);
                    conn.setConnectTimeout(60000);
                    conn.setUseCaches(false);

                    if (url.contains("android.do")) {
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        String sendData = "ctn=" + AppUtils.getEncryptedPhoneNumber(HybridMainActivity.this);
                        if (BuildConfig.NO_USIM) {
                            if (!TextUtils.isEmpty("8982060000000000000")) {
                                String md5_icc = "icc=" + AppUtils.md5Hex("8982060000000000000");
                                sendData = sendData + "&" + md5_icc;
                            }
                        } else {
                            if (!TextUtils.isEmpty(iccId)) {
                                String md5_icc = "icc=" + AppUtils.md5Hex(iccId);
                                sendData = sendData + "&" + md5_icc;
                            }
                        }
                        LogUtils.e(conn.getURL().toString() + " senddata = " + sendData + " //시작페이지");

                        wr = conn.getOutputStream();
                        wr.write(sendData.getBytes(StandardCharsets.UTF_8));
                        wr.flush();

                        int responseCode = conn.getResponseCode();
                        LogUtils.d("responseCode1=" + responseCode);
                        String getProperty = conn.getRequestProperty("Req-Param");
                        LogUtils.d("getProperty1=" + getProperty);
                    }
                }

            } catch (Exception e1) {
                e1.printStackTrace();
                LogUtils.k(e1.getMessage());
            } finally {
                try {
                    if (wr != null) {
                        wr.close();
                    }
                } catch (IOException f) {
                    f.printStackTrace();
                }
            }

            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            LogUtils.v("URL =>" + url);

            if(url != null && url.startsWith("file:")) {
                localPage = true;
            } else {
                localPage = false;
            }

            esimSupported = isEsimSupported(url);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().sync();
            } else {
                CookieManager.getInstance().flush();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            LogUtils.d("URL =>" + url);
            try {
                if(dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                if (!AppUtils.isInternetConnected(HybridMainActivity.this.context)) {
                    Show_Dialog(2133, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
