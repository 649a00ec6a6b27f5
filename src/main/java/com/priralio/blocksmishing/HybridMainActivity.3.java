package com.priralio.blocksmishing;

import android.Manifest;
import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.firebase.iid.FirebaseInstanceId;
import com.priralio.blocksmishing.network.NetworkCallback;
import com.priralio.blocksmishing.service.BlockSmishingService;
import com.priralio.blocksmishing.util.AppUtils;
import com.priralio.blocksmishing.util.LogUtil;
import com.priralio.blocksmishing.util.PreferenceUtil;
import com.priralio.blocksmishing.widget.MessageDialog;
import java.util.ArrayList;
import java.util.List;

/**
 * Startup proceeds as a series of steps. Each finished step sets a bit in completedSteps, clears
 * stepInProgress and sends message 1 to stateHandler so the next pending step can start.
 */
public class HybridMainActivity extends AppCompatActivity implements NetworkCallback {

    private final Handler uiHandler;

    private Context appContext;
    private ContentResolver contentResolver;
    TelephonyManager telephonyManager;
    private MessageDialog dialog;
    private WebView webView;

    //FCM
    private String lastAction;
    private boolean isTokenRetried;
    private boolean isRegUpdate;

    // bit flags of the finished startup steps
    private int completedSteps;
    /**
     * Set while a step waits on a dialog, permission prompt or settings screen. Every completion
     * path clears it just before sending message 1.
     */
    private boolean stepInProgress;
    private Handler stateHandler;

    private BroadcastReceiver broadcastReceiver;
    BroadcastReceiver networkReceiver;

    private boolean isNotiList;
    private boolean usimCheckOnFocus;

    private String notiUrl;

    private FirebaseInstanceId firebaseInstanceId;

    private ActivityResultLauncher<Intent> activityResultLauncher;
    private boolean cookieResetNeeded;

    /**
     * State 2000 finishes step 0x20. State 2002 is only logged and leaves the steps as they are.
     * Any other value closes the activity.
     */
    void handleState(int state) {
        LogUtil.d("handleState state: " + state);
        if (state != 2000) {
            if (state != 2002) {
                LogUtil.d("handleState default finish!! ");
                finish();
            } else {
                LogUtil.d(" state: " + state);
            }
        } else {
            this.completedSteps |= 0x20;
            this.stepInProgress = false;
            this.stateHandler.sendEmptyMessage(1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preInit();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        setContentView(R.layout.hybrid_main);
        disablePtrace();
        initContext();
        registerNetworkReceiver();
        if (this.isNotiList) {
            notiUrl = getIntent().getStringExtra("noti_url");
        }
        LogUtil.k("mIsNotiList => " + this.isNotiList);
        registerLiveUpdateReceiver();
        this.isRegUpdate = false;

        // Registered in onCreate because an activity result launcher must be registered before the
        // activity is started.
        activityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // Below API 31 there is no exact-alarm permission, and this callback then does
                    // nothing.
                    if (Build.VERSION.SDK_INT >= 31) {
                        if (((AlarmManager) getSystemService(Context.ALARM_SERVICE)).canScheduleExactAlarms()) {
                            completedSteps |= 2;
                            stepInProgress = false;
                            stateHandler.sendEmptyMessage(1);
                        } else {
                            // Each time the user comes back without granting, the settings screen
                            // opens again. Bit 2 is set only once exact alarms are allowed.
                            Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:" + appContext.getPackageName()));
                            activityResultLauncher.launch(intent);
                        }
                    }
                });

    }

    private void initContext() {
        this.appContext = getApplicationContext();
        this.contentResolver = getContentResolver();
        // This runs before loadSubscriptionList and before onCreate reads noti_url, so isNotiList
        // must be set here first.
        this.isNotiList = getIntent().getBooleanExtra("type", false);
        loadSubscriptionList();
        this.telephonyManager = (TelephonyManager) this.appContext.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The user may have changed the USIM while the app was in the background. The subscription
        // list and cookie are refreshed a second after focus returns.
        if (hasFocus && this.usimCheckOnFocus) {
            scheduleCookieSync(1000L);
        }
    }

