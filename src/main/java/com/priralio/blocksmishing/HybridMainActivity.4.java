package com.priralio.blocksmishing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import androidx.appcompat.app.AppCompatActivity;
import com.priralio.blocksmishing.hybrid.CustomWebChromeClient;
import com.priralio.blocksmishing.hybrid.HybridBridge;
import com.priralio.blocksmishing.network.ServiceCallback;
import com.priralio.blocksmishing.util.AppUtils;
import com.priralio.blocksmishing.util.AppLog;
import com.priralio.blocksmishing.util.PreferenceUtil;
import com.priralio.blocksmishing.widget.MessageDialog;
import java.util.Timer;
import java.util.TimerTask;

public class HybridMainActivity extends AppCompatActivity implements ServiceCallback {

    private MessageDialog dialog;
    private TimerTask timerTask;
    private Timer timer;

    private String iccId;
    private String notiUrl;

    private boolean isNotiList = false;
    private boolean isReceivedError = false;

    private boolean blackListLoaded = false;

    private WebView webView;
    private WebView backupWebView;
    private HybridBridge mainBridge;
    private HybridBridge hybridBridge;
    private FrameLayout frameLayout;
    private RelativeLayout loadingLayout;
    private BroadcastReceiver broadcastReceiver;

    private Context appContext;
    BroadcastReceiver networkReceiver;
    final Handler handler;


    private void checkCtn() {
        AppLog.logTrace("[[[[[[ chkCtn ]]]]]]]");
        String new_ctn = AppUtils.getEncryptedPhoneNumber(appContext);

        if (PreferenceUtil.getSharedPreference(this, "ctn") == null) {
            PreferenceUtil.putSharedPreference(this, "ctn", new_ctn);
        } else {
            String old_ctn = PreferenceUtil.getSharedPreference(this, "ctn");
            if (!new_ctn.equals(old_ctn)) {
                removeCookies();
                PreferenceUtil.putSharedPreference(this, "ctn", new_ctn);
                AppLog.logTrace(" Ctn failed! removeCookie!");
            } else {
                AppLog.logTrace(" Ctn ok!");
            }
        }
    }

