package com.priralio.blocksmishing;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.iid.FirebaseInstanceId;
import com.priralio.blocksmishing.AESCipher.HexAesCipher;
import com.priralio.blocksmishing.network.ServiceCallback;
import com.priralio.blocksmishing.network.SimInfo;
import com.priralio.blocksmishing.provider.AppListField;
import com.priralio.blocksmishing.util.AppUtils;
import com.priralio.blocksmishing.util.LogUtil;
import com.priralio.blocksmishing.util.PreferenceUtil;
import com.priralio.blocksmishing.widget.MessageDialog;
import com.priralio.usimlib.AgentStateListener;
import com.priralio.usimlib.CommonApiRequestListener;
import com.priralio.usimlib.TsmClient;
import com.priralio.usimlib.TsmClientConnectListener;
import com.priralio.usimlib.TsmUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class HybridMainActivity extends AppCompatActivity implements ServiceCallback {
    private ProgressDialog progressDialog = null;
    private int completedSteps = 0;
    private Context context;
    private RelativeLayout loadingLayout;
    private FrameLayout frameLayout;
    private TimerTask timerTask;
    private Timer timer;
    private TsmClient tsmClient;
    private ContentResolver contentResolver;
    private SimInfo esimDetector;


    private MessageDialog dialog = null;  // 다이얼로그를 나중에 필드로 보관

    private boolean isInitialized = false;

    // 초기화 단계 비트 (completedSteps 에 누적)
    final int STEP_USIM_CHECK = 1, STEP_PHONE_STATE_PERMISSION = 2, STEP_NOTIFICATION_PERMISSION = 4, STEP_GET_SID = 8, STEP_CONNECT_TO_SERVICE = 16, STEP_SEND_STATE = 32;
    final int defaultStepBit = 1;

    final String bridgeName = "ctn";
    private WebView webView, backupWebView;

    private final int VERSION_CHECK_OK = 1001;
    private final int VERSION_UPDATE_REQUIRED = 1002;
    private final int VERSION_UPDATE_AVAILABLE = 1003;
    private final int VERSION_CHECK_ERROR = 1000;


    private boolean simStateReceived = false;
    private long lastTimestamp = 0;

    private boolean isPageLoaded = false;

    private boolean backupWebViewShown = false;
    private String notiUrl = null;

    private FirebaseInstanceId fcmInstanceId = null;
    private String lastAction = null;
    private boolean isRegistered;

    private boolean hybridInfoSent;

    private boolean blackListLoaded;

    private String iccId = null;

    private boolean cookieResetNeeded = false;

    private boolean checkPending;

    TelephonyManager telephonyManager;


    private TsmUtil.VersionCheckListener versionCheckListener = new TsmUtil.VersionCheckListener() {
        @Override
        public void onVersionCheck(JSONObject jsonObject) {
            checkPending = false;
            try {
                switch (jsonObject.getInt("resultCode")) {
                    case 1000: // 오류
                        showAlertDialog(null, getString(R.string.dialog_error_text8), "확인", null);
                        break;

                    case 1001: // Usim Agent 버전체크 완료
                        completedSteps |= STEP_GET_SID;
                        stepHandler.sendEmptyMessage(1);
                        break;

                    case 1002: // Usim Agent 버전업 필요 (강제)
                        showAlertDialog(null, "Usim Agent를 업데이트해야 합니다.", "이동", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse("market://details?id=" + "com.priralio.tsmproxy"));
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(i);
                            }
                        });
                        break;

                    case 1003: // Usim Agent 버전업 필요 (선택)
                        showAlertDialog(null, "Usim Agent 업데이트가 있습니다.", "이동", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse("market://details?id=" + "com.priralio.tsmproxy"));
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(i);
                            }
                        }, "취소", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                completedSteps |= STEP_GET_SID;
                                stepHandler.sendEmptyMessage(1);
                            }
                        });
                        break;

                    case 1004: // Usim Agent 설치 필요
                        showAlertDialog(null, "Usim Agent를 설치해야 합니다.", "이동", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse("market://details?id=" + "com.priralio.tsmproxy"));
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(i);
                            }
                        });
                        break;

                }
            } catch (Exception e) {
                showAlertDialog(null, getString(R.string.dialog_error_text8), "확인", null);
            }
        }
    };

    private TsmClientConnectListener connectListener = new TsmClientConnectListener() {
        @Override
        public void onServiceConnected() {
            LogUtil.logDebug(" onServiceConnected");
            completedSteps |= STEP_CONNECT_TO_SERVICE;
            checkPending = false;
            stepHandler.sendEmptyMessage(1);
        }

        @Override
        public void onServiceConnectFail() {
            LogUtil.logDebug(" onServiceConnectFail");
            showAlertDialog(null, getString(R.string.dialog_error_text9), "확인", null);
        }
    };

    private CommonApiRequestListener apiRequestListener = new CommonApiRequestListener() {
        @Override
        public void onRequestDeviceId(String deviceId) {
            LogUtil.logTrace(" onRequestDeviceId, deviceId: " + deviceId);
        }

        @Override
        public void onRequestImei(String imei) {
            LogUtil.logTrace(" onRequestImei, imei: " + imei);
        }

        @Override
        public void onRequestMeid(String meid) {
            LogUtil.logTrace(" onRequestMeid, meid: " + meid);
        }

        @Override
        public void onRequestSimSerialNumber(String simSerialNumber) {
            handleIccId(simSerialNumber);
        }

        @Override
        public void onRequestIccId(String iccId) {
            handleIccId(iccId);
        }

        private void handleIccId(String receivedIccId) {
            if (BuildConfig.NO_USIM) {
                iccId = "8982000000000000000";
            } else {
                iccId = AppUtils.removeTrailingF(receivedIccId);
            }
            LogUtil.logDebug(" dodo, Init2Start 실행");
            initSmishingState();
        }

        @Override
        public void onRequestSubscriberId(String subscriberId) {
            LogUtil.logTrace(" onRequestDeviceId, subscriberId: " + subscriberId);
        }

        @Override
        public void onRequestSerial(String serialNumber) {
            LogUtil.logTrace(" onRequestDeviceId, serial: " + serialNumber);
        }

        @Override
        public void onError(JSONObject jsonObject) {
            try {
                LogUtil.logTrace(" onError, onError: ");
                String reqType = jsonObject.getString("reqType");
                String errorCode = jsonObject.getString("errorCode");
                String errorMsg = jsonObject.getString("errorMsg");

                LogUtil.logDebug(" onRequestDeviceId, dodo reqType: " + reqType);
                LogUtil.logDebug(" onRequestDeviceId, dodo errorCode: " + errorCode);
                LogUtil.logDebug(" onRequestDeviceId, dodo errorMsg: " + errorMsg);

                int idx = -1;
                switch (errorCode) {
                    case "EX20":
                        idx = 0;
                        break;
                    case "EX21":
                        idx = 1;
                        break;
                    case "EX22":
                        idx = 2;
                        break;
                    case "EX23":
                        idx = 3;
                        break;
                }

                // 알려진 오류 코드(EX20~EX23)가 아닐 때만 토스트 표시
                if (idx != 0 && idx != 1 && idx != 2 && idx != 3) {
                    Toast.makeText(context, "UsimLib reqType:" + reqType + " errorCode=" + errorCode + " errorMsg=" + errorMsg, Toast.LENGTH_SHORT).show();
                }
                LogUtil.logTrace("reqType: " + reqType);
                LogUtil.logTrace("\nerrorCode: " + errorCode);
                LogUtil.logTrace("\nerrorMsg: " + errorMsg);
            } catch (Exception e) {
                LogUtil.logTrace("onError, error: " + e.getMessage());
            }
        }
    };

    private AgentStateListener agentStateListener = new AgentStateListener() {
        @Override
        public void onRequestState(int requestState) {
            LogUtil.logDebug("dodo55 onRequestState : " + requestState);
            handleState(requestState);
        }

        @Override
        public void onProgressChanged(JSONObject jsonObject) {
            try {
                String progress = jsonObject.getString("progress");
                String msg = jsonObject.getString("msg");
                progressDialog.setMessage("통신사 권한 획득 중 " + progress + " " + msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    private Handler stepHandler;

    {
        stepHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                LogUtil.logDebug("msg : " + msg.what);
                switch (msg.what) {
                    case 1:
                        if (checkPending) {
                            return;
                        }
                        checkPending = true;
                        if ((completedSteps & STEP_USIM_CHECK) == 0) {
                            Show_Dialog(2147, null);
                        } else if ((completedSteps & STEP_PHONE_STATE_PERMISSION) == 0) {
                            requestPhoneStatePermission();
                        } else if ((completedSteps & STEP_NOTIFICATION_PERMISSION) == 0) {
                            requestNotificationPermission();
                        } else if ((completedSteps & STEP_GET_SID) == 0) {
                            if (BuildConfig.NO_USIM) {
                                iccId = "8982000000000000000";
                                initSmishingState();
                            } else {
                                // 데이터 활성 여부 일단 체크
                                if (!AppUtils.isInternetConnected(context)) {
                                    Show_Dialog(2133, null);
                                    return;
                                } else if (AppUtils.getSubscriberId(context) == null || "".equals(AppUtils.getSubscriberId(context))) {
                                    Show_Dialog(2004, null);
                                    return;
                                }

                                LogUtil.logDebug("dodo start get iccid");
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                    String serial = AppUtils.getSimSerial(HybridMainActivity.this);
                                    iccId = AppUtils.removeTrailingF(serial);
                                    LogUtil.logDebug("under Q Init2()");
                                    initSmishingState();
                                } else {
                                    LogUtil.logDebug("coco start version check");
                                    TsmUtil.setLogTag("[LGU_USMI_LIB]");
                                    TsmUtil.setLogLevel(2);
                                    TsmUtil.requestVersionCheck(context, versionCheckListener);
                                }
                            }
                        } else if ((completedSteps & STEP_CONNECT_TO_SERVICE) == 0) {
                            LogUtil.logDebug("dodo start STEP_CONNECT_TO_SERVICE");
                            tsmClient = new TsmClient(context);
                            tsmClient.setConnectListener(connectListener);
                            tsmClient.setCommonApiListener(apiRequestListener);
                            tsmClient.setStateListener(agentStateListener);
                            tsmClient.connectToService();
                        } else if ((completedSteps & STEP_SEND_STATE) == 0) {
                            LogUtil.logDebug("dodo start state check");
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && esimDetector.isEsim()) {
                                tsmClient.setSubscriptionId(esimDetector.getDefaultDataSubscriptionId());
                            }
                            int state = tsmClient.requestAgentStateWithUI();
                            handleState(state);
                            checkPending = false;
                        } else {
                            try {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && esimDetector.isEsim()) {
                                    tsmClient.requestIccIdBySubscriptionId(esimDetector.getDefaultDataSubscriptionId());
                                } else {
                                    tsmClient.requestSimSerialNumber();
                                }
                            } catch (Exception e) {
                                // TsmClient requestSimSerialNumber error
                                e.printStackTrace();
                            }
                        }
                        break;
                }
            }
        };
    }


    private final Handler uiHandler;

    {
        uiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 9992:
                        hybridInfoSent = true;
                        fetchFcmToken();
                        break;
                    case 9987:
                        hideLoadingLayout();
                        break;

                    case 9998:
                        frameLayout.setVisibility(View.GONE);
                        restartServiceCheck(context);
                        loadingLayout.setVisibility(View.GONE);
                        break;
                    case 9989:
                        startAppCheck();
                        break;
                    case 9990:
                        startWhiteListSync();
                        break;
                    case 9991:
                        startBlackListSync();
                        break;
                    case 9994:
                        frameLayout.setVisibility(View.GONE);
                        Message msg2 = handler.obtainMessage();
                        msg2.what = 3034;
                        handler.sendMessage(msg2);
                        break;
                }
            }
        };
    }


    private BroadcastReceiver updateReceiver;

    {
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Handle the broadcast received when an update is available.
                LogUtil.logTrace("mBroadcastReceiver getAction =>" + intent.getAction());

                LogUtil.logTrace("구글플레이 타이머 해제");
                if (timerTask != null) {
                    timerTask.cancel();
                }
                if (timer != null) {
                    timer.cancel();
                }
                if (!intent.getAction().equals("com.priralio.appstore.VERSIONCHECK")
                        && !intent.getAction().equals("com.priralio.appstore.VERSIONCHECK")) {
                    // retrieve data bundle
                    Bundle bundle = intent.getExtras();

                    // retrieve values from data bundle
                    boolean isSuccess = bundle.getBoolean("IS_SUCCESS");
                    LogUtil.logTrace("ACTION_LIVE_UPDATE_AUTO isSuccess => " + isSuccess);

                    boolean isUpdate = bundle.getBoolean("IS_UPDATE");
                    String pid = bundle.getString("PID");
                    String packageName = bundle.getString("PACKAGENAME");
                    LogUtil.logTrace("isUpdate => " + isUpdate + ", receivePid => " + pid + ", packageName => " + packageName);
                    if (packageName.equals(context.getPackageName())) {
                        if (isSuccess) {
                            if (isUpdate) {
                                String newVersionName = bundle.getString("UPDATE_VERSION_NAME");
                                String newVersionCode = bundle.getString("UPDATE_VERSION_CODE");
                                LogUtil.logTrace("newVersionName => " + newVersionName + ", newVersionCode => " + newVersionCode);
                                if (newVersionName != null) {
                                    boolean isMajorVersionChanged = AppUtils.isMajorVersionChanged(context, newVersionName);
                                    if (isMajorVersionChanged) {
                                        Show_Dialog(2020, null);
                                    } else {
                                        Show_Dialog(2021, null);
                                    }
                                } else {
                                    Show_Dialog(2021, null);
                                }
                            } else {
                                Message msg = handler.obtainMessage();
                                msg.what = 3034;
                                handler.sendMessage(msg);
                            }
                        } else {
                            int errorcode = bundle.getInt("ERROR_CODE");
                            LogUtil.logTrace("errorCode => " + errorcode);
                            Message msg = handler.obtainMessage();
                            msg.what = 3034;
                            handler.sendMessage(msg);
                        }
                    }
                } else {
                    // 로딩 뷰 비활성
                    if (loadingLayout != null) {
                        loadingLayout.setVisibility(View.GONE);
                    }

                    if (intent.hasExtra("RESULT")) {
                        String RESULT_CODE = intent.getExtras().getString("RESULT");
                        LogUtil.logTrace("RESULT: " + RESULT_CODE);
                        if (RESULT_CODE.equals("000")) {
                            LogUtil.logTrace("정상처리 수신됨");
                            try {
                                String PRODID = intent.getExtras().getString("PRODID");
                                String VERSION_NAME = intent.getExtras().getString("VERSION_NAME");
                                int VERSION_CODE = intent.getExtras().getInt("VERSION_CODE");

                                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                                String VERSION_CODE_DEVICE = String.valueOf(packageInfo.versionCode).toString();
                                String VERSION_NAME_DEVICE = packageInfo.versionName;

                                LogUtil.logTrace("PRODID : " + PRODID);
                                LogUtil.logTrace("VERSION_NAME : " + VERSION_NAME);
                                LogUtil.logTrace("VERSION_CODE : " + VERSION_CODE);
                                LogUtil.logTrace("VERSION_NAME DEVICE : " + VERSION_NAME_DEVICE);
                                LogUtil.logTrace("VERSION_CODE DEVICE : " + VERSION_CODE_DEVICE);

                                if (Integer.parseInt(VERSION_CODE_DEVICE) < VERSION_CODE) {
                                    Show_Dialog(2020, null);
                                } else {
                                    if (Integer.parseInt(VERSION_NAME_DEVICE.replace(".", "")) < Integer.parseInt(VERSION_NAME.replace(".", ""))) {
                                        Show_Dialog(2021, null);
                                    }
                                }
                            } catch (Exception e) {
                                LogUtil.logTrace("ERROR : " + e.getMessage());
                                Message msg = handler.obtainMessage();
                                msg.what = 3034;
                                handler.sendMessage(msg);
                            }
                        } else if (RESULT_CODE.equals("100")) {
                            LogUtil.logTrace("has no data");
                            Message msg = handler.obtainMessage();
                            msg.what = 3034;
                            handler.sendMessage(msg);
                        } else if (RESULT_CODE.equals("200")) {
                            LogUtil.logTrace("Server error");
                            Message msg = handler.obtainMessage();
                            msg.what = 3034;
                            handler.sendMessage(msg);
                        } else if (RESULT_CODE.equals("500")) {
                            LogUtil.logTrace("Server busy");
                            Message msg = handler.obtainMessage();
                            msg.what = 3034;
                            handler.sendMessage(msg);
                        }
                    } else {
                        LogUtil.logTrace("has no extras");
                        Message msg = handler.obtainMessage();
                        msg.what = 3034;
                        handler.sendMessage(msg);
                    }
                }
            }
        };
    }


    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.logTrace(" mHandler msg.what : " + msg.what);
            switch (msg.what) {
                case 3028:
                    loadingLayout.setVisibility(View.GONE);
                    switch (msg.getData().getInt("rescode")) {
                        case -1002:
                            Show_Dialog(2132, null);
                            break;
                        case -1001:
                            Show_Dialog(2134, null);
                            break;
                        case -1000:
                            Show_Dialog(2133, null);
                            break;
                        default:
                            Show_Dialog(2135, null);
                            break;
                    }
                    break;
                case 3034:
                    loadingLayout.setVisibility(View.GONE);
                    break;
                case 3020: {
                    Bundle data = msg.getData();
                    checkSmishingVersion(data.getString("version"), data.getString("download-all"));
                    break;
                }
                case 3021:
                    if (msg.obj != null) {
                        ArrayList blackList = (ArrayList) msg.obj;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.logTrace("수신된 BLACK LIST : " + blackList.size()
                                        + "SPAMCOP_CONTENT_URI=" + AppListField.AppList.SPAMCOP_CONTENT_URI);
                                for (int i = 0; i < blackList.size(); i++) {
                                    Bundle bundle = (Bundle) blackList.get(i);
                                    ContentValues values = new ContentValues();
                                    values.put("type", 1);
                                    values.put("app_name", HexAesCipher.encrypt(bundle.getString("app_name")));
                                    values.put("package_name", HexAesCipher.encrypt(bundle.getString("package")));
                                    contentResolver.insert(AppListField.AppList.SPAMCOP_CONTENT_URI, values);
                                }
                            }
                        }).start();
                    }
                    break;
                case 3022: {
                    String where = "type = 1 AND package_name IN ('"
                            + HexAesCipher.encrypt(msg.getData().getString("package")) + "')";
                    contentResolver.delete(AppListField.AppList.SPAMCOP_CONTENT_URI, where, null);
                    break;
                }
                case 3023:
                    if (msg.obj != null) {
                        ArrayList whiteList = (ArrayList) msg.obj;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.logTrace("수신된 WHITE LIST : " + whiteList.size());
                                for (int i = 0; i < whiteList.size(); i++) {
                                    Bundle bundle = (Bundle) whiteList.get(i);
                                    ContentValues values = new ContentValues();
                                    values.put("type", 2);
                                    values.put("app_name", HexAesCipher.encrypt(bundle.getString("app_name")));
                                    values.put("package_name", HexAesCipher.encrypt(bundle.getString("package")));
                                    contentResolver.insert(AppListField.AppList.SPAMCOP_CONTENT_URI, values);
                                }
                            }
                        }).start();
                    }
                    break;
                case 3024: {
                    String where = "type = 2 AND package_name IN ('"
                            + HexAesCipher.encrypt(msg.getData().getString("package")) + "')";
                    contentResolver.delete(AppListField.AppList.SPAMCOP_CONTENT_URI, where, null);
                    break;
                }
                case 3025: {
                    Bundle data = msg.getData();
                    PreferenceUtil.putSPString(context, "smishing_ver", data.getString("version"));
                    new BlackListAsync().execute(new Void[0]);
                    break;
                }
                case 3026:
                    new BlackListAsync().execute(new Void[0]);
                    break;
                case 3037:
                    Show_Dialog(2137, null);
                    break;
                case 3038:
                    Show_Dialog(2138, null);
                    break;
                case 3039:
                    Show_Dialog(2139, null);
                    break;
                case 3054:
                    Show_Dialog(2030, null);
                    break;
                case 3055:
                    requestPermissions(new String[]{"android.permission.READ_PHONE_STATE"}, 1);
                    break;
                case 3056: {
                    Intent intent = new Intent()
                            .setAction("android.settings.APPLICATION_DETAILS_SETTINGS")
                            .setData(Uri.fromParts("package", "com.priralio.blocksmishing", null));
                    startActivityForResult(intent, 9997);
                    break;
                }
                default:
                    break;
            }
        }
    };


    final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.logTrace(" mMainHandler!! msg.what : " + msg.what);
            switch (msg.what) {
                case 3053:
                    if (!backupWebViewShown) {
                        String callback = msg.getData().getString("callbackfunc");
                        if (callback != null && callback.length() > 0) {
                            webView.loadUrl("javascript:" + callback + "()");
                        }
                    } else {
                        backupWebViewShown = false;
                        webView.setVisibility(View.VISIBLE);
                        backupWebView.setVisibility(View.GONE);
                        backupWebView.clearHistory();
                    }
                    break;
                case 3057: {
                    String callback = msg.getData().getString("callbackfunc");
                    if (callback != null && callback.length() > 0) {
                        webView.loadUrl("javascript:" + callback);
                    }
                    break;
                }
                case 5006: {
                    String callback = msg.getData().getString("callbackfunc");
                    boolean noUsim = BuildConfig.NO_USIM;
                    String result = "Y";
                    if (!noUsim && !AppUtils.isMobileDataConnected(context)) {
                        Show_Dialog(2031, null);
                        result = "N";
                    }
                    if (callback != null && callback.length() > 0) {
                        webView.loadUrl("javascript:" + callback + "(" + result + ")");
                    }
                    break;
                }
                case 9988: {
                    String cookie = (String) msg.obj;
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.setCookie("https://app.example:8445", cookie);
                    if (cookie.contains("XT=")) {
                        saveCookieValue("XT", cookie);
                    } else if (cookie.contains("AT")) {
                        saveCookieValue("AT", cookie);
                    } else if (cookie.contains("JSESSIONID")) {
                        saveCookieValue("JSESSIONID", cookie);
                        String savedSession = PreferenceUtil.getSharedPreference(HybridMainActivity.this, "JSESSIONID");
                        // 세션이 바뀌었으면 저장된 XT 제거
                        if (!TextUtils.isEmpty(savedSession) && !cookie.contains(savedSession)) {
                            PreferenceUtil.putSharedPreference(HybridMainActivity.this, "XT", null);
                        }
                    }
                    LogUtil.logTrace("HANDLER COOKIE updated");
                    AppUtils.setAuthToken(cookieManager.getCookie("https://app.example:8445"));
                    break;
                }
                case 3048: {
                    webView.clearHistory();
                    String callback = msg.getData().getString("callbackfunc");
                    if (callback != null && callback.length() > 0) {
                        webView.loadUrl("javascript:" + callback + "()");
                    }
                    break;
                }
                case 3049: {
                    String callback = msg.getData().getString("callbackfunc");
                    if (callback != null && callback.length() > 0) {
                        webView.loadUrl("javascript:" + callback + "()");
                    }
                    break;
                }
                case 3050:
                    if (webView.canGoBack()) {
                        try {
                            Map<String, String> headers = new HashMap<>();
                            WebBackForwardList list = webView.copyBackForwardList();
                            String url = list.getItemAtIndex(list.getCurrentIndex() - 1).getUrl();
                            // 시작 페이지로 돌아갈 때는 자동 로그인 헤더를 비워서 다시 로드
                            if (url.startsWith("https://app.example:8445/spam/startCtn/android.do")) {
                                headers.put("X-SPBL-SSOKEY", "");
                                headers.put("X-SPBL-AUTOLOGIN", "");
                                webView.loadUrl(url, headers);
                                break;
                            }
                            webView.goBack();
                        } catch (Exception e) {
                            webView.goBack();
                        }
                    }
                    break;
                case 3051: {
                    Bundle data = msg.getData();
                    Toast.makeText(context, data.getString("toast_msg"), Toast.LENGTH_SHORT).show();
                    String callback = data.getString("callbackfunc");
                    if (callback != null && callback.length() > 0) {
                        webView.loadUrl("javascript:" + callback + "()");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.logDebug("broadcastReceiver ");
            if (!BuildConfig.NO_USIM) {
                String action = intent.getAction();
                LogUtil.logTrace("action =" + action);
                switch (action) {
                    case "network_check_3g_lte":
                        hideWifiPopup(HybridMainActivity.this);
                        break;
                    case "android.intent.action.AIRPLANE_MODE":
                        Show_Dialog(2132, null);
                        break;
                    case "network_check_not_lte":
                        showWifiPopup(HybridMainActivity.this);
                        break;
                    case "android.intent.action.SIM_STATE_CHANGED":
                        if (isSimCheckActive()) {
                            if (simStateReceived) {
                                reloadSimInfo();
                                if (!esimDetector.isUsim()) {
                                    scheduleUsimCheck(1000L);
                                }
                            } else {
                                simStateReceived = true;
                            }
                        } else if (telephonyManager.getSimState() != TelephonyManager.SIM_STATE_READY) {
                            setCookieForUsimChange();
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        public void showWifiPopup(Context context) {
            LogUtil.logDebug("wifi popup");
            ((HybridMainActivity) context).Show_Dialog(2031, null);
        }

        public void hideWifiPopup(Context context) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    };

}