    /**
     * This posts to the main looper, so the reload and cookie update run on the UI thread
     * whichever thread calls it.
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
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction("network_check_not_lte");
        intentFilter2.addAction("network_check_3g_lte");
        intentFilter2.addAction("android.intent.action.AIRPLANE_MODE");
        intentFilter2.addAction("android.intent.action.SIM_STATE_CHANGED");
        registerReceiver(this.networkReceiver, intentFilter2);
    }

    private void registerLiveUpdateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.lgt.appstore.LIVE_UPDATE_AUTO");
        filter.addAction("com.priralio.appstore.VERSIONCHECK");
        registerReceiver(this.broadcastReceiver, filter);
    }

    private void initSmishingState() {
        LogUtil.k("init2()");

        // 앱 서비스 시작
        if (!AppUtils.isServiceRunning(this.appContext, getPackageName()) && Build.VERSION.SDK_INT < 26) {
            startService(new Intent(this, BlockSmishingService.class));
        }

        String ctn = AppUtils.getPhoneNumber(this.appContext);

        // The first run stores the phone number. On later runs a different number sets isRegUpdate
        // so the registration is sent again.
        if (!PreferenceUtil.containsSP(this.appContext, "gcm_ctn")) {
            PreferenceUtil.putSPString(this.appContext, "gcm_ctn", ctn);
        } else if (!ctn.equals(PreferenceUtil.getSPString(this.appContext, "gcm_ctn", null))) {
            this.isRegUpdate = true;
        }

        // blacklist 초기화
        if (!PreferenceUtil.containsSP(this.appContext, "blacklist_check")) {
            PreferenceUtil.putSPBoolean(this.appContext, "blacklist_check", true);
            PreferenceUtil.putSPInt(this.appContext, "blacklist_cycle", AppUtils.getRandomInt(7, 1));
            PreferenceUtil.putSPInt(this.appContext, "blacklist_time", AppUtils.getRandomInt(13, 8));

            // The default of 8 applies only if the value just stored cannot be read back.
            long mAlarmSettingTime = AppUtils.setDateTime(
                    PreferenceUtil.getSPInt(this.appContext, "blacklist_time", 8)
            );

            LogUtil.d(" dodo, registerBlackListAlarm 설마여기 ");
            // 랜덤 시간 알람
            AppUtils.registerBlackListAlarm(this.appContext, mAlarmSettingTime, true);
        }

        // smishing 업데이트 키 없음
        if (!PreferenceUtil.containsSP(this.appContext, "install_check")) {
            LogUtil.e("no Defines.PFS_KEY_INSTALL_CHECK");
            PreferenceUtil.putSPString(this.appContext, "smishing_ver", "000000000000");
            this.uiHandler.sendEmptyMessageDelayed(9987, 5000);
            PreferenceUtil.putSPBoolean(this.appContext, "install_check", true);
        } else {
            LogUtil.e("yes Defines.PFS_KEY_INSTALL_CHECK");
            this.uiHandler.sendEmptyMessageDelayed(9989, 5000);
        }

        // The retry flag is cleared so that an empty token first schedules a retry (9992) instead
        // of the give-up message (9991).
        this.isTokenRetried = false;
        fetchFcmToken();
        checkCtn();
        handleReceivedData();
        // The auth key comes from the WebView user agent, so webView must already be set up when
        // this runs.
        AppUtils.setAuthKey(this.webView.getSettings().getUserAgentString());
        CookieManager cookieInstance = CookieManager.getInstance();
        LogUtil.k("불러온 COOKIE : " + (cookieInstance.getCookie("https://filter-host.example:8445") != null ? "***" : null));
        String cookie = cookieInstance.getCookie("https://filter-host.example:8445");
        // A cookie without JSESSIONID is treated as having no session, and the saved copy is
        // restored. A valid one is saved under XT and written back.
        if (cookie == null || !cookie.contains("JSESSIONID")) {
            restoreCookie();
        } else {
            PreferenceUtil.putSharedPreference(this, "XT", cookie);
            AppUtils.setAuthToken(cookie);
            cookieInstance.setCookie("https://filter-host.example:8445", cookie);
        }
        // CookieManager.flush exists from API 21. Older versions need CookieSyncManager to write
        // cookies to storage.
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
        this.uiHandler.sendEmptyMessageDelayed(9998, 1300);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        LogUtil.d("onRequestPermissionsResult, requestCode: " + requestCode);

        switch (requestCode) {
            case 1001: // 전화 권한
                // A denial the system will not ask about again shows dialog 2148 and stops the
                // loop. A denial that can still be asked about closes the activity.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] != 0) {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                            LogUtil.d(permissions[i] + " " + grantResults[i]);
                            Show_Dialog(2148, null);
                            break;
                        }
                        finish();
                    }
                }
                // Bit 1 is set only when every phone permission was granted.
                if (allGranted(grantResults)) {
                    this.completedSteps |= 1;
                    this.stepInProgress = false;
                    this.stateHandler.sendEmptyMessage(1);
                }
                return;

            case 1002: // 알림 권한
                // The notification step counts as done whether the user grants the permission or
                // not.
                this.completedSteps |= 4;
                this.stepInProgress = false;
                this.stateHandler.sendEmptyMessage(1);
                return;

            case 1003: // 정확한 알람 권한
                showExactAlarmDialog();
                return;
        }
    }

    private void requestPhonePermissions() {
        if (Build.VERSION.SDK_INT >= 23) {
            // From API 30 the phone number needs READ_PHONE_NUMBERS in addition to
            // READ_PHONE_STATE.
            if (Build.VERSION.SDK_INT >= 30) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS}, 1001);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1001);
            }
        }
    }

    private void requestNotificationPermission() {
        // POST_NOTIFICATIONS exists only from API 33. On older versions the step completes at
        // once.
        if (Build.VERSION.SDK_INT >= 33) {
            List<String> notificationPermissionsToRequest = new ArrayList<>();
            notificationPermissionsToRequest.add(Manifest.permission.POST_NOTIFICATIONS);
            ActivityCompat.requestPermissions(
                    this,
                    notificationPermissionsToRequest.toArray(new String[0]),
                    1002
            );
        } else {
            this.completedSteps |= 4;
            this.stepInProgress = false;
            this.stateHandler.sendEmptyMessage(1);
        }
    }

    private void showExactAlarmDialog() {
        if (Build.VERSION.SDK_INT >= 31) {
            if (((AlarmManager) getSystemService(Context.ALARM_SERVICE)).canScheduleExactAlarms()) {
                // cookieResetNeeded is set when the user is sent to settings and cleared once the
                // permission is confirmed.
                this.cookieResetNeeded = false;
                markExactAlarmGranted();
            } else {
                MessageDialog.Builder builder = new MessageDialog.Builder(this, true);
                builder.setTitle("접근 권한 안내");
                // The positive button closes the app. Only the negative button leads to the
                // settings screen.
                builder.setMessage(R.string.dialog_permission_10);
                builder.setPositiveButton(R.string.str_end, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        HybridMainActivity.this.dialog.dismiss();
                        finish();
                    }
                });
                builder.setNegativeButton(R.string.str_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        try {
                            HybridMainActivity.this.dialog.dismiss();
                            cookieResetNeeded = true;
                            Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:" + appContext.getPackageName()));
                            // The result comes back as request code 1003 and is checked again in
                            // showExactAlarmDialog.
                            startActivityForResult(intent, 1003);
                        } catch (Exception unused) {
                        }
                    }
                });
                this.dialog = builder.create();
                this.dialog.show();
            }
        } else {
            markExactAlarmGranted();
        }
    }

    /**
     * Bit 2 marks the exact-alarm step as done.
     */
    private void markExactAlarmGranted() {
        this.completedSteps |= 2;
        this.stepInProgress = false;
        this.stateHandler.sendEmptyMessage(1);
    }

