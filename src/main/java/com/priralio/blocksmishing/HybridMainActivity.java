/*
 * Drives the app's main screen. Startup runs one check at a time: permissions, then SIM, then
 * agent checks. After that it opens a hybrid WebView session and syncs block and allow lists into
 * a content provider in the background. Permission results, TsmClient callbacks and onResume
 * report back by setting bits in completedSteps and sending message 1 to stepHandler, which starts
 * the first step not yet done. Once an ICC id is known, initSmishingState registers the push
 * token, schedules list downloads and store version checks on uiHandler, and builds both WebViews.
 * Server list answers become `handler` messages that write provider rows, while JavaScript bridge
 * calls arrive on mainHandler and answer through javascript: URLs.
 */
package com.priralio.blocksmishing;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import com.google.firebase.iid.FirebaseInstanceId;
import com.priralio.blocksmishing.AESCipher.HexAesCipher;
import com.priralio.blocksmishing.check.AppListManager;
import com.priralio.blocksmishing.hybrid.CustomWebChromeClient;
import com.priralio.blocksmishing.hybrid.HybridBridge;
import com.priralio.blocksmishing.network.NetworkCallback;
import com.priralio.blocksmishing.network.NetworkListener;
import com.priralio.blocksmishing.network.NetworkMonitor;
import com.priralio.blocksmishing.network.SimInfo;
import com.priralio.blocksmishing.playstorecheck.PlayStoreVersionChecker;
import com.priralio.blocksmishing.playstorecheck.VersionCheckCallback;
import com.priralio.blocksmishing.provider.AppListField;
import com.priralio.blocksmishing.request.AppBlackStatRequest;
import com.priralio.blocksmishing.request.DownloadChangedRequest;
import com.priralio.blocksmishing.request.DownloadAllRequest;
import com.priralio.blocksmishing.request.RegIdAddRequest;
import com.priralio.blocksmishing.request.RegIdFailStatRequest;
import com.priralio.blocksmishing.request.VersionCheckRequest;
import com.priralio.blocksmishing.response.BaseResponse;
import com.priralio.blocksmishing.response.BlockListResponse;
import com.priralio.blocksmishing.response.VersionCheckResponse;
import com.priralio.blocksmishing.response.ListUpdateResponse;
import com.priralio.blocksmishing.service.BlockSmishingService;
import com.priralio.blocksmishing.ui.BlacklistActivity;
import com.priralio.blocksmishing.util.FlkLogger;
import com.priralio.blocksmishing.util.AppUtils;
import com.priralio.blocksmishing.util.MarketUpdater;
import com.priralio.blocksmishing.util.PreferenceUtil;
import com.priralio.blocksmishing.widget.MessageDialog;
import com.priralio.blocksmishing.widget.PermissionListDialog;
import com.priralio.usimlib.AgentStateListener;
import com.priralio.usimlib.CommonApiRequestListener;
import com.priralio.usimlib.TsmClient;
import com.priralio.usimlib.TsmClientConnectListener;
import com.priralio.usimlib.TsmUtil;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Startup proceeds as a series of steps. Each finished step sets a bit in completedSteps, clears
 * checkPending and sends message 1 to stepHandler so the next pending step can start.
 *
 * Hosts the hybrid WebView screen and syncs the block and allow lists through handler messages
 * 3021 to 3026, which `handler` must handle.
 */
public class HybridMainActivity extends AppCompatActivity implements NetworkListener {
    private ProgressDialog progressDialog = null;
    /**
     * Bit mask of finished startup steps, built from the STEP_* values. Bits are only ever added
     * with |=, so a step once marked is not run again. stepHandler tests the bits in a fixed order
     * (phone, exact alarm, notification, SID, service connect, agent state) and runs the first one
     * that is clear. Example: a value of 15 (1+2+4+8) means the first four are done, so the next
     * pass connects the TsmClient.
     */
    private int completedSteps = 0;
    /**
     * Application context, not the activity. It is set in preInit and again in initContext and
     * used for preferences, system services, toasts and the store intents, which is why those
     * intents add FLAG_ACTIVITY_NEW_TASK.
     */
    private Context context;
    private RelativeLayout loadingLayout;
    private FrameLayout splashLayout;
    /**
     * timerTask and timer hold the Google Play version check scheduled by
     * startGooglePlayVersionCheck. updateReceiver and onDestroy cancel both, so a check still
     * waiting on its delay does not run.
     */
    private TimerTask timerTask;
    private Timer timer;
    /**
     * Created anew in the STEP_CONNECT_TO_SERVICE branch of stepHandler. The agent state and ICC
     * id branches use it, and the bit order makes sure that branch has already run.
     */
    private TsmClient tsmClient;
    /**
     * Resolver for the list provider: `handler` inserts and deletes rows through it, and
     * BlackListAsync queries it.
     */
    private ContentResolver contentResolver;
    /**
     * SimInfo created by loadSubscriptionList only on API 30 (R) and up, so it stays null on older
     * devices. Each use here sits behind an SDK_INT check or isEsimDevice, and each
     * loadSubscriptionList call replaces it with a fresh instance.
     */
    private SimInfo esimDetector;


    /**
     * Show_Dialog replaces it and showExactAlarmDialog also stores its dialog here. onPageStarted,
     * hideWifiPopup and onDestroy dismiss whatever it holds. Several Show_Dialog cases show their
     * dialog without storing it, so those cannot be dismissed through this field.
     */
    private MessageDialog dialog = null;  // 다이얼로그를 나중에 필드로 보관

    private boolean isInitialized = false;

    // 초기화 단계 비트 (completedSteps 에 누적)
    final int STEP_PHONE_PERMISSION = 1, STEP_EXACT_ALARM_PERMISSION = 2, STEP_NOTIFICATION_PERMISSION = 4, STEP_GET_SID = 8, STEP_CONNECT_TO_SERVICE = 16, STEP_AGENT_STATE = 32;
    final int defaultStepBit = 1;

    final String bridgeName = "ctn";
    /**
     * webView shows the service pages and notiWebView a notice URL. Every place here that shows
     * one of them hides the other.
     */
    private WebView webView, notiWebView;

    /**
     * Values of the "resultCode" key read by versionCheckListener. The fifth result, 1004, is
     * matched there as a bare number.
     */
    private final int VERSION_CHECK_OK = 1001;
    private final int VERSION_UPDATE_REQUIRED = 1002;
    private final int VERSION_UPDATE_AVAILABLE = 1003;
    private final int VERSION_CHECK_ERROR = 1000;


    /**
     * On eSIM devices the first SIM state broadcast after registration only sets this flag. Later
     * broadcasts reload subscriptions and may schedule a number check.
     */
    private boolean simStateReceived = false;
    private long lastTimestamp = 0;

    private boolean isPageLoaded = false;

    private boolean notiWebViewShown = false;
    /**
     * Notice page to open. It is read from the "noti_url" extra in onCreate and onNewIntent only
     * when the "type" extra is true, and initViews and onNewIntent load it into notiWebView.
     */
    private String notiUrl = null;

    private FirebaseInstanceId fcmInstanceId = null;
    /**
     * Push token sent by requestRegIdAdd. It is written on fetchFcmToken's background thread, from
     * either the fresh token or the stored "gcm_reg_id" preference.
     */
    private String regId = null;
    private boolean isRegistered;


    /**
     * Set when the screen started with request code 5005 returns with any result other than 5008.
     * onBackPressed clears it in its canGoBack branch.
     */
    private boolean blackListLoaded;

    /**
     * ICC id with trailing F characters removed by AppUtils.removeTrailingF, or a fixed value in
     * NO_USIM builds. It is sent to the server as AppUtils.md5Hex output. While it is empty,
     * initViews does not post the start page.
     */
    private String iccId = null;

    /**
     * Set when the exact alarm dialog sends the user to system settings. onResume then clears
     * checkPending, so the message 1 it sends can check the permission again.
     */
    private boolean exactAlarmSettingsOpened = false;

    /**
     * Keeps stepHandler to one running step. Each message 1 pass returns at once while this is
     * true; otherwise it sets the flag and starts a step, and that step's completion path clears
     * it before sending message 1 again. A step that ends in a closing dialog, and the final ICC
     * id request, leave it set, so later passes usually return early.
     */
    private boolean checkPending;

    /**
     * Set in initContext. networkReceiver reads the SIM state from it on devices that are not
     * eSIM.
     */
    TelephonyManager telephonyManager;