    private void removeCookies() {
        CookieManager cookieManager = CookieManager.getInstance();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookie();
            deleteCookiePrefs();
            AppUtils.setAuthToken("");
        } else {
            cookieManager.removeAllCookies(null);
            deleteCookiePrefs();
            AppUtils.setAuthToken("");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        AppLog.logTrace("onNewIntent");

        if (intent != null && intent.getBooleanExtra("DO_FINISH", false)) { //앱 종료 요청을 받은 경우
            AppLog.logTrace("앱 종료 수신됨");
            finish();
            return;
        }

        isNotiList = intent.getBooleanExtra("type", false);
        AppLog.logTrace("mIsNotiList => " + isNotiList);

        if (isNotiList) {
            if (intent.getStringExtra("noti_url") != null) {
                notiUrl = intent.getStringExtra("noti_url");
                initViews();
            }
            backupWebView.loadUrl(notiUrl);
            backupWebView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);

            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        AppLog.logTrace("URL 메인 페이지 onNewIntent 호출됨 ");

        if (intent.hasExtra("INVALID_UUID")) {
            boolean isInvalidUUID = intent.getExtras().getBoolean("INVALID_UUID", false);
            if (isInvalidUUID) {
                AppLog.logTrace("URL 메인 페이지 LOAD URL 호출됨 ");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                webView.clearHistory();

                                CookieManager cookieManager = CookieManager.getInstance();
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                                    cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
                                        @Override
                                        public void onReceiveValue(Boolean aBoolean) {
                                            AppUtils.setAuthToken("");
                                            postStartCtn();
                                        }
                                    });
                                } else {
                                    cookieManager.removeAllCookie();
                                    AppUtils.setAuthToken("");
                                    postStartCtn();
                                }
                            }
                        });
                    }
                }).start();
            }
        } else {
            AppLog.logTrace("URL Extra 가 없음 ");
        }
    }

    @Override
    protected void onDestroy() {
        AppLog.logTrace("CALL");

        if (timerTask != null) {
            timerTask.cancel();
        }

        if (timer != null) {
            timer.cancel();
        }

        if (webView != null) {
            webView.clearCache(true);
            try {
                CookieManager.getInstance();
            } catch (Exception e) {
                AppLog.logTrace("Exception =>" + e);
            }
        }

        if (backupWebView != null) {
            backupWebView.clearCache(true);

            try {
                CookieManager.getInstance();
            } catch (Exception e) {
                AppLog.logTrace("Exception =>" + e);
            }
        }

        // Receiver Unregister.
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        if(dialog!=null){
            if(dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }
        super.onDestroy();
    }


    private void initViews() {
        AppLog.logTrace("init start");
        prepareViews();

        frameLayout = (FrameLayout) findViewById(R.id.splash_layout);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        webView = (WebView) findViewById(R.id.webapp);
        backupWebView = (WebView) findViewById(R.id.noti_webapp); //알림 페이지
        backupWebView.setVisibility(View.GONE);

        mainBridge = new HybridBridge(HybridMainActivity.this, handler);
        hybridBridge = new HybridBridge(HybridMainActivity.this, handler);

        if (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        SslWebViewConnect webViewClient = new SslWebViewConnect();

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new CustomWebChromeClient());
        webView.addJavascriptInterface(mainBridge, "AndroidApp");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);


        backupWebView.setHorizontalScrollBarEnabled(false);
        backupWebView.setVerticalScrollBarEnabled(false);
        backupWebView.setWebViewClient(webViewClient);
        backupWebView.setWebChromeClient(new CustomWebChromeClient());
        backupWebView.addJavascriptInterface(hybridBridge, "AndroidApp");
        backupWebView.getSettings().setJavaScriptEnabled(true);
        backupWebView.getSettings().setSupportZoom(false);
        backupWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        backupWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        AppLog.logTrace("DataNetwork => " + AppUtils.isMobileDataConnected(appContext) + ", Wifi => " + AppUtils.isWifiConnected(appContext));
        AppLog.logTrace("USER AGENT " + webView.getSettings().getUserAgentString());

        if (!TextUtils.isEmpty(iccId)) {
            postStartCtn();
        }

        if (!isNotiList) {
            webView.setVisibility(View.VISIBLE);
            backupWebView.setVisibility(View.GONE);
        } else {
            backupWebView.loadUrl(notiUrl);
            webView.setVisibility(View.GONE);
            backupWebView.setVisibility(View.VISIBLE);
        }
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        AppLog.logTrace("mIsReceivedError => " + isReceivedError);

        if (webView != null) {
            if (webView.getUrl() != null) {

                if (!isReceivedError) { // 에러가 아닌 경우
                    if (!isNotiList) { // 정상 페이지인 경우

                        if (webView.getUrl().contains("https://service.example:8445/spam/main.do")) { // main 일경우 종료
                            Show_Dialog(2007,null);

                        } else if (webView.getUrl().contains("https://service.example:8445/spam/msg/list.do") ||
                                webView.getUrl().contains("https://service.example:8445/spam/allow/list.do") ||
                                webView.getUrl().contains("https://service.example:8445/spam/allow/addTextForm.do") ||
                                webView.getUrl().contains("https://service.example:8445/spam/allow/addNumForm.do")) { // 3차 depth 인 경우 메인으로 이동

                            webView.loadUrl("https://service.example:8445/spam/main.do");


                        } else if (webView.getUrl().contains("https://service.example:8445/spam/startCtn/android.do")) { // startCtn.do 인 경우 종료
                           Show_Dialog(2007,null);

                        } else {

                            if (webView.canGoBack()) {


                                if (blackListLoaded) {
                                    blackListLoaded = false;
                                    webView.loadUrl("javascript:getServerPopupStatus()");
                                }
                                webView.loadUrl("javascript:getServerPopupStatus()");

                            } else {
                                Show_Dialog(2007,null);
                            }
                        }

                    } else { //알림센터 통한 딥링크 페이지에서 종료 하는 경우
                        AppLog.logTrace("back false");
                        isNotiList = false;
                        webView.setVisibility(View.VISIBLE);
                        backupWebView.setVisibility(View.GONE);

                        backupWebView.clearHistory();
                    }

                } else {  // 에러인 경우 finish
                    AppLog.logTrace("back finish");
                    finish();
                }
            }
        }
    }

}