    /**
     * 0 is PackageManager.PERMISSION_GRANTED. An empty array counts as all granted.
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
     * This work runs on a background thread, so results go back to the UI only as uiHandler
     * messages. The fields it writes are shared with the UI thread.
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
                        LogUtil.k("FCM Token = ***");
                    }

                    // The first token is stored and marks the registration for update. A missing
                    // token schedules a retry after 3 seconds, or 9991 once a retry has already
                    // happened.
                    if (!PreferenceUtil.containsSP(appContext, "gcm_reg_id")) {
                        if (gcmToken == null || gcmToken.length() <= 0) {
                            if (!isTokenRetried) {
                                uiHandler.sendEmptyMessageDelayed(9992, 3000);
                            } else {
                                uiHandler.sendEmptyMessageDelayed(9991, 100);
                            }
                            return null;
                        }
                        PreferenceUtil.putSPString(appContext, "gcm_reg_id", gcmToken);
                        lastAction = gcmToken;
                        isRegUpdate = true;
                    } else if (gcmToken != null && gcmToken.length() > 0) {
                        lastAction = PreferenceUtil.getSPString(appContext, "gcm_reg_id", null);
                        if (!lastAction.equals(gcmToken)) {
                            PreferenceUtil.putSPString(appContext, "gcm_reg_id", gcmToken);
                            lastAction = gcmToken;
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
                        PreferenceUtil.putSPString(appContext, "gcm_reg_id", gcmToken);
                        isRegUpdate = true;
                    }
                    LogUtil.k("regId => " + (lastAction != null ? "***" : null) + ", getDeviceUUID=>" + AppUtils.getOrCreateUuid(appContext));
                    // Message 9990 sends the registration when either the token or the phone
                    // number changed.
                    if (isRegUpdate) {
                        LogUtil.k("mIsRegUpdate");
                        uiHandler.sendEmptyMessageDelayed(9990, 100);
                    }
                } catch (Exception e) {
                    LogUtil.k("IOException => " + e);
                }
                return null;
            }
        }.execute(new Void[]{null, null, null});
    }
}