    /**
     * Receives the TsmUtil version check result, used on API 29 (Q) and up. Only VERSION_CHECK_OK
     * and the second button of the optional update mark STEP_GET_SID and send message 1. The other
     * results leave the step clear and show a dialog, so startup goes no further until the
     * activity resumes.
     */
    private TsmUtil.VersionCheckListener versionCheckListener = new TsmUtil.VersionCheckListener() {
        @Override
        public void onVersionCheck(JSONObject jsonObject) {
            // Cleared before the switch because the branches that send message 1 need stepHandler
            // to accept it. Without this, the pass would return early and the message would be
            // lost.
            checkPending = false;
            try {
                switch (jsonObject.getInt("resultCode")) {
                    // showAlertDialog with a null listener installs its default button, which
                    // dismisses the dialog and finishes the activity.
                    case VERSION_CHECK_ERROR: // 오류
                        showAlertDialog(null, getString(R.string.dialog_error_text8), "확인", null);
                        break;

                    case VERSION_CHECK_OK: // Usim Agent 버전체크 완료
                        completedSteps |= STEP_GET_SID;
                        stepHandler.sendEmptyMessage(1);
                        break;

                    case VERSION_UPDATE_REQUIRED: // Usim Agent 버전업 필요 (강제)
                        // The button only opens the store page through a market: URI, and
                        // STEP_GET_SID stays clear. Coming back to the activity makes onResume
                        // send message 1, which repeats the version check.
                        showAlertDialog(null, "Usim Agent를 업데이트해야 합니다.", "이동", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse("market://details?id=" + "com.priralio.tsmproxy"));
                                // FLAG_ACTIVITY_NEW_TASK is needed because `context` is the
                                // application context rather than an activity.
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(i);
                            }
                        });
                        break;

                    case VERSION_UPDATE_AVAILABLE: // Usim Agent 버전업 필요 (선택)
                        // Optional update: the first button opens the store as in the required
                        // case, while the second continues startup exactly as a successful check
                        // would.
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
                        // Same store button as the required update. No button here continues
                        // startup.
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

    /**
     * Listener for tsmClient.connectToService, attached in the STEP_CONNECT_TO_SERVICE branch. A
     * connection marks that step and advances. A failure shows a closing dialog with checkPending
     * still true, so no further step runs.
     */
    private TsmClientConnectListener connectListener = new TsmClientConnectListener() {
        @Override
        public void onServiceConnected() {
            FlkLogger.logDebug(" onServiceConnected");
            completedSteps |= STEP_CONNECT_TO_SERVICE;
            checkPending = false;
            stepHandler.sendEmptyMessage(1);
        }

        @Override
        public void onServiceConnectFail() {
            FlkLogger.logDebug(" onServiceConnectFail");
            showAlertDialog(null, getString(R.string.dialog_error_text9), "확인", null);
        }
    };

    /**
     * Answers to TsmClient requests. Only the SIM serial and ICC id answers change state, both
     * through handleIccId. The device id, IMEI, MEID, subscriber id and serial answers are only
     * logged.
     */
    private CommonApiRequestListener apiRequestListener = new CommonApiRequestListener() {
        @Override
        public void onRequestDeviceId(String deviceId) {
            FlkLogger.logTrace(" onRequestDeviceId, deviceId: " + deviceId);
        }

        @Override
        public void onRequestImei(String imei) {
            FlkLogger.logTrace(" onRequestImei, imei: " + imei);
        }

        @Override
        public void onRequestMeid(String meid) {
            FlkLogger.logTrace(" onRequestMeid, meid: " + meid);
        }

        @Override
        public void onRequestSimSerialNumber(String simSerialNumber) {
            // Answer to requestSimSerialNumber, which the final stepHandler branch uses on devices
            // that are not eSIM.
            handleIccId(simSerialNumber);
        }

        @Override
        public void onRequestIccId(String iccId) {
            // Answer to requestIccIdBySubscriptionId, used for eSIM devices on API 30 and up.
            handleIccId(iccId);
        }

        // NO_USIM builds ignore the received value and use the same fixed ICC id that stepHandler
        // uses; otherwise trailing F characters are stripped. initSmishingState follows in either
        // case.
        private void handleIccId(String receivedIccId) {
            if (BuildConfig.NO_USIM) {
                iccId = "8982000000000000000";
            } else {
                iccId = AppUtils.removeTrailingF(receivedIccId);
            }
            FlkLogger.logDebug(" dodo, Init2Start 실행");
            initSmishingState();
        }

        @Override
        public void onRequestSubscriberId(String subscriberId) {
            FlkLogger.logTrace(" onRequestDeviceId, subscriberId: " + subscriberId);
        }

        @Override
        public void onRequestSerial(String serialNumber) {
            FlkLogger.logTrace(" onRequestDeviceId, serial: " + serialNumber);
        }

        // Reads "reqType", "errorCode" and "errorMsg". If any key is missing, getString throws
        // JSONException and only the catch's log line runs.
        @Override
        public void onError(JSONObject jsonObject) {
            try {
                FlkLogger.logTrace(" onError, onError: ");
                String reqType = jsonObject.getString("reqType");
                String errorCode = jsonObject.getString("errorCode");
                String errorMsg = jsonObject.getString("errorMsg");

                FlkLogger.logDebug(" onRequestDeviceId, dodo reqType: " + reqType);
                FlkLogger.logDebug(" onRequestDeviceId, dodo errorCode: " + errorCode);
                FlkLogger.logDebug(" onRequestDeviceId, dodo errorMsg: " + errorMsg);

                // idx stays -1 for any code outside EX20 to EX23 and is used only in the toast
                // test below.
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
                FlkLogger.logTrace("reqType: " + reqType);
                FlkLogger.logTrace("\nerrorCode: " + errorCode);
                FlkLogger.logTrace("\nerrorMsg: " + errorMsg);
            } catch (Exception e) {
                FlkLogger.logTrace("onError, error: " + e.getMessage());
            }
        }
    };

    /**
     * Agent state reports. onRequestState feeds the same handleState as the value returned by
     * requestAgentStateWithUI, so a later report of 2000 can still mark STEP_AGENT_STATE.
     */
    private AgentStateListener agentStateListener = new AgentStateListener() {
        @Override
        public void onRequestState(int requestState) {
            FlkLogger.logDebug("dodo55 onRequestState : " + requestState);
            handleState(requestState);
        }

        @Override
        public void onProgressChanged(JSONObject jsonObject) {
            try {
                // Both "progress" and "msg" must be present; a missing key is printed and the
                // report dropped.
                String progress = jsonObject.getString("progress");
                String msg = jsonObject.getString("msg");
                // No progress dialog is created on this screen, so the report has nowhere to go.
                if (progressDialog != null) {
                    progressDialog.setMessage("통신사 권한 획득 중 " + progress + " " + msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Main-looper handler that runs the startup steps. Only message 1 is handled, so any other
     * what value does nothing after the log line.
     */
    private Handler stepHandler;

    {
        stepHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                FlkLogger.logDebug("msg : " + msg.what);
                switch (msg.what) {
                    case 1:
                        if (checkPending) {
                            return;
                        }
                        // Set before the step starts, so a second message 1 queued meanwhile, for
                        // example from onResume, cannot start the same step twice.
                        checkPending = true;
                        if ((completedSteps & STEP_PHONE_PERMISSION) == 0) {
                            // The list dialog's button calls requestPhonePermissions, whose result
                            // comes back to onRequestPermissionsResult with request code 1001.
                            // onResume may also mark this bit directly when the permissions are
                            // already granted.
                            Show_Dialog(DIALOG_PERMISSION_SELECTED, null);
                        } else if ((completedSteps & STEP_EXACT_ALARM_PERMISSION) == 0) {
                            showExactAlarmDialog();
                        } else if ((completedSteps & STEP_NOTIFICATION_PERMISSION) == 0) {
                            requestNotificationPermission();
                        } else if ((completedSteps & STEP_GET_SID) == 0) {
                            // NO_USIM builds skip all SIM checks and call initSmishingState with a
                            // fixed ICC id. STEP_GET_SID is not set and checkPending stays true,
                            // so this path never reaches the connect and agent steps.
                            if (BuildConfig.NO_USIM) {
                                iccId = "8982000000000000000";
                                initSmishingState();
                            } else {
                                // 데이터 활성 여부 일단 체크
                                if (!AppUtils.isInternetConnected(context)) {
                                    Show_Dialog(DIALOG_NETWORK_3G, null);
                                    return;
                                } else if (AppUtils.getSubscriberId(context) == null || "".equals(AppUtils.getSubscriberId(context))) {
                                    Show_Dialog(DIALOG_USIM, null);
                                    return;
                                }

                                FlkLogger.logDebug("dodo start get iccid");
                                // Below API 29 (Q), the serial comes straight from
                                // AppUtils.getSimSerial and initSmishingState runs at once, again
                                // without setting STEP_GET_SID. From Q on, the ICC id is fetched
                                // through the agent: version check, TsmClient connection, agent
                                // state, then the final branch's request.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                    String serial = AppUtils.getSimSerial(HybridMainActivity.this);
                                    iccId = AppUtils.removeTrailingF(serial);
                                    FlkLogger.logDebug("under Q Init2()");
                                    initSmishingState();
                                } else {
                                    FlkLogger.logDebug("coco start version check");
                                    TsmUtil.setLogTag("[LGU_USMI_LIB]");
                                    TsmUtil.setLogLevel(2);
                                    // The answer arrives in versionCheckListener, which marks
                                    // STEP_GET_SID on success.
                                    TsmUtil.requestVersionCheck(context, versionCheckListener);
                                }
                            }
                        } else if ((completedSteps & STEP_CONNECT_TO_SERVICE) == 0) {
                            FlkLogger.logDebug("dodo start STEP_CONNECT_TO_SERVICE");
                            // A new TsmClient replaces any earlier one. Its three listeners are
                            // attached before connectToService, so the connect callback and later
                            // answers reach this activity.
                            tsmClient = new TsmClient(context);
                            tsmClient.setConnectListener(connectListener);
                            tsmClient.setCommonApiListener(apiRequestListener);
                            tsmClient.setStateListener(agentStateListener);
                            tsmClient.connectToService();
                        } else if ((completedSteps & STEP_AGENT_STATE) == 0) {
                            FlkLogger.logDebug("dodo start state check");
                            // On eSIM devices (API 30 and up) the client is set to the default
                            // data subscription before the state request. The final branch uses
                            // the same subscription id for its ICC id request.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && esimDetector.isEsim()) {
                                tsmClient.setSubscriptionId(esimDetector.getDefaultDataSubscriptionId());
                            }
                            // The returned state goes through handleState: 2000 marks the step and
                            // queues message 1, 2002 is only logged, and any other value finishes
                            // the activity. checkPending is cleared afterwards either way, so
                            // after a 2002 a later message 1, such as the one onResume sends, asks
                            // again.
                            int state = tsmClient.requestAgentStateWithUI();
                            handleState(state);
                            checkPending = false;
                        } else {
                            // Reached once all six bits are set. The ICC id is requested by
                            // subscription on eSIM devices (API 30 and up) and as the SIM serial
                            // otherwise. The answer arrives in apiRequestListener, which calls
                            // initSmishingState. checkPending stays true, so later message 1s
                            // return early and do not repeat the request.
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


    /**
     * Main-looper handler for delayed one-shot jobs posted by initSmishingState and fetchFcmToken:
     * 9987 full list download, 9989 server version check, 9990 token registration, 9991 token
     * failure report, 9992 token retry, 9998 splash removal plus store update check, 9994 splash
     * removal plus 3034.
     */
    private final Handler uiHandler;

    {
        uiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 9992:
                        // Set before the second fetch, so if the token is still empty
                        // fetchFcmToken reports failure through 9991 instead of retrying again.
                        // Example: the first fetch gets null, 9992 fires 3 s later, the retry also
                        // gets null, and 9991 follows 100 ms after.
                        isTokenRetried = true;
                        fetchFcmToken();
                        break;
                    case 9987:
                        requestBlockList();
                        break;

                    case 9998:
                        splashLayout.setVisibility(View.GONE);
                        // startUpdateActivity may start a store activity or the Google Play timer.
                        // The loading layout is hidden right after, whatever its outcome.
                        startUpdateActivity(context);
                        loadingLayout.setVisibility(View.GONE);
                        break;
                    case 9989:
                        requestCurrentVersion();
                        break;
                    case 9990:
                        requestRegIdAdd();
                        break;
                    case 9991:
                        requestRegIdFail();
                        break;
                    case 9994:
                        splashLayout.setVisibility(View.GONE);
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
        // Receives the store broadcasts registered in registerLiveUpdateReceiver. Any broadcast
        // first cancels the Google Play timer, so a store answer that arrives within its 500 ms
        // delay stops that check.
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Handle the broadcast received when an update is available.
                FlkLogger.logTrace("mBroadcastReceiver getAction =>" + intent.getAction());

                FlkLogger.logTrace("구글플레이 타이머 해제");
                if (timerTask != null) {
                    timerTask.cancel();
                }
                if (timer != null) {
                    timer.cancel();
                }
                // True for any action other than the version check one, which here means the live
                // update action. That branch reads its result from the extras bundle; the else
                // branch handles the version check broadcast.
                if (!intent.getAction().equals("com.priralio.appstore.VERSIONCHECK")
                        && !intent.getAction().equals("com.priralio.appstore.VERSIONCHECK")) {
                    // retrieve data bundle
                    Bundle bundle = intent.getExtras();

                    // retrieve values from data bundle
                    boolean isSuccess = bundle.getBoolean("IS_SUCCESS");
                    FlkLogger.logTrace("ACTION_LIVE_UPDATE_AUTO isSuccess => " + isSuccess);

                    boolean isUpdate = bundle.getBoolean("IS_UPDATE");
                    String pid = bundle.getString("PID");
                    String packageName = bundle.getString("PACKAGENAME");
                    FlkLogger.logTrace("isUpdate => " + isUpdate + ", receivePid => " + pid + ", packageName => " + packageName);
                    // Broadcasts about another package are ignored without hiding the loading
                    // layout.
                    if (packageName.equals(context.getPackageName())) {
                        if (isSuccess) {
                            // When there is an update, AppUtils.isMajorVersionChanged chooses
                            // between DIALOG_WEB2LGT, whose only button updates and finishes, and
                            // DIALOG_WEBUPDATE, whose cancel button keeps the app running. A
                            // missing version name falls back to the latter.
                            if (isUpdate) {
                                String newVersionName = bundle.getString("UPDATE_VERSION_NAME");
                                String newVersionCode = bundle.getString("UPDATE_VERSION_CODE");
                                FlkLogger.logTrace("newVersionName => " + newVersionName + ", newVersionCode => " + newVersionCode);
                                if (newVersionName != null) {
                                    boolean isMajorVersionChanged = AppUtils.isMajorVersionChanged(context, newVersionName);
                                    if (isMajorVersionChanged) {
                                        Show_Dialog(DIALOG_WEB2LGT, null);
                                    } else {
                                        Show_Dialog(DIALOG_WEBUPDATE, null);
                                    }
                                } else {
                                    Show_Dialog(DIALOG_WEBUPDATE, null);
                                }
                            } else {
                                // No update, or a failed check after ERROR_CODE is logged, sends
                                // 3034, which only hides the loading layout.
                                Message msg = handler.obtainMessage();
                                msg.what = 3034;
                                handler.sendMessage(msg);
                            }
                        } else {
                            int errorcode = bundle.getInt("ERROR_CODE");
                            FlkLogger.logTrace("errorCode => " + errorcode);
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

                    // Result "000" compares versions. "100", "200", "500" and a missing RESULT
                    // extra all send 3034, and any other code does nothing more, since the loading
                    // layout was already hidden above.
                    if (intent.hasExtra("RESULT")) {
                        String RESULT_CODE = intent.getExtras().getString("RESULT");
                        FlkLogger.logTrace("RESULT: " + RESULT_CODE);
                        if (RESULT_CODE.equals("000")) {
                            FlkLogger.logTrace("정상처리 수신됨");
                            try {
                                String PRODID = intent.getExtras().getString("PRODID");
                                String VERSION_NAME = intent.getExtras().getString("VERSION_NAME");
                                int VERSION_CODE = intent.getExtras().getInt("VERSION_CODE");

                                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                                String VERSION_CODE_DEVICE = String.valueOf(packageInfo.versionCode);
                                String VERSION_NAME_DEVICE = packageInfo.versionName;

                                FlkLogger.logTrace("PRODID : " + PRODID);
                                FlkLogger.logTrace("VERSION_NAME : " + VERSION_NAME);
                                FlkLogger.logTrace("VERSION_CODE : " + VERSION_CODE);
                                FlkLogger.logTrace("VERSION_NAME DEVICE : " + VERSION_NAME_DEVICE);
                                FlkLogger.logTrace("VERSION_CODE DEVICE : " + VERSION_CODE_DEVICE);

                                // The version code decides first: a higher store code shows the
                                // forced dialog. Otherwise the names are compared as integers with
                                // the dots removed. For example, device "1.2.3" gives 123 and
                                // store "1.2.4" gives 124, so the optional dialog shows. A missing
                                // or non-numeric name throws into the catch, which sends 3034.
                                if (Integer.parseInt(VERSION_CODE_DEVICE) < VERSION_CODE) {
                                    Show_Dialog(DIALOG_WEB2LGT, null);
                                } else {
                                    if (Integer.parseInt(VERSION_NAME_DEVICE.replace(".", "")) < Integer.parseInt(VERSION_NAME.replace(".", ""))) {
                                        Show_Dialog(DIALOG_WEBUPDATE, null);
                                    }
                                }
                            } catch (Exception e) {
                                FlkLogger.logTrace("ERROR : " + e.getMessage());
                                Message msg = handler.obtainMessage();
                                msg.what = 3034;
                                handler.sendMessage(msg);
                            }
                        } else if (RESULT_CODE.equals("100")) {
                            FlkLogger.logTrace("has no data");
                            Message msg = handler.obtainMessage();
                            msg.what = 3034;
                            handler.sendMessage(msg);
                        } else if (RESULT_CODE.equals("200")) {
                            FlkLogger.logTrace("Server error");
                            Message msg = handler.obtainMessage();
                            msg.what = 3034;
                            handler.sendMessage(msg);
                        } else if (RESULT_CODE.equals("500")) {
                            FlkLogger.logTrace("Server busy");
                            Message msg = handler.obtainMessage();
                            msg.what = 3034;
                            handler.sendMessage(msg);
                        }
                    } else {
                        FlkLogger.logTrace("has no extras");
                        Message msg = handler.obtainMessage();
                        msg.what = 3034;
                        handler.sendMessage(msg);
                    }
                }
            }
        };
    }


    /**
     * Main-looper handler for list sync and dialog requests. Messages 3021 to 3026 carry list
     * changes and version results. 3028 and 3037 to 3039 open closing dialogs, 3034 hides the
     * loading layout, 3054 offers the blacklist screen, and 3055 and 3056 ask for the phone
     * permission again.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            FlkLogger.logTrace(" mHandler msg.what : " + msg.what);
            switch (msg.what) {
                case 3028:
                    loadingLayout.setVisibility(View.GONE);
                    // rescode -1002, -1001 and -1000 each pick a network dialog, and any other
                    // value picks the unsupported-network one. Each of these closes the activity
                    // on OK.
                    switch (msg.getData().getInt("rescode")) {
                        case -1002:
                            Show_Dialog(DIALOG_NETWORK_OFF, null);
                            break;
                        case -1001:
                            Show_Dialog(DIALOG_NETWORK_WIFI_3G, null);
                            break;
                        case -1000:
                            Show_Dialog(DIALOG_NETWORK_3G, null);
                            break;
                        default:
                            Show_Dialog(DIALOG_NOT_SUPPORTED_BG_NETWORK, null);
                            break;
                    }
                    break;
                case 3034:
                    loadingLayout.setVisibility(View.GONE);
                    break;
                case 3020: {
                    Bundle data = msg.getData();
                    // "download-all" is the schedule value that checkVersion tests for "M".
                    checkVersion(data.getString("version"), data.getString("download-all"));
                    break;
                }
                // Each element is a Bundle with "app_name" and "package", built by
                // requestBlockList or requestChangeList. Rows are inserted on a new thread with
                // type 1, and both values are passed through HexAesCipher.encrypt first. A null
                // msg.obj inserts nothing.
                case 3021:
                    if (msg.obj != null) {
                        ArrayList blackList = (ArrayList) msg.obj;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                FlkLogger.logTrace("수신된 BLACK LIST : " + blackList.size()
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
                // Deletes the type 1 row whose stored package equals the encrypted form of the
                // given name. This only matches if HexAesCipher.encrypt gives the same output each
                // time for the same input, since the inserts stored that output.
                case 3022: {
                    String where = "type = 1 AND package_name IN ('"
                            + HexAesCipher.encrypt(msg.getData().getString("package")) + "')";
                    contentResolver.delete(AppListField.AppList.SPAMCOP_CONTENT_URI, where, null);
                    break;
                }
                // Same as 3021 for the allow list, stored with type 2 on its own thread.
                case 3023:
                    if (msg.obj != null) {
                        ArrayList whiteList = (ArrayList) msg.obj;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                FlkLogger.logTrace("수신된 WHITE LIST : " + whiteList.size());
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
                // Type 2 counterpart of 3022, matched the same way on the encrypted package.
                case 3024: {
                    String where = "type = 2 AND package_name IN ('"
                            + HexAesCipher.encrypt(msg.getData().getString("package")) + "')";
                    contentResolver.delete(AppListField.AppList.SPAMCOP_CONTENT_URI, where, null);
                    break;
                }
                // Sent last by both download paths. The stored "smishing_ver" is what checkVersion
                // compares on the next launch, and BlackListAsync then runs.
                case 3025: {
                    Bundle data = msg.getData();
                    PreferenceUtil.putSPString(context, "smishing_ver", data.getString("version"));
                    new BlackListAsync().execute();
                    break;
                }
                // Sent by checkVersion when the stored version is already current; only
                // BlackListAsync runs.
                case 3026:
                    new BlackListAsync().execute();
                    break;
                case 3037:
                    Show_Dialog(DIALOG_ERROR_GET_INFO, null);
                    break;
                case 3038:
                    Show_Dialog(DIALOG_ERROR_CLOSE, null);
                    break;
                case 3039:
                    Show_Dialog(DIALOG_ERROR_COMPLETED_CLOSE, null);
                    break;
                case 3054:
                    // Sent by BlackListAsync after it has reported the packages it found.
                    Show_Dialog(DIALOG_BLACKLIST, null);
                    break;
                case 3055:
                    requestPermissions(new String[]{"android.permission.READ_PHONE_STATE"}, 1);
                    break;
                case 3056: {
                    // Opens this app's page in system settings with request code 9997.
                    // onActivityResult answers that code by checking READ_PHONE_STATE again.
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


    /**
     * Main-looper handler for the JavaScript bridges; both HybridBridge instances post here. Most
     * cases read a "callbackfunc" name and run it in webView as a javascript: URL, so the page
     * gets its answer after the native work is done.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            FlkLogger.logTrace(" mMainHandler!! msg.what : " + msg.what);
            switch (msg.what) {
                case 3053:
                    if (!notiWebViewShown) {
                        // When the notice view is not up, the page callback runs with no
                        // arguments; for example, a name "onClose" becomes javascript:onClose().
                        // When it is up, the notice view is hidden and its history cleared, and
                        // the callback is skipped.
                        String callback = msg.getData().getString("callbackfunc");
                        if (callback != null && callback.length() > 0) {
                            webView.loadUrl("javascript:" + callback + "()");
                        }
                    } else {
                        notiWebViewShown = false;
                        webView.setVisibility(View.VISIBLE);
                        notiWebView.setVisibility(View.GONE);
                        notiWebView.clearHistory();
                    }
                    break;
                case 3057: {
                    // The string is loaded as given, so it may already contain its own argument
                    // list.
                    String callback = msg.getData().getString("callbackfunc");
                    if (callback != null && callback.length() > 0) {
                        webView.loadUrl("javascript:" + callback);
                    }
                    break;
                }
                case 5006: {
                    String callback = msg.getData().getString("callbackfunc");
                    // NO_USIM builds always answer "Y". Otherwise, with mobile data off, the
                    // closing DIALOG_MMS is shown and the answer is "N"; for example, callback
                    // "cb" then loads javascript:cb('N').
                    boolean noUsim = BuildConfig.NO_USIM;
                    String result = "Y";
                    if (!noUsim && !AppUtils.isMobileDataConnected(context)) {
                        Show_Dialog(DIALOG_MMS, null);
                        result = "N";
                    }
                    if (callback != null && callback.length() > 0) {
                        webView.loadUrl("javascript:" + callback + "('" + result + "')");
                    }
                    break;
                }
                case 9988: {
                    // msg.obj holds one cookie string, which is set on the service host. It is
                    // then kept in preferences under the first matching name among XT=, AT and
                    // JSESSIONID, tested in that order. A cookie containing none of these is set
                    // but not saved.
                    String cookie = (String) msg.obj;
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.setCookie("https://service.example:8445", cookie);
                    if (cookie.contains("XT=")) {
                        saveCookie("XT", cookie);
                    } else if (cookie.contains("AT")) {
                        saveCookie("AT", cookie);
                    } else if (cookie.contains("JSESSIONID")) {
                        saveCookie("JSESSIONID", cookie);
                        String savedSession = PreferenceUtil.getSharedPreference(HybridMainActivity.this, "JSESSIONID");
                        // 세션이 바뀌었으면 저장된 XT 제거
                        if (!TextUtils.isEmpty(savedSession) && !cookie.contains(savedSession)) {
                            PreferenceUtil.putSharedPreference(HybridMainActivity.this, "XT", null);
                        }
                    }
                    FlkLogger.logTrace("HANDLER COOKIE updated");
                    // The host's whole cookie string goes to AppUtils.setAuthToken.
                    // shouldInterceptRequest reads AppUtils.getAuthToken for its Cookie header.
                    AppUtils.setAuthToken(cookieManager.getCookie("https://service.example:8445"));
                    break;
                }
                case 3048: {
                    // History is cleared before the callback, so a later back press cannot return
                    // to earlier pages.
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
                    // Does nothing when there is no history. canGoBack means an entry exists
                    // before the current index, so getItemAtIndex(current - 1) is the page goBack
                    // would show.
                    if (webView.canGoBack()) {
                        try {
                            Map<String, String> headers = new HashMap<>();
                            WebBackForwardList list = webView.copyBackForwardList();
                            String url = list.getItemAtIndex(list.getCurrentIndex() - 1).getUrl();
                            // 시작 페이지로 돌아갈 때는 자동 로그인 헤더를 비워서 다시 로드
                            if (url.startsWith("https://service.example:8445/spam/startCtn/android.do")) {
                                headers.put("X-SPBL-SSOKEY", "");
                                headers.put("X-SPBL-AUTOLOGIN", "");
                                webView.loadUrl(url, headers);
                                // Leaves the switch after the header reload, so goBack is skipped
                                // for the start page. Any exception falls back to a plain goBack.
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
                    // The toast shows "toast_msg" before the callback runs.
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


    /**
     * Registered in registerNetworkReceiver; NO_USIM builds ignore every broadcast. Otherwise
     * network_check_3g_lte dismisses the current dialog, network_check_not_lte and airplane mode
     * open closing dialogs, and both SIM state actions check whether the number changed.
     */
    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            FlkLogger.logDebug("updateReceiver ");
            if (!BuildConfig.NO_USIM) {
                String action = intent.getAction();
                FlkLogger.logTrace("action =" + action);
                switch (action) {
                    case "network_check_3g_lte":
                        hideWifiPopup(HybridMainActivity.this);
                        break;
                    case "android.intent.action.AIRPLANE_MODE":
                        Show_Dialog(DIALOG_NETWORK_OFF, null);
                        break;
                    case "network_check_not_lte":
                        showWifiPopup(HybridMainActivity.this);
                        break;
                    case "android.intent.action.SIM_STATE_CHANGED":
                    case "com.priralio.blocksmishing.SIM_STATE_CHANGED":
                        // On eSIM devices the first SIM broadcast only sets simStateReceived.
                        // Later ones reload subscriptions and, when SimInfo.isUsim is false,
                        // compare the phone number one second later. Other devices compare at once
                        // when the SIM state is anything but SIM_STATE_READY.
                        if (isEsimDevice()) {
                            if (simStateReceived) {
                                loadSubscriptionList();
                                if (!esimDetector.isUsim()) {
                                    scheduleCookieSync(1000L);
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

        // Always given HybridMainActivity.this, so the cast holds.
        public void showWifiPopup(Context context) {
            FlkLogger.logDebug("wifi popup");
            ((HybridMainActivity) context).Show_Dialog(DIALOG_MMS, null);
        }

        // Dismisses whatever `dialog` holds. That is DIALOG_MMS when showWifiPopup put it there,
        // but it can be any stored dialog.
        public void hideWifiPopup(Context context) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    };

    /**
     * Started in registerNetworkReceiver and stopped in onDestroy before networkReceiver is
     * unregistered.
     */
    private NetworkMonitor networkMonitor;
    private boolean isTokenRetried;
    /**
     * Set when the phone number differs from "gcm_ctn" or the push token is new or changed.
     * fetchFcmToken then posts 9990 to register the token.
     */
    private boolean isRegUpdate;

    /**
     * Read from the "type" extra; true opens the notice view first. onBackPressed resets it when
     * the user leaves that view.
     */
    private boolean isNotiList;
    /**
     * When true, gaining window focus schedules a SIM number check after one second.
     */
    private boolean usimCheckOnFocus;

    private FirebaseInstanceId firebaseInstanceId;

    /**
     * Launcher whose callback keeps reopening the exact alarm settings screen until the permission
     * is granted.
     */
    private ActivityResultLauncher<Intent> activityResultLauncher;

    /**
     * 2000 marks STEP_AGENT_STATE and advances. 2002 is only logged and leaves the step clear. Any
     * other value ends the activity; for example, 2001 calls finish().
     */
    void handleState(int state) {
        FlkLogger.d("handleState state: " + state);
        if (state != 2000) {
            if (state != 2002) {
                FlkLogger.d("handleState default finish!! ");
                finish();
            } else {
                FlkLogger.d(" state: " + state);
            }
        } else {
            this.completedSteps |= STEP_AGENT_STATE;
            this.checkPending = false;
            this.stepHandler.sendEmptyMessage(1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The step sequence does not start here. onResume sends the first message 1 to stepHandler
        // after onCreate returns.
        preInit();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        setContentView(R.layout.hybrid_main);
        // Native method from native-lib, which the static initializer loads before any instance
        // exists.
        disablePtrace();
        // Must run before the receiver registration below, because networkReceiver reads
        // esimDetector and telephonyManager, which it sets.
        initContext();
        registerNetworkReceiver();
        // isNotiList was set by initContext just above, so noti_url is read only for notice
        // launches.
        if (this.isNotiList) {
            notiUrl = getIntent().getStringExtra("noti_url");
        }
        FlkLogger.k("mIsNotiList => " + this.isNotiList);
        registerLiveUpdateReceiver();
        // Starts false here; initSmishingState and fetchFcmToken set it later.
        this.isRegUpdate = false;

        // registerForActivityResult must be called before the activity is started, so the launcher
        // is created in onCreate.
        activityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // On API 31 and up, a granted permission marks STEP_EXACT_ALARM_PERMISSION and
                    // advances; otherwise the same settings screen is launched again. Below 31 the
                    // result is ignored.
                    if (Build.VERSION.SDK_INT >= 31) {
                        if (((AlarmManager) getSystemService(Context.ALARM_SERVICE)).canScheduleExactAlarms()) {
                            completedSteps |= STEP_EXACT_ALARM_PERMISSION;
                            checkPending = false;
                            stepHandler.sendEmptyMessage(1);
                        } else {
                            Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:" + context.getPackageName()));
                            activityResultLauncher.launch(intent);
                        }
                    }
                });

    }

    private void preInit() {
        this.context = getApplicationContext();
    }

    // The web views keep the server's session cookies.
    private void prepareViews() {
        CookieManager.getInstance().setAcceptCookie(true);
    }

    private void initContext() {
        this.context = getApplicationContext();
        this.contentResolver = getContentResolver();
        this.isNotiList = getIntent().getBooleanExtra("type", false);
        // Creates esimDetector on API 30 and up before anything reads it.
        loadSubscriptionList();
        this.telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Acts only when the window gains focus and usimCheckOnFocus is set; losing focus does
        // nothing.
        if (hasFocus && this.usimCheckOnFocus) {
            scheduleCookieSync(1000L);
        }
    }

    /**
     * Runs on the main looper after `delay` milliseconds, for example 1000 for one second.
     * Subscriptions are reloaded before setCookieForUsimChange reads the phone number.
     */
    private void scheduleCookieSync(long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                loadSubscriptionList();
                setCookieForUsimChange();
            }
        }, delay);
    }

    private void registerNetworkReceiver() {
        // The app-specific SIM_STATE_CHANGED action is registered alongside the system one, and
        // networkReceiver sends both down the same path.
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction("network_check_not_lte");
        intentFilter2.addAction("network_check_3g_lte");
        intentFilter2.addAction("android.intent.action.AIRPLANE_MODE");
        intentFilter2.addAction("android.intent.action.SIM_STATE_CHANGED");
        intentFilter2.addAction("com.priralio.blocksmishing.SIM_STATE_CHANGED");
        registerReceiver(this.networkReceiver, intentFilter2);
        // The monitor reports each change of network type to NetworkChangeReceiver, which sends
        // the network_check_* broadcasts above.
        networkMonitor = new NetworkMonitor(this.context);
        // Stopped in onDestroy together with the unregistering of networkReceiver.
        networkMonitor.start();
    }

    private void registerLiveUpdateReceiver() {
        IntentFilter filter = new IntentFilter();
        // The live update and version check actions both reach updateReceiver, which tells them
        // apart by action.
        filter.addAction("android.lgt.appstore.LIVE_UPDATE_AUTO");
        filter.addAction("com.priralio.appstore.VERSIONCHECK");
        registerReceiver(this.updateReceiver, filter);
    }

    /**
     * Runs once an ICC id, real or fixed, is known, called from stepHandler, apiRequestListener or
     * onActivityResult. It prepares the background parts (service, alarm, list sync, push token)
     * before building the views, then restores cookies and finally schedules the splash removal.
     */
    private void initSmishingState() {
        FlkLogger.k("init2()");

        // 앱 서비스 시작
        if (!AppUtils.isServiceRunning(this.context, getPackageName()) && Build.VERSION.SDK_INT < 26) {
            startService(new Intent(this, BlockSmishingService.class));
        }

        String ctn = AppUtils.getPhoneNumber(this.context);

        // The first launch stores the number under "gcm_ctn". A later launch with a different
        // number sets isRegUpdate, so the push token is registered again; the stored value itself
        // is not updated here.
        if (!PreferenceUtil.containsSP(this.context, "gcm_ctn")) {
            PreferenceUtil.putSPString(this.context, "gcm_ctn", ctn);
        } else if (!ctn.equals(PreferenceUtil.getSPString(this.context, "gcm_ctn", null))) {
            this.isRegUpdate = true;
        }

        // blacklist 초기화
        if (!PreferenceUtil.containsSP(this.context, "blacklist_check")) {
            // First launch only. Random values from AppUtils.getRandomInt are stored for the cycle
            // and the time, so later launches keep the same schedule. The alarm is registered for
            // the moment AppUtils.setDateTime derives from the stored time.
            PreferenceUtil.putSPBoolean(this.context, "blacklist_check", true);
            PreferenceUtil.putSPInt(this.context, "blacklist_cycle", AppUtils.getRandomInt(7, 1));
            PreferenceUtil.putSPInt(this.context, "blacklist_time", AppUtils.getRandomInt(13, 8));

            long mAlarmSettingTime = AppUtils.setDateTime(
                    PreferenceUtil.getSPInt(this.context, "blacklist_time", 8)
            );

            FlkLogger.d(" dodo, registerBlackListAlarm 설마여기 ");
            // 랜덤 시간 알람
            AppUtils.registerBlackListAlarm(this.context, mAlarmSettingTime, true);
        }

        // smishing 업데이트 키 없음
        if (!PreferenceUtil.containsSP(this.context, "install_check")) {
            // The first launch sets the version to twelve zeros, which checkVersion treats as
            // empty, and schedules a full download (9987) after 5 s. Later launches schedule the
            // server version check (9989) after 5 s instead; it decides between a full download, a
            // changes-only download or none.
            FlkLogger.e("no Defines.PFS_KEY_INSTALL_CHECK");
            PreferenceUtil.putSPString(this.context, "smishing_ver", "000000000000");
            this.uiHandler.sendEmptyMessageDelayed(9987, 5000);
            PreferenceUtil.putSPBoolean(this.context, "install_check", true);
        } else {
            FlkLogger.e("yes Defines.PFS_KEY_INSTALL_CHECK");
            this.uiHandler.sendEmptyMessageDelayed(9989, 5000);
        }

        // Reset so this launch is allowed one token retry.
        this.isTokenRetried = false;
        fetchFcmToken();
        checkCtn();
        // initViews must come before the next line, which reads webView.
        initViews();
        // The WebView user-agent string goes to AppUtils.setAuthKey. shouldInterceptRequest reads
        // AppUtils.getAuthKey for its User-Agent header.
        AppUtils.setAuthKey(this.webView.getSettings().getUserAgentString());
        CookieManager cookieInstance = CookieManager.getInstance();
        FlkLogger.k("불러온 COOKIE : " + (cookieInstance.getCookie("https://service.example:8445") != null ? "***" : null));
        String cookie = cookieInstance.getCookie("https://service.example:8445");
        // Without a JSESSIONID cookie for the host, the saved XT cookie is put back. With one, the
        // whole cookie string is saved under "XT", handed to setAuthToken and set again.
        if (cookie == null || !cookie.contains("JSESSIONID")) {
            restoreCookie();
        } else {
            PreferenceUtil.putSharedPreference(this, "XT", cookie);
            AppUtils.setAuthToken(cookie);
            cookieInstance.setCookie("https://service.example:8445", cookie);
        }
        // Writes cookies to storage: flush on API 21 and up, CookieSyncManager.sync below.
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
        // 1.3 s later, 9998 hides the splash and starts the store update check.
        this.uiHandler.sendEmptyMessageDelayed(9998, 1300);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles three request codes: 1001 phone, 1002 notifications, 1003 exact alarm.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        FlkLogger.d("onRequestPermissionsResult, requestCode: " + requestCode);

        switch (requestCode) {
            case 1001: // 전화 권한
                // For each denied permission, if the system will no longer show a rationale,
                // DIALOG_PERMISSION_BASIC is shown and the loop stops; otherwise the activity
                // finishes. Example: READ_PHONE_STATE denied with "don't ask again" shows the
                // settings dialog.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] != 0) {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                            FlkLogger.d(permissions[i] + " " + grantResults[i]);
                            Show_Dialog(DIALOG_PERMISSION_BASIC, null);
                            break;
                        }
                        finish();
                    }
                }
                // The step is marked only when every result is granted. An empty array also passes
                // allGranted.
                if (allGranted(grantResults)) {
                    this.completedSteps |= STEP_PHONE_PERMISSION;
                    this.checkPending = false;
                    this.stepHandler.sendEmptyMessage(1);
                }
                return;

            case 1002: // 알림 권한
                // Marked whatever the user chose, so refusing notifications does not stop startup.
                this.completedSteps |= STEP_NOTIFICATION_PERMISSION;
                this.checkPending = false;
                this.stepHandler.sendEmptyMessage(1);
                return;

            case 1003: // 정확한 알람 권한
                // Checks the exact alarm permission again through the same dialog logic.
                showExactAlarmDialog();
                return;
        }
    }

    private void requestPhonePermissions() {
        // Below API 23 nothing is requested, and onResume marks the phone step instead. From API
        // 30, READ_PHONE_NUMBERS is requested together with READ_PHONE_STATE, matching onResume's
        // check.
        if (Build.VERSION.SDK_INT >= 23) {
            if (Build.VERSION.SDK_INT >= 30) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS}, 1001);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1001);
            }
        }
    }

    private void requestNotificationPermission() {
        // Only API 33 and up have POST_NOTIFICATIONS as a runtime permission, so older versions
        // mark the step at once.
        if (Build.VERSION.SDK_INT >= 33) {
            List<String> notificationPermissionsToRequest = new ArrayList<>();
            notificationPermissionsToRequest.add(Manifest.permission.POST_NOTIFICATIONS);
            ActivityCompat.requestPermissions(
                    this,
                    notificationPermissionsToRequest.toArray(new String[0]),
                    1002
            );
        } else {
            this.completedSteps |= STEP_NOTIFICATION_PERMISSION;
            this.checkPending = false;
            this.stepHandler.sendEmptyMessage(1);
        }
    }

    private void showExactAlarmDialog() {
        // Below API 31 there is no exact alarm permission to ask for, so the step is marked
        // straight away.
        if (Build.VERSION.SDK_INT >= 31) {
            if (((AlarmManager) getSystemService(Context.ALARM_SERVICE)).canScheduleExactAlarms()) {
                // exactAlarmSettingsOpened is set when the user is sent to settings and cleared once the
                // permission is confirmed.
                this.exactAlarmSettingsOpened = false;
                markExactAlarmGranted();
            } else {
                MessageDialog.Builder builder = new MessageDialog.Builder(this, true);
                builder.setTitle("접근 권한 안내");
                builder.setMessage(R.string.dialog_permission_10);
                builder.setPositiveButton(R.string.str_end, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        // Dismisses through the field, which holds this dialog once create() has
                        // run below.
                        HybridMainActivity.this.dialog.dismiss();
                        finish();
                    }
                });
                builder.setNegativeButton(R.string.str_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        try {
                            HybridMainActivity.this.dialog.dismiss();
                            exactAlarmSettingsOpened = true;
                            Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:" + context.getPackageName()));
                            // On return, onResume clears checkPending (exactAlarmSettingsOpened) and the
                            // step handler checks again in showExactAlarmDialog.
                            startActivityForResult(intent, 1003);
                        } catch (Exception unused) {
                        }
                    }
                });
                // Kept in the shared field so Show_Dialog, onPageStarted and onDestroy can dismiss
                // it.
                this.dialog = builder.create();
                this.dialog.show();
            }
        } else {
            markExactAlarmGranted();
        }
    }

    /**
     * Same completion pattern as the other steps: set the bit, clear checkPending, queue message
     * 1.
     */
    private void markExactAlarmGranted() {
        this.completedSteps |= STEP_EXACT_ALARM_PERMISSION;
        this.checkPending = false;
        this.stepHandler.sendEmptyMessage(1);
    }

    /**
     * 0 is PackageManager.PERMISSION_GRANTED. An empty array returns true.
     */
    private boolean allGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the token on an AsyncTask thread and decides whether to register it. With no stored
     * "gcm_reg_id", a token is stored and flagged for registration; with one, a different token
     * replaces it. An empty token is retried once after 3 s through 9992 and then reported through
     * 9991. If isRegUpdate is set at the end, 9990 registers the token after 100 ms.
     */
    private void fetchFcmToken() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    if (firebaseInstanceId == null) {
                        firebaseInstanceId = FirebaseInstanceId.getInstance();
                    }
                    String gcmToken = FirebaseInstanceId.getInstance().getToken();
                    if (gcmToken != null) {
                        FlkLogger.k("FCM Token = ***");
                    }

                    // Example: requestRegIdAdd stores "" after a failed registration. On the next
                    // launch the stored value differs from the real token, so the token is stored
                    // again and registered.
                    if (!PreferenceUtil.containsSP(context, "gcm_reg_id")) {
                        if (gcmToken == null || gcmToken.length() <= 0) {
                            if (!isTokenRetried) {
                                uiHandler.sendEmptyMessageDelayed(9992, 3000);
                            } else {
                                uiHandler.sendEmptyMessageDelayed(9991, 100);
                            }
                            return null;
                        }
                        PreferenceUtil.putSPString(context, "gcm_reg_id", gcmToken);
                        regId = gcmToken;
                        isRegUpdate = true;
                    } else if (gcmToken != null && gcmToken.length() > 0) {
                        // regId takes the stored value here, which equals the token unless the
                        // branch below replaces it.
                        regId = PreferenceUtil.getSPString(context, "gcm_reg_id", null);
                        if (!regId.equals(gcmToken)) {
                            PreferenceUtil.putSPString(context, "gcm_reg_id", gcmToken);
                            regId = gcmToken;
                            isRegUpdate = true;
                        }
                    } else if (gcmToken == null || gcmToken.length() <= 0) {
                        if (!isTokenRetried) {
                            uiHandler.sendEmptyMessageDelayed(9992, 3000);
                        } else {
                            uiHandler.sendEmptyMessageDelayed(9991, 100);
                        }
                        return null;
                    } else {
                        PreferenceUtil.putSPString(context, "gcm_reg_id", gcmToken);
                        isRegUpdate = true;
                    }
                    FlkLogger.k("regId => " + (regId != null ? "***" : null) + ", getDeviceUUID=>" + AppUtils.getOrCreateUuid(context));
                    if (isRegUpdate) {
                        FlkLogger.k("mIsRegUpdate");
                        uiHandler.sendEmptyMessageDelayed(9990, 100);
                    }
                } catch (Exception e) {
                    // Any exception, Firebase ones included, is only logged, and no retry is
                    // scheduled.
                    FlkLogger.k("IOException => " + e);
                }
                return null;
            }
        }.execute();
    }
    /**
     * Set by onReceivedError. While it is true, back finishes the activity.
     */
    private boolean isReceivedError = false;
    /**
     * Both bridges post to mainHandler. mainBridge is also called from onActivityResult for
     * request 5005.
     */
    private HybridBridge mainBridge;
    private HybridBridge notiBridge;


    /**
     * Compares the encrypted phone number with the stored "ctn" preference. A different number
     * clears all cookies and the saved cookie preferences before the new value is stored, so the
     * next start page request carries no session from the old number. The first run just stores
     * the number.
     */
    private void checkCtn() {
        FlkLogger.logTrace("[[[[[[ chkCtn ]]]]]]]");
        String new_ctn = AppUtils.getEncryptedPhoneNumber(context);

        if (PreferenceUtil.getSharedPreference(this, "ctn") == null) {
            PreferenceUtil.putSharedPreference(this, "ctn", new_ctn);
        } else {
            String old_ctn = PreferenceUtil.getSharedPreference(this, "ctn");
            if (!new_ctn.equals(old_ctn)) {
                removeCookies();
                PreferenceUtil.putSharedPreference(this, "ctn", new_ctn);
                FlkLogger.logTrace(" Ctn failed! removeCookie!");
            } else {
                FlkLogger.logTrace(" Ctn ok!");
            }
        }
    }

    /**
     * Uses removeAllCookie before API 21 and removeAllCookies without a callback from 21 on.
     * Either way the saved cookie preferences and the auth token are cleared too.
     */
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

        FlkLogger.logTrace("onNewIntent");

        // A DO_FINISH extra closes the activity and skips everything else.
        if (intent != null && intent.getBooleanExtra("DO_FINISH", false)) { //앱 종료 요청을 받은 경우
            FlkLogger.logTrace("앱 종료 수신됨");
            finish();
            return;
        }

        isNotiList = intent.getBooleanExtra("type", false);
        FlkLogger.logTrace("mIsNotiList => " + isNotiList);

        // Before initViews has run, a notice without its URL has nothing to show yet: initViews
        // shows the notice view later, as isNotiList is set.
        if (isNotiList && (intent.getStringExtra("noti_url") != null || notiWebView != null)) {
            // A new noti_url rebuilds the views through initViews before loading. Without one, the
            // notice view loads the last notiUrl again.
            if (intent.getStringExtra("noti_url") != null) {
                notiUrl = intent.getStringExtra("noti_url");
                initViews();
            }
            notiWebView.loadUrl(notiUrl);
            notiWebView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);

            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        FlkLogger.logTrace("URL 메인 페이지 onNewIntent 호출됨 ");

        // INVALID_UUID set to true clears history and all cookies, then posts the start page again
        // so a fresh session begins.
        if (intent.hasExtra("INVALID_UUID")) {
            boolean isInvalidUUID = intent.getExtras().getBoolean("INVALID_UUID", false);
            if (isInvalidUUID) {
                FlkLogger.logTrace("URL 메인 페이지 LOAD URL 호출됨 ");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The work runs on the UI thread, where the WebView and CookieManager
                        // calls are made.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                webView.clearHistory();

                                CookieManager cookieManager = CookieManager.getInstance();
                                // The condition is above LOLLIPOP, so API 22 and up clear cookies
                                // asynchronously and post the start page from the callback, once
                                // removal has finished. API 21 and below clear synchronously.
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
            FlkLogger.logTrace("URL Extra 가 없음 ");
        }
    }

    @Override
    protected void onDestroy() {
        FlkLogger.logTrace("CALL");

        // Stops a Google Play check that is still waiting on its timer.
        if (timerTask != null) {
            timerTask.cancel();
        }

        if (timer != null) {
            timer.cancel();
        }

        if (webView != null) {
            // clearCache(true) also removes the WebView's disk cache files.
            webView.clearCache(true);
            try {
                CookieManager.getInstance();
            } catch (Exception e) {
                FlkLogger.logTrace("Exception =>" + e);
            }
        }

        if (notiWebView != null) {
            notiWebView.clearCache(true);

            try {
                CookieManager.getInstance();
            } catch (Exception e) {
                FlkLogger.logTrace("Exception =>" + e);
            }
        }

        // Receiver Unregister.
        if (networkReceiver != null) {
            // networkMonitor was set up alongside networkReceiver, so it is stopped under the same
            // check. Nulling the receiver fields keeps them from being unregistered twice.
            networkMonitor.stop();
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        if (updateReceiver != null) {
            unregisterReceiver(updateReceiver);
            updateReceiver = null;
        }
        // A showing dialog is dismissed so it does not outlive the activity's window.
        if(dialog!=null){
            if(dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }
        super.onDestroy();
    }


    /**
     * Called from initSmishingState, and again from onNewIntent when a notice URL arrives. Each
     * call finds the views, creates fresh bridges and a shared SslWebViewConnect, and configures
     * both WebViews the same way.
     */
    private void initViews() {
        FlkLogger.logTrace("init start");
        prepareViews();

        splashLayout = (FrameLayout) findViewById(R.id.splash_layout);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        webView = (WebView) findViewById(R.id.webapp);
        notiWebView = (WebView) findViewById(R.id.noti_webapp); //알림 페이지
        notiWebView.setVisibility(View.GONE);

        // Both bridges post to mainHandler and are exposed to pages under the name "AndroidApp".
        mainBridge = new HybridBridge(HybridMainActivity.this, mainHandler);
        notiBridge = new HybridBridge(HybridMainActivity.this, mainHandler);

        // Remote WebView debugging is switched on only for debuggable builds.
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
        // LOAD_NO_CACHE makes each page load from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);


        notiWebView.setHorizontalScrollBarEnabled(false);
        notiWebView.setVerticalScrollBarEnabled(false);
        notiWebView.setWebViewClient(webViewClient);
        notiWebView.setWebChromeClient(new CustomWebChromeClient());
        notiWebView.addJavascriptInterface(notiBridge, "AndroidApp");
        notiWebView.getSettings().setJavaScriptEnabled(true);
        notiWebView.getSettings().setSupportZoom(false);
        notiWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        notiWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        FlkLogger.logTrace("DataNetwork => " + AppUtils.isMobileDataConnected(context) + ", Wifi => " + AppUtils.isWifiConnected(context));
        FlkLogger.logTrace("USER AGENT " + webView.getSettings().getUserAgentString());

        // The start page is posted only once iccId is known.
        if (!TextUtils.isEmpty(iccId)) {
            postStartCtn();
        }

        // Exactly one of the two views is left visible; a notice launch loads notiUrl first.
        if (!isNotiList) {
            webView.setVisibility(View.VISIBLE);
            notiWebView.setVisibility(View.GONE);
        } else {
            notiWebView.loadUrl(notiUrl);
            webView.setVisibility(View.GONE);
            notiWebView.setVisibility(View.VISIBLE);
        }
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Never calls super.onBackPressed, so back closes the activity only through DIALOG_END or
        // finish(). With a null URL nothing happens.
        FlkLogger.logTrace("mIsReceivedError => " + isReceivedError);

        if (webView != null) {
            if (webView.getUrl() != null) {

                if (!isReceivedError) { // 에러가 아닌 경우
                    if (!isNotiList) { // 정상 페이지인 경우

                        // Example: on main.do the exit dialog shows; on the allow list page
                        // main.do is loaded instead of going back.
                        if (webView.getUrl().contains("https://service.example:8445/spam/main.do")) { // main 일경우 종료
                            Show_Dialog(DIALOG_END,null);

                        } else if (webView.getUrl().contains("https://service.example:8445/spam/msg/list.do") ||
                                webView.getUrl().contains("https://service.example:8445/spam/allow/list.do") ||
                                webView.getUrl().contains("https://service.example:8445/spam/allow/addTextForm.do") ||
                                webView.getUrl().contains("https://service.example:8445/spam/allow/addNumForm.do")) { // 3차 depth 인 경우 메인으로 이동

                            webView.loadUrl("https://service.example:8445/spam/main.do");


                        } else if (webView.getUrl().contains("https://service.example:8445/spam/startCtn/android.do")) { // startCtn.do 인 경우 종료
                           Show_Dialog(DIALOG_END,null);

                        } else {

                            // Instead of goBack, the page's getServerPopupStatus function is run,
                            // which leaves navigation to the page. blackListLoaded is cleared on
                            // the way.
                            if (webView.canGoBack()) {


                                if (blackListLoaded) {
                                    blackListLoaded = false;
                                    webView.loadUrl("javascript:getServerPopupStatus()");
                                }
                                webView.loadUrl("javascript:getServerPopupStatus()");

                            } else {
                                Show_Dialog(DIALOG_END,null);
                            }
                        }

                    } else { //알림센터 통한 딥링크 페이지에서 종료 하는 경우
                        FlkLogger.logTrace("back false");
                        // Leaving the notice view returns to webView and clears the notice
                        // history.
                        isNotiList = false;
                        webView.setVisibility(View.VISIBLE);
                        notiWebView.setVisibility(View.GONE);

                        notiWebView.clearHistory();
                    }

                } else {  // 에러인 경우 finish
                    FlkLogger.logTrace("back finish");
                    finish();
                }
            }
        }
    }


	// 다이얼로그별 동작 구분을 위해 사용하는 상수값
	public static final int DIALOG_USIM = 2004;
	public static final int DIALOG_EXIT_BY_MENU = 2005;
	public static final int DIALOG_END = 2007;
	public static final int DIALOG_WEB2LGT = 2020;
	public static final int DIALOG_WEBUPDATE = 2021;
	public static final int DIALOG_BLACKLIST = 2030;
	public static final int DIALOG_MMS = 2031;
	public static final int DIALOG_UPDATE = 2032;
	public static final int DIALOG_UPDATE_REQUIRED = 2033;

	/**
	 * These ids are shown from handler message 3028, networkReceiver, stepHandler and
	 * onPageStarted. Each of their dialogs finishes the activity when OK is pressed.
	 */
	public static final int DIALOG_NETWORK_OFF = 2132;
	public static final int DIALOG_NETWORK_3G = 2133;
	public static final int DIALOG_NETWORK_WIFI_3G = 2134;
	public static final int DIALOG_NOT_SUPPORTED_BG_NETWORK = 2135;

	/**
	 * Shown through handler messages 3037 to 3039; each closes the activity on OK.
	 */
	public static final int DIALOG_ERROR_GET_INFO = 2137;
	public static final int DIALOG_ERROR_CLOSE = 2138;
	public static final int DIALOG_ERROR_COMPLETED_CLOSE = 2139;

	public static final int DIALOG_CACHE_DELETE_POP = 2145;
	public static final int DIALOG_PERMISSION_SELECTED = 2147;
	public static final int DIALOG_PERMISSION_BASIC = 2148;

	public static final int DIALOG_CACHE_DELETE = 4680;



	/**
	 * Dismisses and clears a stored dialog that is showing, then builds the one for nId. Most
	 * cases only store it, and the final step shows it. DIALOG_PERMISSION_SELECTED,
	 * DIALOG_WEBUPDATE, DIALOG_WEB2LGT, DIALOG_UPDATE and DIALOG_UPDATE_REQUIRED show their own
	 * dialog and leave the field alone. An id with no case changes nothing, so a stored dialog
	 * that was dismissed but never cleared is shown again.
	 */
	public void Show_Dialog(final int nId, String msg) {
		if (dialog != null && dialog.isShowing()) {
			FlkLogger.logTrace("Show_Dialog Before dlg dismiss");
			try {
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			dialog = null;
		}
		switch (nId) {

			// Shown after a permanent denial. The settings button posts 3056 and finishes; the end
			// button just finishes.
			case DIALOG_PERMISSION_BASIC: {

				MessageDialog.Builder builder = new MessageDialog.Builder(this, true);
				builder.setTitle(R.string.dialog_tilte_noti)
						.setMessage(R.string.dialog_permission_2)
						.setPositiveButton(R.string.str_end,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
														int switchView) {
										HybridMainActivity.this.dialog.dismiss();
										finish();
									}
								})
						.setNegativeButton(R.string.str_setting,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
														int switchView) {
										Message sendMessage = handler.obtainMessage();
										sendMessage.what = 3056;
										handler.sendMessage(sendMessage);
										finish();
									}
								});
				dialog = builder.create();

				break;
			}

			case DIALOG_PERMISSION_SELECTED: {

				// PermissionListDialog is shown directly and not stored, so nothing else here can
				// dismiss it. Its only button asks for the phone permissions.
				PermissionListDialog.Builder builder = new PermissionListDialog.Builder(this);
				builder.setTitle("접근 권한 안내");
				builder.addMessageItem("필수 접근 권한", "서비스 이용을 위하여 반드시 필요합니다.");
				builder.addMessageItem("[전화]", "본인인증을 위해 접근이 필요합니다.");
				builder.addMessageItem("[알람]", "백신 검사 알람을 위해 접근이 필요합니다.");
				builder.addMessageItem("선택 접근 권한", "동의하지 않아도 알림을 제외한 서비스 이용이 가능합니다.");
				builder.addMessageItem( "[알림]", "공지사항 등 안내를위해 접근이 필요합니다." );
				builder.setPositiveButton(
								"다음",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
														int switchView) {
										dialog.dismiss();
										requestPhonePermissions();
									}
								});

				builder.create().show();


				break;
			}

			case DIALOG_USIM: {
				MessageDialog.Builder builder = new MessageDialog.Builder(this, true);
				// Shown when no usable USIM is found; OK finishes.
				builder.setTitle(R.string.dialog_tilte_noti)
						.setMessage(R.string.dialog_msg_main2)
						.setNegativeButton(
								getResources().getString(R.string.str_ok),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
														int switchView) {
										finish();
									}
								});
				dialog = builder.create();
				break;
			}
			case DIALOG_EXIT_BY_MENU: {
				MessageDialog.Builder builder = new MessageDialog.Builder(this, true);
				builder.setTitle(R.string.dialog_tilte_noti)
						.setMessage(R.string.dialog_msg_main1)
						.setNegativeButton(
								getResources().getString(R.string.str_ok),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
														int switchView) {
										finish();
									}
								});

				dialog = builder.create();
				break;
			}
			// The cancel label sits on the positive button and only dismisses. The OK label is on
			// the negative button and finishes the activity.
			case DIALOG_END: {
				MessageDialog.Builder builder = new MessageDialog.Builder(this, true);
				builder.setTitle(R.string.dialog_tilte_end)
						.setMessage(R.string.dialog_msg_main3)
						.setPositiveButton(R.string.str_cancel,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
														int switchView) {
										HybridMainActivity.this.dialog.dismiss();
									}
								})
						.setNegativeButton(R.string.str_ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
														int switchView) {
										try {
											HybridMainActivity.this.dialog.dismiss();
											finish();
										} catch (Exception e) {

										}
									}
								});
				dialog = builder.create();

				break;
			}

			// OK opens BlacklistActivity as a new task kept out of recents; cancel only dismisses.
			case DIALOG_BLACKLIST: {
				MessageDialog.Builder builder = new MessageDialog.Builder(this, true);
				builder.setTitle(R.string.dialog_tilte_noti)
						.setMessage(R.string.push_app_noti_text_1)
						.setPositiveButton(R.string.str_cancel,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
														int switchView) {
										HybridMainActivity.this.dialog.dismiss();
									}
								})
						.setNegativeButton(R.string.str_ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
														int switchView) {
										HybridMainActivity.this.dialog.dismiss();
										Intent intent = new Intent(
												HybridMainActivity.this.context,
												BlacklistActivity.class);
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
												| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
										startActivity(intent);

									}
								});
				dialog = builder.create();
				break;
			}


			// Shown from networkReceiver and bridge message 5006; OK finishes. networkReceiver
			// dismisses it when network_check_3g_lte arrives, since it is stored in `dialog`.
			case DIALOG_MMS: {
				MessageDialog.Builder builder = new MessageDialog.Builder(this, true);
				builder.setTitle(R.string.dialog_tilte_noti)
						.setMessage(R.string.dialog_msg_main16)
						.setNegativeButton(
								getResources().getString(R.string.str_ok),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
														int switchView) {
										finish();
									}
								});
				dialog = builder.create();
				break;
			}
			case DIALOG_NETWORK_OFF: {
				MessageDialog.Builder builder = new MessageDialog.Builder(this, true);
				builder.setTitle(R.string.dialog_tilte_noti)
						.setMessage(R.string.dialog_network_text1)
						.setNegativeButton(R.string.str_ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
														int switchView) {
										finish();
									}
								});
				dialog = builder.create();
				break;
			}
			case DIALOG_NETWORK_3G: {
				MessageDialog.Builder builder = new MessageDialog.Builder(this, true);
				builder.setTitle(R.string.dialog_tilte_noti)
						.setMessage(R.string.dialog_network_text2)
						.setNegativeButton(R.string.str_ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
														int switchView) {
										finish();
									}
								});
				dialog = builder.create();
				break;
			}
			case DIALOG_NETWORK_WIFI_3G: {
				MessageDialog.Builder builder = new MessageDialog.Builder(this, true);
				builder.setTitle(R.string.dialog_tilte_noti)
						.setMessage(R.string.dialog_network_text3)
						.setNegativeButton(R.string.str_ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
														int switchView) {
										finish();
									}
								});
				dialog = builder.create();
				break;
			}
			case DIALOG_NOT_SUPPORTED_BG_NETWORK: {
				MessageDialog.Builder builder = new MessageDialog.Builder(this, true);
				builder.setTitle(R.string.dialog_tilte_noti)
						.setMessage(R.string.dialog_network_text4)
						.setNegativeButton(R.string.str_ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
														int switchView) {
										finish();
									}
								});
				dialog = builder.create();

				break;
			}
			case DIALOG_ERROR_GET_INFO: {
				MessageDialog.Builder builder = new MessageDialog.Builder(this, true);
				builder.setTitle(R.string.dialog_tilte_noti)
						.setMessage(R.string.dialog_error_text1)
						.setNegativeButton(R.string.str_ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
														int switchView) {
										finish();
									}
								});
				dialog = builder.create();
				break;
			}
			case DIALOG_ERROR_CLOSE: {
				MessageDialog.Builder builder = new MessageDialog.Builder(this, true);
				builder.setTitle(R.string.dialog_tilte_noti)
						.setMessage(R.string.dialog_error_text2)
						.setNegativeButton(R.string.str_ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
														int switchView) {
										finish();
									}
								});
				dialog = builder.create();
				break;
			}
			case DIALOG_ERROR_COMPLETED_CLOSE: {
				MessageDialog.Builder builder = new MessageDialog.Builder(this, true);
				builder.setTitle(R.string.dialog_tilte_noti)
						.setMessage(R.string.dialog_error_text3)
						.setNegativeButton(R.string.str_ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
														int switchView) {
										finish();
									}
								});
				dialog = builder.create();
				break;
			}

			// Optional update dialog. Its cancel button only posts 3034 to hide the loading
			// layout.
			case DIALOG_WEBUPDATE: {
				MessageDialog.Builder builder = new MessageDialog.Builder(this, true);
				builder.setTitle(R.string.dialog_tilte_main)
						.setMessage(R.string.dialog_update)
						.setPositiveButton(R.string.str_cancel,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
														int switchView) {
										dialog.dismiss();
										Message sendMessage = handler.obtainMessage();
										sendMessage.what = 3034;
										handler.sendMessage(sendMessage);
									}
								})
						.setNegativeButton(R.string.str_ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
														int switchView) {
										// Confirming starts the update through MarketUpdater and
										// closes the dialog, but the activity keeps running.
										MarketUpdater updateChecker = new MarketUpdater(context);
										updateChecker.update(3, true);
										dialog.dismiss();
									}
								});
				(builder.create()).show();
				FlkLogger.logTrace("DIALOG_LIVE_UPDATE2 CREATE");
				break;
			}
			// Forced update: a single button that updates through MarketUpdater and finishes.
			case DIALOG_WEB2LGT: {
				MessageDialog.Builder builder = new MessageDialog.Builder(this,true);
				builder.setTitle(R.string.dialog_tilte_main)
						.setMessage(R.string.dialog_update)
						.setNegativeButton(R.string.str_ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
														int switchView) {
										MarketUpdater updateChecker = new MarketUpdater(context);
										updateChecker.update(3, true);
										dialog.dismiss();
										finish();
									}
								});
				(builder.create()).show();
				FlkLogger.logTrace("DIALOG_LIVE_UPDATE CREATE");
				break;
			}

			// Optional Google Play update from startGooglePlayVersionCheck. OK opens the app's
			// store page and finishes; cancel posts 3034.
			case DIALOG_UPDATE: {

				MessageDialog.Builder builder = new MessageDialog.Builder(this,true);
				builder.setTitle(R.string.dialog_tilte_main)
						.setMessage(R.string.dialog_update)
						.setPositiveButton(R.string.str_cancel,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
														int switchView) {
										dialog.dismiss();
										Message sendMessage = handler.obtainMessage();
										sendMessage.what = 3034;
										handler.sendMessage(sendMessage);
									}
								})
						.setNegativeButton(R.string.str_ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
														int switchView) {
										// open the app's store page
										Intent intent = new Intent(Intent.ACTION_VIEW,
												Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
										startActivity(intent);
										dialog.dismiss();
										finish();
									}
								});
				(builder.create()).show();
				FlkLogger.logTrace("DIALOG_LIVE_UPDATE3 CREATE");
				break;

			}
			// Required Google Play update: a single button that opens the store page and finishes.
			case DIALOG_UPDATE_REQUIRED: {

				MessageDialog.Builder builder = new MessageDialog.Builder(this,true);
				builder.setTitle(R.string.dialog_tilte_main)
						.setMessage(R.string.dialog_update)
						.setNegativeButton(R.string.str_ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
														int switchView) {
										Intent intent = new Intent(Intent.ACTION_VIEW,
												Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
										startActivity(intent);
										dialog.dismiss();
										finish();
									}
								});
				(builder.create()).show();
				FlkLogger.logTrace("DIALOG_LIVE_UPDATE3 CREATE");
				break;

			}
			// Shown by setCookieForUsimChange after the phone number changed and the cookies were
			// cleared; OK finishes.
			case DIALOG_CACHE_DELETE:{
				MessageDialog.Builder builder = new MessageDialog.Builder(this,true);
				builder.setTitle(R.string.dialog_tilte_noti)
						.setMessage(R.string.dialog_memory_text2)
						.setNegativeButton(R.string.str_ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
														int switchView) {
										finish();
									}
								});
						dialog = builder.create();
				break;
			}
			// OK restarts this activity with its own intent. overridePendingTransition(0, 0)
			// around both finish and start suppresses the animations.
			case DIALOG_CACHE_DELETE_POP:{
				MessageDialog.Builder builder = new MessageDialog.Builder(this,true);
				builder.setTitle(R.string.dialog_tilte_noti)
						.setMessage(R.string.dialog_msg_main18)
						.setNegativeButton(
								getResources().getString(R.string.str_ok),
								new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int i) {
											dialog.dismiss();
											try {
													Intent intent = getIntent();
													finish();
													overridePendingTransition(0, 0);
													startActivity(intent);
													overridePendingTransition(0, 0);
											}catch (Exception e){
												e.printStackTrace();
											}
										}
								});
				dialog = builder.create();
				break;
			}
			default:
				break;
		}

		try {
			// These ids already called show() on a dialog they built themselves, so they are
			// skipped here.
			if (dialog != null && nId != DIALOG_WEBUPDATE
					&& nId != DIALOG_WEB2LGT && nId != DIALOG_UPDATE
					&& nId != DIALOG_UPDATE_REQUIRED && nId != DIALOG_PERMISSION_SELECTED) {
				dialog.show();

			}
		} catch (Exception e) {
			// Any exception from show() is logged and swallowed.
			FlkLogger.logTrace("Exception=>" + e);

		}

	}

	public void showAlertDialog(final int title, final int message, final int bt, DialogInterface.OnClickListener ls) {
		// Resolves the three resource ids and delegates to the String overload.
		showAlertDialog(getResources().getString(title), getResources().getString(message), getResources().getString(bt), ls);
	}




    public void showAlertDialog(String title, String message, String button, final DialogInterface.OnClickListener buttonClickListener) {
        // The dialog is created empty and filled in afterwards. requestWindowFeature must be
        // called before show(), and it is. A null listener becomes dismiss plus finish(), and
        // setCancelable(false) leaves the button as the only way out.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        final AlertDialog alertDialog = builder.create();

        if (title != null && !title.isEmpty()) {
            alertDialog.setTitle(title);
        } else {
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        alertDialog.setMessage(message);

        DialogInterface.OnClickListener clickListener = buttonClickListener != null ? buttonClickListener : new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                finish();
            }
        };

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, button, clickListener);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    public void showAlertDialog(int title, int message, int button, final DialogInterface.OnClickListener buttonClickListener,
                                int button2, final DialogInterface.OnClickListener buttonClickListener2) {

        // Resolves the five resource ids and delegates to the String overload.
        showAlertDialog( getResources().getString(title),
                getResources().getString(message),
                getResources().getString(button),
                buttonClickListener,
                getResources().getString(button2),
                buttonClickListener2);
    }
    public void showAlertDialog(String title, String message, String button, final DialogInterface.OnClickListener buttonClickListener,
                                String button2, final DialogInterface.OnClickListener buttonClickListener2) {
        // Two-button form. Each null listener separately becomes dismiss plus finish(), and the
        // dialog cannot be cancelled.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        final AlertDialog alertDialog = builder.create();

        if (title != null && !title.isEmpty()) {
            alertDialog.setTitle(title);
        } else {
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        alertDialog.setMessage(message);

        DialogInterface.OnClickListener clickListener = buttonClickListener != null ? buttonClickListener : new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                finish();
            }
        };

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, button, clickListener);

        clickListener = buttonClickListener2 != null ? buttonClickListener2 : new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                finish();
            }
        };

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, button2, clickListener);
        alertDialog.setCancelable(false);
        alertDialog.show();

    }

    //업데이트 액티비티 시작
    private void startUpdateActivity(Context ctx){
        FlkLogger.logTrace("startUpdateActivity()");
        // Called from uiHandler 9998. On API 23 and up the check runs only in portrait; landscape
        // just hides the loading layout, and any other orientation does nothing. When
        // MarketUpdater reports market version 3, the store service path is used. Other versions
        // start the Google Play timer and send a manual live update intent. Any exception, such as
        // no app handling that intent, posts 3034.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int orientation = context.getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) { //세로
                    MarketUpdater marketInfo = new MarketUpdater(ctx);

                    if (marketInfo.getMarketVersion() == 3) { //원 스토어일 경우
                        launchOneStoreUpdate(ctx);
                    } else {
                        startGooglePlayVersionCheck();

                        String actionStr = "ozstore.external.linked";
                        Intent intent  = new Intent(actionStr);
                        String aPackageName = ctx.getPackageName();
                        PackageInfo pInfo        = ctx.getPackageManager().getPackageInfo(aPackageName, 0);
                        String vCode             = String.valueOf(pInfo.versionCode);
                        String vName             = pInfo.versionName;

                        // The data URI carries a fixed id string, the version name and code, the
                        // package name and two fixed flags. For example, version 1.2.3 with code
                        // 45 ends in /1.2.3/45/<package>/N/3.
                        intent.setData(Uri.parse("ozstore://LIVEUPDATE_MANUAL/"+"Q25010709638"+"/"+vName+"/"+vCode+"/"+aPackageName+"/N/"+"3"));
                        intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        ctx.startActivity(intent);
                    }

                } else if(orientation == Configuration.ORIENTATION_LANDSCAPE) {  //가로
                    Message msg=handler.obtainMessage();
                    msg.what=3034;
                    handler.sendMessage(msg);
                }
            } else { //API level 23 미만: 구형 단말
                // Same flow as above without the orientation check, for API levels below 23.
                MarketUpdater marketInfo = new MarketUpdater(ctx);

                if(marketInfo.getMarketVersion() == 3) { //원 스토어일 경우
                    launchOneStoreUpdate(ctx);
                } else {
                    startGooglePlayVersionCheck();

                    String aPackageName = ctx.getPackageName();
                    PackageInfo pInfo        = ctx.getPackageManager().getPackageInfo(aPackageName, 0);
                    String vCode             = String.valueOf(pInfo.versionCode);
                    String vName             = pInfo.versionName;

                    String actionStr = "ozstore.external.linked";
                    Intent intent  = new Intent(actionStr);

                    intent.setData(Uri.parse("ozstore://LIVEUPDATE_MANUAL/"+"Q25010709638"+"/"+vName+"/"+vCode+"/"+aPackageName+"/N/"+"3"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(intent);
                }
            }
        } catch (Exception e) {
            FlkLogger.logTrace("Exception=> "+e);

            Message msg=handler.obtainMessage();
            msg.what=3034;
            handler.sendMessage(msg);
        }
    }

    //원 스토어 앱 버전 체크 요청
    private void launchOneStoreUpdate(Context ctx) throws PackageManager.NameNotFoundException {
        // The Google Play timer is started here too, so both stores are asked. The store's
        // VERSIONCHECK broadcast cancels the timer if it arrives first. getPackageInfo throws
        // NameNotFoundException for a missing package, and startUpdateActivity's catch turns that
        // into 3034. The service is started only below API 26.
        startGooglePlayVersionCheck();

        String aPackageName = ctx.getPackageName();
        ctx.getPackageManager().getPackageInfo(aPackageName, 0);

        Intent onestoreIntent = new Intent();
        onestoreIntent.setData(Uri.parse("onestore://uplusstore/versioncheck/" + ctx.getPackageName()));
        onestoreIntent.setClassName("com.priralio.appstore", "com.priralio.appstore.datamanager.service.BackgroundService");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            startService(onestoreIntent);
        }
        FlkLogger.logTrace("원스토어 앱 버전 체크 전송");
    }

    private void startGooglePlayVersionCheck() {
        // Each call replaces timer and timerTask, so only the latest can be cancelled. 500 ms
        // after scheduling, a new thread asks PlayStoreVersionChecker, and the callback compares
        // versions on the UI thread.
        timerTask = new TimerTask() {
            public void run() {
                new Thread(new Runnable() {
                    public void run() {
                        final String aPackageName = getPackageName();

                        FlkLogger.logTrace("구글 플레이 버전 체크 시작 : " + aPackageName);
                        PlayStoreVersionChecker.checkStoreVersion(HybridMainActivity.this, aPackageName, new VersionCheckCallback() {
                            @Override
                            public void onAfterGooglePlayStoreCheck(final String Version) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!TextUtils.isEmpty(Version)) {
                                            FlkLogger.logTrace("구글 플레이 콜백 수신 됨 VERSION : " + Version);

                                            try {
                                                String aPackageName = getPackageName();
                                                PackageInfo pInfo = getPackageManager().getPackageInfo(aPackageName, 0);
                                                String vCode    = String.valueOf(pInfo.versionCode);
                                                String vName    = pInfo.versionName;

                                                // The first two parts are joined into the value
                                                // named serverVerMinor, and the third part is parsed
                                                // as serverVerMajor. Example: store 2.1.5 against
                                                // installed 2.1.3 gives 21 = 21 and 5 > 3, so
                                                // DIALOG_UPDATE. Store 2.2.0 against 2.1.9 gives 22
                                                // > 21, so DIALOG_UPDATE_REQUIRED. A version with
                                                // fewer than three parts throws, and the error is
                                                // printed without a dialog.
                                                String[] GoogleStoreV   = Version.split("\\.");
                                                String[] NowV           = vName.split("\\.");

                                                int serverVerMinor  = Integer.parseInt(GoogleStoreV[0]+GoogleStoreV[1]);
                                                int nowVerMinor     = Integer.parseInt(NowV[0]+ NowV[1]);

                                                FlkLogger.logTrace("서버 메이저 버전 : " + serverVerMinor);
                                                FlkLogger.logTrace("현재 메이저 버전 : " + nowVerMinor);

                                                int serverVerMajor  = Integer.parseInt(GoogleStoreV[2]);
                                                int nowVerMajor     = Integer.parseInt(NowV[2]);

                                                FlkLogger.logTrace("서버 마이너 버전 : " + serverVerMajor);
                                                FlkLogger.logTrace("현재 마이너 버전 : " + nowVerMajor);
                                                if(serverVerMinor > nowVerMinor) {
                                                    //메이저버전
                                                    Show_Dialog(DIALOG_UPDATE_REQUIRED, null);
                                                } else if(serverVerMinor == nowVerMinor && serverVerMajor > nowVerMajor) {
                                                    //마이너버전
                                                    Show_Dialog(DIALOG_UPDATE, null);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            FlkLogger.logError("구글 플레이 콜백 Version is Empty");
                                        }
                                    }
                                });
                            }
                        });
                    }
                }).start();
            }
        };

        FlkLogger.logTrace("구글플레이 타이머 시작");
        timer = new Timer();
        timer.schedule(timerTask, 500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        FlkLogger.logTrace("requestCode => " + requestCode);
        FlkLogger.logTrace("resultCode => " + resultCode);

        // For 5005, any result other than 5008 marks blackListLoaded and calls mainBridge.goToUrl;
        // exceptions from that call are ignored.
        if (requestCode == 5005) {
            if (resultCode != 5008) {
                try {
                    blackListLoaded = true;
                    mainBridge.goToUrl();
                }catch (Exception e){
                }
            }
        } else if (requestCode == 9997) {
            // Still denied: asks again with request code 1. Granted: initSmishingState runs
            // directly.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,  Manifest.permission.READ_PHONE_STATE)) {
                    ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_PHONE_STATE}, 1);
                }else{
                    ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_PHONE_STATE}, 1);
                }
                return;
            }
            initSmishingState();

        }else if(requestCode == 5007){
            // For 5007, RESULT_OK stores PERMISSION_CHECK and starts initialisation; any other
            // result finishes.
            if (resultCode == RESULT_OK) {
                PreferenceUtil.putSharedPreferenceBoolean(HybridMainActivity.this, "PERMISSION_CHECK", true);
                initSmishingState();
            } else {
                finish();
            }
        } else if (resultCode == RESULT_OK && requestCode == 5009) {
            // For 5009 with RESULT_OK, "redirect_url" holds Base64 text. A missing intent, a
            // missing extra or bad encoding loads nothing.
            if (data == null) {
                return;
            }
            String encoded = data.getStringExtra("redirect_url");
            String url = decodeRedirectUrl(encoded);
            if (url != null) {
                webView.loadUrl(url);
            }
        }
    }

    /**
     * Decodes NO_WRAP Base64 and reads the bytes as UTF-8; for example, "aGk=" gives "hi". Null or
     * malformed input returns null.
     */
    public static String decodeRedirectUrl(String urlString) {
        try {
            return new String(Base64.decode(urlString, Base64.NO_WRAP), "UTF-8");
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Registers regId with the server. Any outcome other than HTTP 200 with result 0 stores "" as
     * "gcm_reg_id", which makes fetchFcmToken register again on the next launch.
     */
    private void requestRegIdAdd() {
        RegIdAddRequest regIdAddRequest = new RegIdAddRequest(context, regId);
        regIdAddRequest.setNetworkListener(new NetworkListener() {
            @Override
            public void onNetworkComplete(int resCode, BaseResponse response) {
                FlkLogger.logTrace("<<RequestRegIdAdd>> resCode => " + resCode + ", result => " + response.getResult());

                if (resCode == 200 && response != null) {
                    if (Integer.valueOf(response.getResult()) != 0) {
                        PreferenceUtil.putSPString(context, "gcm_reg_id", ""); // 빈 문자열(empty string) 저장
                    }

                } else {
                    PreferenceUtil.putSPString(context, "gcm_reg_id", ""); // 빈 문자열(empty string) 저장
                }
            }
        });


        regIdAddRequest.setTimeout(true);
        regIdAddRequest.sendRequest();
    }

    /**
     * Reports that no token could be obtained; the answer is only logged.
     */
    private void requestRegIdFail() {
        RegIdFailStatRequest regIdFailRequest = new RegIdFailStatRequest(context);
        regIdFailRequest.setNetworkListener(new NetworkListener() {
            @Override
            public void onNetworkComplete(int resCode, BaseResponse response) {
                FlkLogger.logTrace("<<RequestGetRegIdFail>> resCode => " + resCode + ", result => " + response.getResult());
            }
        });
        regIdFailRequest.sendRequest();
    }


    /**
     * Reports one package found by BlackListAsync. It is called from that class's background
     * thread and only logs the answer.
     */
    private void requestAppBlackStat(String packageName) {
        AppBlackStatRequest appBlackStatRequest = new AppBlackStatRequest(context, packageName, "1");
        appBlackStatRequest.setNetworkListener(new NetworkListener() {
            @Override
            public void onNetworkComplete(int resCode, BaseResponse response) {
                FlkLogger.logTrace("<<RequestAddAppBlackStat>> resCode => " + resCode + ", result => " + response.getResult());
            }
        });
        appBlackStatRequest.sendRequest();
    }


    /**
     * Server result 0 posts 3020 with "version" and "download-all" for checkVersion. Other results
     * and HTTP codes end here without any list work.
     */
    private void requestCurrentVersion() {
        VersionCheckRequest versionCheckRequest = new VersionCheckRequest(this);
        versionCheckRequest.setNetworkListener(new NetworkListener() {
            @Override
            public void onNetworkComplete(int resCode, BaseResponse response) {
                FlkLogger.logTrace("<<RequestCurrentVersion>> resCode => " + resCode + ", result => " + response.getResult());

                if (resCode == 200 && response != null) {
                    if (Integer.valueOf(response.getResult()) == 0) {
                        VersionCheckResponse versionCheckResponse = (VersionCheckResponse) response;

                        FlkLogger.logTrace("reason : " + versionCheckResponse.getReason());
                        FlkLogger.logTrace("version : " + versionCheckResponse.getVersion() + ", download-all : " + versionCheckResponse.getDownloadAll());

                        Message msg = handler.obtainMessage();
                        msg.what = 3020;

                        Bundle bundle = new Bundle();
                        bundle.putString("version", versionCheckResponse.getVersion());
                        bundle.putString("download-all", versionCheckResponse.getDownloadAll());
                        msg.setData(bundle);

                        handler.sendMessage(msg);
                    }
                }
            }
        });
        versionCheckRequest.sendRequest();
    }
    /**
     * Filled by loadSubscriptionList on API 30 and up.
     */
    private List<SubscriptionInfo> subscriptionInfos;

    /**
     * Puts the saved "XT" preference back as the host cookie; nothing happens when none was saved.
     */
    private void restoreCookie(){
        CookieManager cookieManager = CookieManager.getInstance();
        String XT = PreferenceUtil.getSharedPreference(this, "XT");
        FlkLogger.logTrace("Pref에서 불러온 XT : " + XT);
        if (XT != null) {
            FlkLogger.logTrace( "xtValue : "+XT);
            cookieManager.setCookie("https://service.example:8445", XT);
        }
    }
    /**
     * Chooses the list download. A missing or all-zero "smishing_ver", or schedule "M", means a
     * full download. Otherwise both versions are parsed as long values, and a lower local one asks
     * for the changes since it. Example: local 000000000100 and server 000000000105 give 100 <
     * 105, so requestChangeList("000000000100") runs; equal values send 3026. Long.parseLong
     * throws NumberFormatException on a non-numeric version.
     */
    private void checkVersion(final String version, final String schedule) {
        // 시스템에 설정된 정보 불러오기
        if (!PreferenceUtil.containsSP(context, "smishing_ver")) {
            FlkLogger.logTrace("sharedPrefs Empty");
            requestBlockList();
        } else {
            String smishingVer = PreferenceUtil.getSPString(context, "smishing_ver", "000000000000");
            if (smishingVer.equals("000000000000")) {
                FlkLogger.logTrace("sharedPrefs Empty2");
                requestBlockList();
            } else {
                if (schedule != null && schedule.length() > 0 && !schedule.equals("null")) {
                    if (schedule.equals("M")) {
                        requestBlockList();
                        return;
                    }
                }
                
                long currentVer = Long.parseLong(smishingVer);
                long downVer = Long.parseLong(version);
                FlkLogger.logDebug("Version=" + smishingVer);
                FlkLogger.logDebug("CurrentVer="+currentVer+" DownLoadVer="+downVer);

                if (currentVer < downVer) {
                    requestChangeList(smishingVer);
                } else {
                    //SPAM DB가 최신 상태 이다.
                    Message message = handler.obtainMessage();
                    message.what = 3026;
                    handler.sendMessage(message);
                }
            }
        }
    }

    /**
     * On HTTP 200 with result 0 it posts, in order: 3023 with the allow additions, one 3024 per
     * allow deletion, 3021 with the block additions, one 3022 per block deletion, and finally 3025
     * with the new version. Each item maps "d" to app_name and "n" to package. Any other outcome
     * posts nothing, so the stored version stays and the next check asks again.
     */
    private void requestChangeList(String version) {
        DownloadChangedRequest request = new DownloadChangedRequest(HybridMainActivity.this, version);
        request.setNetworkListener(new NetworkListener() {
            public void onNetworkComplete(int resCode, BaseResponse result) {
                FlkLogger.logTrace("<<RequestChangeListDownload>> resCode => " + resCode + ", result => " + result.getResult());

                if (resCode == HttpURLConnection.HTTP_OK) {
                    if (result != null && Integer.valueOf(result.getResult()) == 0) {
                        ListUpdateResponse resp = (ListUpdateResponse) result;
                        FlkLogger.logFlk2("result  :  " + resp.getResult());
                        FlkLogger.logFlk2("method : " + resp.getMethod());
                        FlkLogger.logFlk2("reason : " + resp.getReason());
                        FlkLogger.logFlk2("version : " + resp.getVersion());

                        ArrayList<HashMap<String, String>> list = resp.getWhiteAddList();
                        List<Bundle> packageAppList = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            HashMap<String, String> item = list.get(i);
                            FlkLogger.logTrace("WhiteList Name => : " + item.get("d") + ", PackageName => " + item.get("n"));

                            Bundle bundle = new Bundle();
                            bundle.putString("app_name", item.get("d"));
                            bundle.putString("package", item.get("n"));
                            packageAppList.add(bundle);
                        }

                        Message messageWhiteAdd = handler.obtainMessage();
                        messageWhiteAdd.what = 3023;
                        messageWhiteAdd.obj = packageAppList;
                        handler.sendMessage(messageWhiteAdd);

                        ArrayList<String> wl = resp.getWhiteDelList();
                        for (int i = 0; i < wl.size(); i++) {
                            String pName = wl.get(i);
                            FlkLogger.logTrace("WhiteList Delete PackageName => " + pName);
                            Message messageWhiteDel = handler.obtainMessage();
                            messageWhiteDel.what = 3024;
                            Bundle bundle = new Bundle();
                            bundle.putString("package", pName);
                            messageWhiteDel.setData(bundle);
                            handler.sendMessage(messageWhiteDel);
                        }


                        ArrayList<HashMap<String, String>> listb = resp.getBlackAddList();
                        List<Bundle> list2 = new ArrayList<>();
                        for (int i = 0; i < listb.size(); i++) {
                            HashMap<String, String> item = listb.get(i);
                            FlkLogger.logTrace("BlackList Name => : " + item.get("d") + ", PackageName => " + item.get("n"));

                            Bundle bundle = new Bundle();
                            bundle.putString("app_name", item.get("d"));
                            bundle.putString("package", item.get("n"));
                            list2.add(bundle);
                        }

                        Message messageBlackAdd = handler.obtainMessage();
                        messageBlackAdd.what = 3021;
                        messageBlackAdd.obj = list2;
                        handler.sendMessage(messageBlackAdd);

                        ArrayList<String> lb = resp.getBlackDelList();
                        for (int i = 0; i < lb.size(); i++) {
                            String pName = lb.get(i);
                            FlkLogger.logTrace("BlackList Delete PackageName => " + pName);

                            Message messageBlackDel = handler.obtainMessage();
                            messageBlackDel.what = 3022;
                            Bundle bundle = new Bundle();
                            bundle.putString("package", pName);
                            messageBlackDel.setData(bundle);
                            handler.sendMessage(messageBlackDel);
                        }

                        //SPAM_COP_CONTENT_URI 업데이트 성공
                        Message messageDone = handler.obtainMessage();
                        messageDone.what = 3025;
                        Bundle bundle = new Bundle();
                        bundle.putString("version", resp.getVersion());
                        messageDone.setData(bundle);
                        handler.sendMessage(messageDone);
                    }
                }
            }
        });
        request.sendRequest();
    }

    /**
     * Full download. It uses the same item mapping but sends only additions (3023, then 3021),
     * followed by 3025 with the server version.
     */
    private void requestBlockList() {
        DownloadAllRequest request = new DownloadAllRequest(HybridMainActivity.this);
        request.setNetworkListener(new NetworkListener() {
            public void onNetworkComplete(int resCode, BaseResponse result) {
                FlkLogger.logTrace("<<RequestAllListDownload>> resCode => " + resCode + ", result => " + result.getResult());
                if (resCode == HttpURLConnection.HTTP_OK) {
                    if (result != null && Integer.valueOf(result.getResult()) == 0) {
                        // Rows of type 1 and 2 are deleted only once the full lists are in, so a
                        // failed download keeps the old ones.
                        contentResolver.delete(AppListField.AppList.SPAMCOP_CONTENT_URI, "type IN (1,2)", null);
                        BlockListResponse resp = (BlockListResponse) result;
                        FlkLogger.logTrace("reason : " + resp.getReason());
                        FlkLogger.logTrace("version : " + resp.getVersion());
                        ArrayList<HashMap<String, String>> list = resp.getWhiteList();
                        List<Bundle> packageAppList = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            HashMap<String, String> item = list.get(i);
                            FlkLogger.logTrace("WhiteList Name => : " + item.get("d") + ", PackageName => " + item.get("n"));
                            Bundle bundle = new Bundle();
                            bundle.putString("app_name", item.get("d"));
                            bundle.putString("package", item.get("n"));
                            packageAppList.add(bundle);
                        }
                        FlkLogger.logTrace("WHITE LIST: " + list.size());
                        Message messageWhiteAdd = handler.obtainMessage();
                        messageWhiteAdd.what = 3023;
                        messageWhiteAdd.obj = packageAppList;
                        handler.sendMessage(messageWhiteAdd);

                        List<Bundle> packageBlockList;
                        ArrayList<HashMap<String, String>> listb = resp.getBlackList();
                        packageBlockList = new ArrayList<>();
                        FlkLogger.logFlk2("BlackList");
                        for (int i = 0; i < listb.size(); i++) {
                            HashMap<String, String> item = listb.get(i);
                            Bundle bundle = new Bundle();
                            bundle.putString("app_name", item.get("d"));
                            bundle.putString("package", item.get("n"));
                            packageBlockList.add(bundle);
                        }
                        FlkLogger.logTrace("BLACK LIST: " + listb.size());
                        Message messageBlackAdd = handler.obtainMessage();
                        messageBlackAdd.what = 3021;
                        messageBlackAdd.obj = packageBlockList;
                        handler.sendMessage(messageBlackAdd);

                        //SPAM_COP_CONTENT_URI 업데이트 성공
                        Message messageDone = handler.obtainMessage();
                        messageDone.what = 3025;
                        Bundle bundle = new Bundle();
                        bundle.putString("version", resp.getVersion());
                        messageDone.setData(bundle);
                        handler.sendMessage(messageDone);
                    }
                }
            }
        });
        request.sendRequest();
    }
    /**
     * Stores the whole cookie string under the given key.
     */
    private void saveCookie(String key, String value) {
        FlkLogger.logTrace( "저장된 COOKIE : "+value);
        PreferenceUtil.putSharedPreference(this, key, value);
    }

    /**
     * Removes the three keys that saveCookie and restoreCookie use.
     */
    private void deleteCookiePrefs(){
        FlkLogger.logTrace( "delete Preference Cookie Info!!");
        PreferenceUtil.removePref(this, "XT");
        PreferenceUtil.removePref(this, "AT");
        PreferenceUtil.removePref(this, "JSESSIONID");
    }

    /**
     * Posts form data to the start page: "ctn=" with the encrypted number, plus "&icc=" with the
     * MD5 hex of iccId when it is set. The bytes come from String.getBytes() in the platform
     * default charset.
     */
    private void postStartCtn() {
        String PATH_STARTCTN = "/spam/startCtn/android.do";
        String postData = "ctn=" + AppUtils.getEncryptedPhoneNumber(this);

        if (!TextUtils.isEmpty(iccId)) {
            postData += "&icc=" + AppUtils.md5Hex(iccId);
        }

        FlkLogger.logTrace("postData: " + postData);
        webView.postUrl("https://service.example:8445" + PATH_STARTCTN, postData.getBytes());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // CookieSyncManager only matters below API 21; onPause stops what this starts.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().startSync();
        }

        // Marks the phone step when the permissions are already granted. From API 30 that means
        // READ_PHONE_NUMBERS and READ_PHONE_STATE, on 23 to 29 READ_PHONE_STATE alone, and below
        // 23 it is always marked because permissions are granted at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            boolean isChecked1 = true;

            if (checkSelfPermission(Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED ||
                    checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                isChecked1 = false;
            }

            if (isChecked1) {
                FlkLogger.logError(" onResume ");
                completedSteps |= STEP_PHONE_PERMISSION;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean isChecked2 = true;
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                isChecked2 = false;
            }
            if (isChecked2) {
                completedSteps |= STEP_PHONE_PERMISSION;
            }
        } else {
            completedSteps |= STEP_PHONE_PERMISSION;
        }
        // Clearing checkPending lets the next stepHandler pass run the check again after a
        // visit to the exact alarm settings.
        if (exactAlarmSettingsOpened) {
            checkPending = false;
        }
        // This message starts the step sequence on first launch and checks again after each return
        // from settings or a permission dialog. If checkPending is still set, the pass returns at
        // once.
        stepHandler.sendEmptyMessage(1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the sync that onResume started, below API 21 only.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().stopSync();
        }
    }

    @Override
    public void onNetworkComplete(int resCode, BaseResponse result) {
        FlkLogger.logTrace("resCode => " + resCode + ", result => " + result.getResult());
    }

    /**
     * Compares the current phone number with the stored one after a SIM change. No number shows
     * the closing USIM dialog. A different number clears cookies, stores the new encrypted number
     * and shows DIALOG_CACHE_DELETE. The same number does nothing.
     */
    public void setCookieForUsimChange()
    {
        FlkLogger.logDebug("dodo setCookieForUsimChange 111");
        String ctn = AppUtils.getPhoneNumber(this);
        if (ctn == null || "".equals(ctn)){
            FlkLogger.logDebug("dodo setCookieForUsimChange 444");
            showUsimPopup(this);
        }else if (!isCtnUnchanged(ctn)) {
            FlkLogger.logDebug("dodo setCookieForUsimChange 666");
            removeCookies();
            // This stores AppUtils.encryptString output, while checkCtn stores
            // getEncryptedPhoneNumber output. isCtnUnchanged compares against encryptString, so
            // both must give the same text for the same number for the check to report no change.
            PreferenceUtil.putSharedPreference(context, "ctn", AppUtils.encryptString(context, ctn));
            showDataSimChangePopup(this);
        }
    }

    public void showUsimPopup(Context context) {
        ((HybridMainActivity) context).Show_Dialog(DIALOG_USIM, null);
    }

    public void showDataSimChangePopup(Context context) {
        ((HybridMainActivity) context).Show_Dialog(DIALOG_CACHE_DELETE, null);
    }

    // Returns true when the stored encrypted number matches the given one
    private boolean isCtnUnchanged(String ctn) {
        // No stored value counts as a changed number.
        if (PreferenceUtil.getSharedPreference(this, "ctn") == null) {
            return false;
        }
        String currentCtn = PreferenceUtil.getSharedPreference(this, "ctn");
        String ctn_compare = AppUtils.encryptString(context, ctn);

        if (currentCtn.equals(ctn_compare)) {
            return true;
        }

        return false;
    }

    /**
     * False below API 30; from there on, SimInfo decides.
     */
    private boolean isEsimDevice() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return false;
        }

        return this.esimDetector.isEsim();
    }

    /**
     * Replaces esimDetector and the subscription list on each call, so callers see current SIM
     * data.
     */
    private void loadSubscriptionList() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return;
        }
        this.esimDetector = new SimInfo(context);
        this.subscriptionInfos = this.esimDetector.getSubInfoList();
    }

    /**
     * True only on an eSIM device whose default data subscription has a carrier or display name
     * that isLguSubscription accepts. The subscription list is reloaded first.
     */
    private boolean isDefaultDataEsim() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return false;
        }
        loadSubscriptionList();
        if (this.esimDetector.isEsim() && this.subscriptionInfos != null) {
            for (SubscriptionInfo info : this.subscriptionInfos) {

                if (SubscriptionManager.getDefaultDataSubscriptionId() == info.getSubscriptionId())
                {
                    if (isLguSubscription(info)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same check as isDefaultDataEsim, but against SubscriptionManager.getDefaultSubscriptionId.
     */
    private boolean isDefaultVoiceEsim() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return false;
        }
        loadSubscriptionList();
        if (this.esimDetector.isEsim() && this.subscriptionInfos != null) {
            for (SubscriptionInfo info : this.subscriptionInfos) {
                if (SubscriptionManager.getDefaultSubscriptionId() == info.getSubscriptionId())
                {
                    if (isLguSubscription(info)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * onPageFinished refreshes both flags for each page.
     */
    private boolean esimSupported = false;
    private boolean localPage = false;

    /**
     * Exact, case-sensitive match against two fixed spellings, tried on the carrier name and then
     * on the display name. Null info or null names give false.
     */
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

    /**
     * The result depends only on the API level and esimDetector.isEsim, not on url.
     */
    private boolean isEsimSupported(String url) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (esimDetector.isEsim()) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Takes the text after the first '?' (the whole URL when there is none), splits it on '&' and
     * '=', and returns the value of the last matching key, or "" when the key is absent. Example:
     * "a.do?x=1&y=2&x=3" with "x" gives "3". A matching key with nothing after '=' throws
     * ArrayIndexOutOfBoundsException.
     */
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

    /**
     * Implemented in the native-lib library loaded by the static initializer; onCreate calls it
     * once, after setContentView.
     */
    public native void disablePtrace();

    private void noOp() {
        // Intentionally empty.
    }

    private void doNothing() {
        // Intentionally empty.
    }

    /**
     * Runs refreshPushBlacklist on a background thread. When it returns true, each package in the
     * push blacklist provider is decrypted and reported, then 3054 offers the blacklist screen.
     * When it returns false, only a log line follows.
     */
    private class BlackListAsync extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            if(AppListManager.refreshPushBlacklist(context.getPackageManager(), contentResolver)) {
                Cursor cursor = contentResolver.query(AppListField.AppList.PUSH_BLACKLIST_CONTENT_URI, null,null,null,null);
                if(cursor != null) {
                    if(cursor.getCount() > 0) {
                        while(cursor.moveToNext()) {
                            // Stored package names are encrypted, so they are decrypted before
                            // being reported.
                            String packageName = HexAesCipher.decrypt(cursor.getString(cursor.getColumnIndex("package_name")));
                            requestAppBlackStat(packageName);
                        }
                    }
                    cursor.close();
                }
                // 3054: blacklist check done
                Message m = handler.obtainMessage();
                m.what = 3054;
                handler.sendMessage(m);
            } else {
                FlkLogger.e("no blacklist app");
            }
            return null;
        }
    }

    /**
     * One instance is shared by both WebViews, so its callbacks may fire for either view.
     */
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
            // Lets the user choose: OK calls proceed; cancel calls cancel and then goes back, or
            // finishes when there is no history. The dialog cannot be cancelled and is not stored
            // in `dialog`, so the load waits until a button is pressed.
            FlkLogger.k("Error =>" + error.toString());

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


        /**
         * This four-argument form is the deprecated callback; from API 23, WebView calls it only
         * for main-frame errors. It sets isReceivedError, hides both overlays and loads the
         * bundled error page into webView, even when the failing view was notiWebView.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            FlkLogger.k("errorCode =>" + errorCode + ", description =>" + description + ", failingUrl =>" + failingUrl);

            isReceivedError = true;
            splashLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            webView.loadUrl("file:///android_asset/www/receivederrorpage.html");
        }

        /**
         * Builds a trust-all manager that is never installed.
         */
        private void trustAllHosts2() {
            FlkLogger.k("trustAllHosts() 2");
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
            // The auth key, token and device id go only to the app's own server, over https.
            if (!url.startsWith("https://service.example:8445/") || !url.contains(".do")) {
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
                // With "m=p" in the URL, the query string is dropped from the connection URL.
                if(url.contains("m=p")) {
                    String[] split = url.split("\\?");
                    aryUrl = new URL(split[0]);
                } else {
                    aryUrl = new URL(url);
                }

                HttpURLConnection conn = null;

                // Both branches end with an HttpURLConnection; the https cast is the only
                // difference.
                if (aryUrl.getProtocol().toLowerCase().equals("https")) {
                    conn = (HttpsURLConnection) aryUrl.openConnection();

                } else {
                    conn = (HttpURLConnection) aryUrl.openConnection();
                }

                // 연결 설정
                if (conn != null) {
                    // User-Agent takes AppUtils.getAuthKey, Cookie takes AppUtils.getAuthToken,
                    // and Req-Param takes the hashed device id. initSmishingState and mainHandler
                    // feed the first two through the matching setters.
                    conn.setRequestProperty("User-Agent", AppUtils.getAuthKey());
                    conn.setRequestProperty("Cookie", AppUtils.getAuthToken());
                    conn.setRequestProperty("Req-Param", AppUtils.getHashedDeviceId(context));

                    conn.setRequestProperty("Connection", "Keep-Alive");
                    conn.setDoInput(true);

                    conn.setReadTimeout(60000);
                    conn.setConnectTimeout(60000);
                    conn.setUseCaches(false);

                    // Only URLs containing android.do send a POST body here, with the same ctn and
                    // icc fields as postStartCtn. For other URLs the connection is configured, but
                    // no request is made in this method.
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
                        FlkLogger.e(conn.getURL().toString() + " senddata = " + sendData + " //시작페이지");

                        wr = conn.getOutputStream();
                        wr.write(sendData.getBytes(StandardCharsets.UTF_8));
                        wr.flush();

                        // The response is only logged. Every path returns the default result, so
                        // the WebView still loads the URL itself.
                        int responseCode = conn.getResponseCode();
                        FlkLogger.d("responseCode1=" + responseCode);
                        String getProperty = conn.getRequestProperty("Req-Param");
                        FlkLogger.d("getProperty1=" + getProperty);
                    }
                }

            } catch (Exception e1) {
                e1.printStackTrace();
                FlkLogger.k(e1.getMessage());
            } finally {
                // The output stream is closed in finally whether or not writing failed.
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

        /**
         * The base implementation forwards to the String overload above, so requests on newer API
         * levels still reach that code.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            FlkLogger.v("URL =>" + url);

            // localPage records whether the finished page is a bundled file: URL, such as the
            // error page.
            if(url != null && url.startsWith("file:")) {
                localPage = true;
            } else {
                localPage = false;
            }

            esimSupported = isEsimSupported(url);

            // Cookies are written to storage after each finished page.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().sync();
            } else {
                CookieManager.getInstance().flush();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            FlkLogger.d("URL =>" + url);
            try {
                // Each new page dismisses the stored dialog, then shows DIALOG_NETWORK_3G when
                // there is no connection.
                if(dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                if (!AppUtils.isInternetConnected(HybridMainActivity.this.context)) {
                    Show_Dialog(DIALOG_NETWORK_3G, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    View contentView;
    private Handler workHandler;

    private boolean loadingShown;
    private boolean pageLoaded;
    private boolean simChecked;
    private boolean tsmConnected;
    private boolean versionChecked;
    private boolean updatePending;


    private BroadcastReceiver stateReceiver;
    BroadcastReceiver receiver;

    static {
        // Loads native-lib when the class initializes, before disablePtrace can be called. A
        // missing library makes class initialization fail with UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
    }
}
