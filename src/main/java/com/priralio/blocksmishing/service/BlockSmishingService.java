/*
 * Runs the background side of an anti-smishing app: a started service that, according to the
 * "bs_mode" extra, checks the server's list version and then downloads either every list or only
 * the changes. Replies arrive in onNetworkComplete, which turns them into handler messages that
 * insert into or delete from the encrypted blacklist/whitelist table. A final list message saves
 * the new version and starts AppListAsync, which scans installed apps according to the shared mode
 * field. Push commands report events and remove rows. A repeating alarm is set on destroy and
 * cancelled on create.
 */
package com.priralio.blocksmishing.service;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;

import androidx.core.app.ActivityCompat;

import com.priralio.blocksmishing.AESCipher.HexAesCipher;
import com.priralio.blocksmishing.check.AppListManager;
import com.priralio.blocksmishing.network.NetworkListener;
import com.priralio.blocksmishing.provider.AppListField;
import com.priralio.blocksmishing.receiver.AppListReceiver;
import com.priralio.blocksmishing.request.AppStatRequest;
import com.priralio.blocksmishing.request.VersionCheckRequest;
import com.priralio.blocksmishing.request.DownloadChangedRequest;
import com.priralio.blocksmishing.request.RegIdAddRequest;
import com.priralio.blocksmishing.request.AppBlackStatRequest;
import com.priralio.blocksmishing.request.DownloadAllRequest;
import com.priralio.blocksmishing.response.BlockListResponse;
import com.priralio.blocksmishing.response.VersionCheckResponse;
import com.priralio.blocksmishing.response.ListUpdateResponse;
import com.priralio.blocksmishing.response.BaseResponse;
import com.priralio.blocksmishing.ui.BlacklistActivity;
import com.priralio.blocksmishing.ui.AppListActivity2;
import com.priralio.blocksmishing.ui.SecurityAlertActivity;
import com.priralio.blocksmishing.util.AppConstants;
import com.priralio.blocksmishing.util.AppUtils;
import com.priralio.blocksmishing.util.FlkLogger;
import com.priralio.blocksmishing.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the NetworkListener for the version and list requests it sends itself; the stat and
 * registration requests get their own anonymous listeners, so their replies never reach
 * onNetworkComplete below.
 */
public class BlockSmishingService extends Service implements NetworkListener {

    /**
     * The Class object is shared by every instance, so the version decision, the first-run popup
     * and the list task hold the same monitor even across service restarts.
     */
    private static final Object LOCK = BlockSmishingService.class;

    private Context context;
    private ContentResolver contentResolver;
    private PackageManager packageManager;
    /**
     * Written by each request method and read only by the log lines; nothing branches on it.
     */
    private String requestMethod;
    /**
     * Selects the work AppListAsync does: 0 queries the app list, 1 refreshes it and opens
     * AppListActivity2, 2 and 3 refresh the push blacklist. It is read when a list message is
     * handled, not when the request is sent.
     */
    private int mode;

    /**
     * Context, ContentResolver and PackageManager are not usable until the service is attached, so
     * the real values are set in onCreate.
     */
    public BlockSmishingService() {
        context = null;
        contentResolver = null;
        packageManager = null;
        mode = 0;
    }

    @Override public void onCreate() {
        super.onCreate();

        context = getApplicationContext();
        contentResolver = getContentResolver();
        packageManager = context.getPackageManager();

        // A new instance cancels the restart alarm that onDestroy of an earlier instance may have
        // left repeating.
        unregisterRestartAlram();
    }

    @Override public int onStartCommand(Intent intent, int flags, int startId) {

        FlkLogger.logTrace( " intent=>" + intent + ", flags=> " + flags + ", startId=> " + startId );

        // Every command starts from mode 0, so a command that does not set a mode leaves the list
        // task in plain query mode.
        mode = 0;

        if( intent != null ) {
            Bundle bundle = intent.getExtras();

            if(bundle != null) {

                // Bundle.getInt returns 0 when "bs_mode" is absent, so an intent without it falls
                // through to the final else branch.
                int command = bundle.getInt("bs_mode");

                if(command == AppConstants.BLOCK_SMISHING_MODE_BLACKLIST) { // - 블랙리스트 주기 체크

                    boolean isCheck = true;

                    // On the first blacklist command the flag is seeded as enabled, with random
                    // cycle and time values. Those values are stored here and never read in this
                    // class. Later runs only read the flag, so a stored false stops the check.
                    if(!PreferenceUtil.containsSP(context, "blacklist_check")) { // - 한번도 안들어온 경우
                        PreferenceUtil.putSPBoolean(context, "blacklist_check", true);
                        PreferenceUtil.putSPInt(context, "blacklist_cycle", AppUtils.getRandomInt(7, 1));
                        PreferenceUtil.putSPInt(context, "blacklist_time", AppUtils.getRandomInt(13, 8));
                    } else {
                        isCheck = PreferenceUtil.getSPBoolean(context, "blacklist_check", true);
                    }

                    FlkLogger.logTrace("BlackListCheck => " + isCheck);

                    if(isCheck) {
                        // Mode 2 makes the list task report each push-blacklisted package with act
                        // "2" and open BlacklistActivity.
                        mode = 2;
                        requestCurrentVersion();
                    }

                    // Each branch returns START_STICKY, so the system may restart the service
                    // after it is killed. It then calls onStartCommand with a null intent, which
                    // reaches only the final return.
                    return START_STICKY;

                } else if(command == AppConstants.BLOCK_SMISHING_MODE_BLACKLIST2) { // - 블랙리스트 주기 체크

                    boolean isCheck = true;

                    if(!PreferenceUtil.containsSP(context, "blacklist_check")) { // - 한번도 안들어온 경우
                        PreferenceUtil.putSPBoolean(context, "blacklist_check", true);
                        PreferenceUtil.putSPInt(context, "blacklist_cycle", AppUtils.getRandomInt(7, 1));
                        PreferenceUtil.putSPInt(context, "blacklist_time", AppUtils.getRandomInt(13, 8));
                    } else {
                        isCheck = PreferenceUtil.getSPBoolean(context, "blacklist_check", true);
                    }

                    FlkLogger.logTrace("BlackListCheck => " + isCheck);

                    if(isCheck) {
                        // Same first-run seeding as the branch above; only mode 3 differs, which
                        // reports with act "1" and shows the security alert dialog instead of
                        // BlacklistActivity.
                        mode = 3;
                        requestCurrentVersion();
                    }

                    return START_STICKY;

                } else if (command == AppConstants.SMISHING_MODE_PUSHLIST) {

                    String pkg_name = bundle.getString("pkg_name");

                    if (pkg_name != null && pkg_name.length() > 0) {

                        FlkLogger.logTrace("pkg_name =>" + pkg_name);

                        // The stat is sent from the event_id extra, not from the package name. The
                        // package name only selects the row to delete.
                        sendAddAppStat(bundle.getString("event_id"));
                        // - 감염 목록 DB삭제
                        String where_state = "package_name= '" + HexAesCipher.encrypt(pkg_name) + "'";
                        // The filter compares against the encrypted form, so this matches only
                        // rows whose package_name column was written with the same
                        // HexAesCipher.encrypt output.
                        contentResolver.delete(AppListField.AppList.PUSH_INFECTIONLIST_CONTENT_URI, where_state, null);

                    }

                    return START_STICKY;
                } else if (command == AppConstants.SMISHING_MODE_BLACKLIST) {

                    String pkg_name = bundle.getString("pkg_name");

                    if (pkg_name != null && pkg_name.length() > 0) {

                        FlkLogger.logTrace("pkg_name =>" + pkg_name);
                        // Reports the package with act "2" and touches no table.
                        sendAddAppBlackStat(pkg_name, "2");

                    }

                    return START_STICKY;

                } else if (command == AppConstants.SMISHING_MODE_PUSHBLACKLIST) {

                    String pkg_name = bundle.getString("pkg_name");

                    if (pkg_name != null && pkg_name.length() > 0) {

                        FlkLogger.logTrace("pkg_name =>" + pkg_name);

                        sendAddAppStat(bundle.getString("event_id"));
                        // - 감염 목록 DB삭제
                        String where_state = "package_name= '" + HexAesCipher.encrypt(pkg_name) + "'";
                        contentResolver.delete(AppListField.AppList.PUSH_INFECTIONLIST_CONTENT_URI, where_state, null);

                        // Combines the two branches above: event stat, infection-row delete, then
                        // the blacklist stat with act "2".
                        sendAddAppBlackStat(pkg_name, "2");

                    }

                    return START_STICKY;
                } else {

                    boolean isCheck = true;

                    // The smishing check flag is seeded true on first use, like blacklist_check. A
                    // stored false skips the CHECK request, but not the boot registration update
                    // below.
                    if(!PreferenceUtil.containsSP(context, "smishing_check")) { // - 한번도 안들어온 경우
                        PreferenceUtil.putSPBoolean(context, "smishing_check", true);
                    } else {
                        isCheck = PreferenceUtil.getSPBoolean(context, "smishing_check", true);
                    }

                    FlkLogger.logTrace("SmishingCheck => " + isCheck);

                    // Runs on boot whether or not the smishing check is enabled.
                    if(command == AppConstants.BLOCK_SMISHING_MODE_BOOT) {
                        updateRegId();
                    }

                    // - 중요 실행 분기 내용
                    if(isCheck) {
                        // Only CHECK sends a request; it sets mode 1 so that the list task
                        // refreshes the app list and opens AppListActivity2. START and BOOT only
                        // set mode 0, and no request or list task follows from here.
                        if(command == AppConstants.BLOCK_SMISHING_MODE_CHECK) {
                            mode = 1;
                            requestCurrentVersion();
                            return START_STICKY;
                        } else if(command == AppConstants.BLOCK_SMISHING_MODE_START || command == AppConstants.BLOCK_SMISHING_MODE_BOOT) {
                            mode = 0;
                        }
                    }
                }

            }
        }

        return START_STICKY;
    }

    @Override public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only; clients cannot bind to it.
        return null;
    }

    @Override public void onDestroy() {
        FlkLogger.logTrace("CALL");
        // Arms the restart alarm before the service goes away, so AppListReceiver gets the
        // SERVICE_START broadcast until the next onCreate cancels it.
        registerRestartAlram();
        super.onDestroy();
    }

    /**
     * Shows the notification popup at most once per install. The "noti" key is the marker, and it
     * is written before the system-app check, so even system apps, which never see the popup, are
     * marked.
     */
    public void Check_NotiPopup() {

        synchronized (LOCK) {
            try {

                if (!PreferenceUtil.containsSP(context, "noti")) {

                    PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

                    PreferenceUtil.putSPBoolean(context, "noti", true);

                    // Tests the FLAG_SYSTEM bit of this app's own ApplicationInfo; the popup opens
                    // only when the bit is clear.
                    if ((pinfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        // 시스템 앱이 아닐때
                        Intent intent = new Intent(context, SecurityAlertActivity.class);
                        intent.putExtra("type", AppConstants.NOTIPOPUP_TYPE_NOTI);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(intent);
                    }

                }

            } catch (PackageManager.NameNotFoundException e) {

                FlkLogger.logTrace("NameNotFoundException=>" + e);

            }

        }
    }

    /**************************
     * 서비스가 종료될때 알람등록해줌
     **************************/
    void registerRestartAlram() {
        // Component, action and request code 0 match unregisterRestartAlram exactly, so that its
        // cancel finds this alarm; a different action or request code would leave the alarm
        // repeating.
        Intent intent = new Intent(this, AppListReceiver.class);
        intent.setAction("com.priralio.blocksmishing.SERVICE_START");
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        PendingIntent sender;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On M and later the PendingIntent is immutable and replaces any existing one with the
            // same identity; before M no flags are passed.
            sender = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            sender = PendingIntent.getBroadcast(this, 0, intent, 0);
        }

        //서비스가 종료되면 10초 후에 알람이 발생되도록 합니다.
        long firstTime = SystemClock.elapsedRealtime();
        // Example: with elapsedRealtime at 100000 ms the first broadcast comes at 110000 ms, then
        // every 10000 ms. WAKEUP fires even while the device sleeps.
        firstTime += 10*1000;

        AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
        //이후 10초마다 반복
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, 10*1000, sender);
    }

    /**************************
     * 서비스가 시작시 알람을 취소함
     **************************/
    void unregisterRestartAlram() {
        // Rebuilds the same PendingIntent as registerRestartAlram; AlarmManager.cancel matches on
        // it, and nothing happens if no alarm is set.
        Intent intent = new Intent(this, AppListReceiver.class);
        intent.setAction("com.priralio.blocksmishing.SERVICE_START");
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        PendingIntent sender;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            sender = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            sender = PendingIntent.getBroadcast(this, 0, intent, 0);
        }

        AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
        // Cancelling does not start the service; it only stops further restart broadcasts.
        am.cancel(sender);
    }

    /**
     * Created without a Looper, so it is bound to the thread that builds the service, the main
     * thread. Network callbacks hand work here as messages, and each message runs in the order it
     * was sent.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch(msg.what) {
                case AppConstants.MSG_VERSION_CHECK:

                    Bundle bundle1 = msg.getData();

                    // Hands the server version and the "download-all" flag to the full-or-changed
                    // decision.
                    Start_BlockSmishing(bundle1.getString("version"), bundle1.getString("download-all"));

                    break;

                case AppConstants.MSG_BLACKLIST_INSERT:

                    Bundle bundle2 = msg.getData();

                    ContentValues insertValues = new ContentValues();
                    // Type 1 marks a blacklist row and type 2 a whitelist row; both go into the
                    // same table, with app and package names stored encrypted.
                    insertValues.put("type", 1);

                    insertValues.put("app_name", HexAesCipher.encrypt(bundle2.getString("app_name")));
                    insertValues.put("package_name", HexAesCipher.encrypt(bundle2.getString("package")));

                    contentResolver.insert(AppListField.AppList.SPAMCOP_CONTENT_URI, insertValues);

                    break;

                case AppConstants.MSG_BLACKLIST_DELETE:

                    Bundle bundle3 = msg.getData();

                    // Deletion matches only type 1 rows, so a package that is also whitelisted
                    // keeps its type 2 row.
                    String where = "type = 1 AND package_name IN ('" + HexAesCipher.encrypt(bundle3.getString("package")) + "')";

                    contentResolver.delete(AppListField.AppList.SPAMCOP_CONTENT_URI, where, null);

                    break;

                case AppConstants.MSG_WHITELIST_INSERT: // - 추가

                    Bundle bundle4 = msg.getData();

                    ContentValues insertValues4 = new ContentValues();
                    // Whitelist entry: same encrypted columns as the blacklist insert, with type
                    // 2.
                    insertValues4.put("type", 2);

                    insertValues4.put("app_name", HexAesCipher.encrypt(bundle4.getString("app_name")));
                    insertValues4.put("package_name", HexAesCipher.encrypt(bundle4.getString("package")));

                    contentResolver.insert(AppListField.AppList.SPAMCOP_CONTENT_URI, insertValues4);

                    break;

                case AppConstants.MSG_WHITELIST_DELETE: // - 삭제

                    Bundle bundle5 = msg.getData();

                    // Type 2 only, mirroring the blacklist delete.
                    String where2 = "type = 2 AND package_name IN ('" + HexAesCipher.encrypt(bundle5.getString("package")) + "')";

                    contentResolver.delete(AppListField.AppList.SPAMCOP_CONTENT_URI, where2, null);

                    break;

                case AppConstants.MSG_LIST_EXECUTE:

                    Bundle bundle6 = msg.getData();

                    // The version is saved only here, after all insert and delete messages queued
                    // before it have run. The next Start_BlockSmishing compares against this
                    // value.
                    PreferenceUtil.putSPString(context, "smishing_ver", bundle6.getString("version") );

                    // Passes mode as it is when this message runs; a command that arrived in
                    // between may have changed it.
                    new AppListAsync().execute(mode);

                    break;

                case AppConstants.MSG_LIST_EXECUTE2:

                    // Runs the same list task without touching the stored version. It is used when
                    // the stored list is current or the request failed.
                    new AppListAsync().execute(mode);

                    break;

                case AppConstants.MSG_SHOW_DIALOG:

                    // Sent only by mode 3 of the list task; it opens SecurityAlertActivity in
                    // blacklist form from the service context, which requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    Intent intent = new Intent(context, SecurityAlertActivity.class);
                    intent.putExtra("type", AppConstants.NOTIPOPUP_TYPE_BLACKLIST);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    context.startActivity(intent);

                    break;

            }



        }
    };

    /**
     * Chooses a full download, a changed-only download or no download. It runs on the handler
     * thread and holds LOCK, so it waits while a list task is running.
     */
    public void Start_BlockSmishing(String latest_ver, String downloadAll) {

        synchronized (LOCK) {
            if (!PreferenceUtil.containsSP(context, "smishing_ver")) { // - 한번도 안들어온 경우
                FlkLogger.logTrace("sharedPrefs Empty");
                requestDownloadAll();
            } else {
                String smishing_ver = PreferenceUtil.getSPString(context, "smishing_ver", "000000000000");

                // Twelve zeros mean no list has been stored yet, and a full download follows, as
                // when the key is missing.
                if (smishing_ver.equals("000000000000")) {
                    FlkLogger.logTrace("sharedPrefs Empty2");
                    requestDownloadAll();
                } else {

                    // Only the exact value "M" forces a full download. Null, empty and the literal
                    // text "null" all fall through to the version comparison.
                    if(downloadAll != null && downloadAll.length() > 0) {
                        if(!downloadAll.equals("null")) {
                            if(downloadAll.equals("M")) {
                                requestDownloadAll();
                                return;
                            }
                        }
                    }

                    // Both versions are compared as numbers. Example: stored "000000000005" and
                    // latest "000000000007" give 5 < 7, so only the changes since 5 are requested;
                    // if latest is "000000000005" the list is current and the task runs at once.
                    Long storedVersion = Long.parseLong(smishing_ver);
                    Long latestVersion = Long.parseLong(latest_ver);

                    if (storedVersion < latestVersion) {
                        requestDownloadChanged(smishing_ver);
                    } else {
                        // When nothing needs downloading, the list task still runs, through the
                        // same message as a failed request.
                        Message message = handler.obtainMessage();
                        message.what = AppConstants.MSG_LIST_EXECUTE2;
                        handler.sendMessage(message);
                    }
                }
            }
        }

    }

    /**
     * Starts the flow; the reply arrives as a VersionCheckResponse in onNetworkComplete.
     */
    private void requestCurrentVersion() {

        VersionCheckRequest versionCheckRequest = new VersionCheckRequest(this);
        versionCheckRequest.setNetworkListener(this);

        // Only the method of the most recent request is kept here, for the log; onNetworkComplete
        // goes by the class of the response, so requests that overlap are each handled as sent.
        requestMethod = versionCheckRequest.getConnectionMethod();
        FlkLogger.logTrace("mRequestMethod => " + requestMethod);
        versionCheckRequest.sendRequest();
    }

    /**
     * Fetches both lists whole; onNetworkComplete clears the table and reinserts every row.
     */
    private void requestDownloadAll() {

        DownloadAllRequest downloadAllRequest = new DownloadAllRequest(this);
        downloadAllRequest.setNetworkListener(this);

        requestMethod = downloadAllRequest.getConnectionMethod();
        FlkLogger.logTrace("mRequestMethod => " + requestMethod);
        downloadAllRequest.sendRequest();
    }

    /**
     * The stored version is sent so the server can return only what has changed since then, as add
     * and delete lists.
     */
    private void requestDownloadChanged(String versionsCode) {

        DownloadChangedRequest downloadChangedRequest = new DownloadChangedRequest(this, versionsCode);
        downloadChangedRequest.setNetworkListener(this);

        requestMethod = downloadChangedRequest.getConnectionMethod();
        FlkLogger.logTrace("mRequestMethod => " + requestMethod);
        downloadChangedRequest.sendRequest();
    }

    /**
     * Reports an event with act "2". On M and later it is sent only after a "gcm_ctn" value has
     * been stored; before M the stored value is not required.
     */
    private void sendAddAppStat( String event_id ) {

        FlkLogger.logTrace("event_id=>" + event_id);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if(PreferenceUtil.containsSP(context, "gcm_ctn")) {

                if (event_id != null && event_id.length() > 0) {
                    AppStatRequest appStatRequest = new AppStatRequest(context, event_id, "2");
                    appStatRequest.setNetworkListener(new NetworkListener() {
                        @Override public void onNetworkComplete(int resCode, BaseResponse baseResponse) {
                            FlkLogger.logTrace("<<RequestAddAppStat>> resCode => " + resCode + ", result => " + baseResponse.getResult());
                        }
                    });

                    appStatRequest.sendRequest();
                }

            }

        } else {

            if (event_id != null && event_id.length() > 0) {
                AppStatRequest appStatRequest = new AppStatRequest(context, event_id, "2");
                appStatRequest.setNetworkListener(new NetworkListener() {
                    @Override public void onNetworkComplete(int resCode, BaseResponse baseResponse) {
                        FlkLogger.logTrace("<<RequestAddAppStat>> resCode => " + resCode + ", result => " + baseResponse.getResult());
                    }
                });

                appStatRequest.sendRequest();
            }

        }

    }

    /**
     * Sends one blacklist stat for a package; act "2" is used by the push commands and mode 2, "1"
     * by mode 3. The reply is only logged.
     */
    private void sendAddAppBlackStat( String pkg_name, String act ) {

        FlkLogger.logTrace( "pkg_name=>" + pkg_name + ", act=>" + act );

        if (pkg_name != null && pkg_name.length() > 0) {
            AppBlackStatRequest appStatRequest = new AppBlackStatRequest( context, pkg_name, act );
            appStatRequest.setNetworkListener(new NetworkListener() {
                @Override public void onNetworkComplete(int resCode, final BaseResponse baseResponse) {

                    FlkLogger.logTrace("<<RequestAddAppBlackStat>> resCode => " + resCode + ", result => " + baseResponse.getResult());

                }
            });

            appStatRequest.sendRequest();
        }

    }

    /**
     * Resends the stored registration id when the phone number read now differs from the stored
     * "gcm_ctn". Without READ_PHONE_STATE on M and later it returns before reading the number.
     */
    private void updateRegId() {
        FlkLogger.logTrace("CALL");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
                return;
            }

        }

        // The number is read before the key check, so a device with no "gcm_ctn" stored reads it
        // and sends nothing.
        String gcm_ctn_new = AppUtils.getPhoneNumber(context);

        if(PreferenceUtil.containsSP(context, "gcm_ctn")) {

            String gcm_ctn_old = PreferenceUtil.getSPString(context, "gcm_ctn", null);

            // The request is sent only when the current device id is read and differs from the
            // stored one. The stored "gcm_ctn" is not updated here.
            if (gcm_ctn_new != null && !gcm_ctn_new.equals(gcm_ctn_old)) {

                String reg_id = PreferenceUtil.getSPString(context, "gcm_reg_id", null);

                RegIdAddRequest regIdAddRequest = new RegIdAddRequest(context, reg_id);
                regIdAddRequest.setNetworkListener(new NetworkListener() {
                    @Override public void onNetworkComplete(int i, BaseResponse baseResponse) {
                        FlkLogger.logTrace("<<RequestRegIdAdd>> resCode => " + i + ", result => " + baseResponse.getResult());

                        // Any non-200 code or non-zero result clears "gcm_reg_id" to an empty
                        // string; a zero result leaves it as is.
                        if( i == 200 && baseResponse != null) {
                            int result = Integer.valueOf(baseResponse.getResult());

                            if(result != 0) {
                                PreferenceUtil.putSPString(context, "gcm_reg_id", "" );
                            }
                        } else {
                            PreferenceUtil.putSPString(context, "gcm_reg_id", "" );
                        }

                    }
                });
                regIdAddRequest.setTimeout(true);
                regIdAddRequest.sendRequest();

            }

        }

    }

    /**
     * Branches on the response class. Only HTTP 200 with result 0 changes data; a non-zero result
     * does nothing, and any other code runs the list task on the current data.
     */
    @Override public void onNetworkComplete(int resCode, BaseResponse baseResponse) {

        FlkLogger.logTrace("resCode => " + resCode + ", result => " + baseResponse.getResult() + ", mRequestMethod => " + requestMethod);

        if( resCode == 200 && baseResponse != null) {
            int errcode = Integer.valueOf(baseResponse.getResult());

            if (errcode == 0) {
                // The parser builds one response class per method sent, so the class tells which
                // request this reply answers even when a later request has changed requestMethod.
                if (baseResponse instanceof VersionCheckResponse) {
                    VersionCheckResponse response = (VersionCheckResponse) baseResponse;
                    FlkLogger.logTrace("reason : " + response.getReason() );
                    FlkLogger.logTrace("version : " + response.getVersion() + ", download-all : " + response.getDownloadAll() );

                    Message msg = handler.obtainMessage();
                    msg.what = AppConstants.MSG_VERSION_CHECK;
                    Bundle bundle = new Bundle();
                    bundle.putString("version", response.getVersion());
                    bundle.putString("download-all", response.getDownloadAll());
                    msg.setData(bundle);
                    handler.sendMessage(msg);

                } else if (baseResponse instanceof BlockListResponse) {

                    // A full download clears every type 1 and type 2 row once its reply is in, so
                    // a failed request keeps the old lists. The 3021/3023 messages that follow
                    // then rebuild the table from empty instead of adding duplicates beside old
                    // rows.
                    contentResolver.delete(AppListField.AppList.SPAMCOP_CONTENT_URI, "type IN (1,2)", null);

                    BlockListResponse response = (BlockListResponse) baseResponse;
                    FlkLogger.logTrace("reason : " + response.getReason());
                    FlkLogger.logTrace("version : " + response.getVersion());

                    // Whitelist entries are sent before blacklist entries; each message carries
                    // the plain names from keys "d" and "n", and the handler encrypts them on
                    // insert.
                    ArrayList<HashMap<String, String>> list = response.getWhiteList();
                    for(int i=0;i<list.size();i++) {
                        HashMap<String, String> hashMap = list.get(i);
                        FlkLogger.logTrace("WhiteList Name => : " + hashMap.get("d") + ", PackageName => " + hashMap.get("n"));

                        Message msg = handler.obtainMessage();
                        msg.what = AppConstants.MSG_WHITELIST_INSERT; // - 추가
                        Bundle bundle = new Bundle();
                        bundle.putString("app_name", hashMap.get("d"));
                        bundle.putString("package", hashMap.get("n"));
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }

                    ArrayList<HashMap<String, String>> list2 = response.getBlackList();
                    FlkLogger.logFlk2("BlackList");
                    for(int i=0;i<list2.size();i++) {
                        HashMap<String, String> hashMap = list2.get(i);
                        FlkLogger.logTrace("BlackList Name => : " + hashMap.get("d") + ", PackageName => " + hashMap.get("n"));

                        Message msg = handler.obtainMessage();
                        msg.what = AppConstants.MSG_BLACKLIST_INSERT;
                        Bundle bundle = new Bundle();
                        bundle.putString("app_name", hashMap.get("d"));
                        bundle.putString("package", hashMap.get("n"));
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }

                    // Queued after every insert message, so the version is saved and the scan
                    // starts only after the table is complete.
                    Message msg = handler.obtainMessage();
                    msg.what = AppConstants.MSG_LIST_EXECUTE;
                    Bundle bundle = new Bundle();
                    bundle.putString("version", response.getVersion());
                    msg.setData(bundle);
                    handler.sendMessage(msg);

                } else if (baseResponse instanceof ListUpdateResponse) {

                    ListUpdateResponse response = (ListUpdateResponse) baseResponse;

                    FlkLogger.logFlk2("result  :  " + response.getResult());
                    FlkLogger.logFlk2("method : " + response.getMethod());
                    FlkLogger.logFlk2("reason : " + response.getReason());
                    FlkLogger.logFlk2("version : " + response.getVersion());

                    // The order is white adds, white deletes, black adds, black deletes. Example:
                    // a package in both black_add_list and black_del_list is inserted and then
                    // removed, so it ends up absent.
                    ArrayList<HashMap<String, String>> white_add_list = response.getWhiteAddList();
                    for(int i=0;i<white_add_list.size();i++) {
                        HashMap<String, String> hashMap = white_add_list.get(i);
                        FlkLogger.logTrace("WhiteList Name => : " + hashMap.get("d") + ", PackageName => " + hashMap.get("n"));

                        Message msg = handler.obtainMessage();
                        msg.what = AppConstants.MSG_WHITELIST_INSERT;
                        Bundle bundle = new Bundle();
                        bundle.putString("app_name", hashMap.get("d"));
                        bundle.putString("package", hashMap.get("n"));
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }

                    ArrayList<String> white_del_list = response.getWhiteDelList();
                    for(int i=0;i<white_del_list.size();i++) {
                        String pkg_name = white_del_list.get(i);
                        FlkLogger.logTrace("WhiteList Delete PackageName => " + pkg_name);
                        Message msg = handler.obtainMessage();
                        msg.what = AppConstants.MSG_WHITELIST_DELETE;
                        Bundle bundle = new Bundle();
                        bundle.putString("package", pkg_name);
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }

                    ArrayList<HashMap<String, String>> black_add_list = response.getBlackAddList();
                    for(int i=0;i<black_add_list.size();i++) {
                        HashMap<String, String> hashMap = black_add_list.get(i);
                        FlkLogger.logTrace("BlackList Name => : " + hashMap.get("d") + ", PackageName => " + hashMap.get("n"));

                        Message msg = handler.obtainMessage();
                        msg.what = AppConstants.MSG_BLACKLIST_INSERT;
                        Bundle bundle = new Bundle();
                        bundle.putString("app_name", hashMap.get("d"));
                        bundle.putString("package", hashMap.get("n"));
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }

                    ArrayList<String> black_del_list = response.getBlackDelList();
                    for(int i=0;i<black_del_list.size();i++) {
                        String pkg_name = black_del_list.get(i);
                        FlkLogger.logTrace("BlackList Delete PackageName => " + pkg_name);
                        Message msg = handler.obtainMessage();
                        msg.what = AppConstants.MSG_BLACKLIST_DELETE;
                        Bundle bundle = new Bundle();
                        bundle.putString("package", pkg_name);
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }

                    // Same closing step as the full download: save the version, then run the list
                    // task.
                    Message msg = handler.obtainMessage();
                    msg.what = AppConstants.MSG_LIST_EXECUTE;
                    Bundle bundle = new Bundle();
                    bundle.putString("version", response.getVersion());
                    msg.setData(bundle);
                    handler.sendMessage(msg);

                }
            }


        } else {
            // A failed request still runs the list task, using the lists already stored.
            Message msg = handler.obtainMessage();
            msg.what = AppConstants.MSG_LIST_EXECUTE2;
            handler.sendMessage(msg);
        }

    }

    /**
     * Runs the app scan off the main thread, holding LOCK, so two list tasks or a version decision
     * never run through the lists at once.
     */
    private class AppListAsync extends AsyncTask<Integer, Void, Void> {

        @Override
        protected Void doInBackground(Integer... params) {
            synchronized (LOCK) {

                FlkLogger.logTrace("params[0] =>" + params[0] );

                // The single Integer argument is the mode captured when the list message ran.
                if(params[0] == 1) {
                    AppListManager.refreshAppList(packageManager, contentResolver);

                    Intent intent = new Intent(context, AppListActivity2.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    startActivity(intent);

                } else if(params[0] == 0) {
                    // Mode 0 only queries the app list and opens no screen.
                    AppListManager.queryAppList(packageManager, contentResolver);
                } else if(params[0] == 2) {

                    // Reports and opens a screen only when refreshPushBlacklist returns true;
                    // otherwise mode 2 ends silently.
                    if(AppListManager.refreshPushBlacklist(context.getPackageManager(), contentResolver)) {

                        Cursor cursor = contentResolver.query(AppListField.AppList.PUSH_BLACKLIST_CONTENT_URI, null, null, null, null);

                        if (cursor != null) {

                            // getCount() > 0 stops the loop at once on an empty result; otherwise
                            // moveToNext walks each row from before the first.
                            while (cursor.getCount() > 0 && cursor.moveToNext()) {
                                String pkg_name = cursor.getString(cursor.getColumnIndex("package_name"));
                                // Stored names are encrypted, so each is decrypted before being
                                // reported with act "2".
                                sendAddAppBlackStat( HexAesCipher.decrypt(pkg_name), "2" );
                            }

                            cursor.close();
                        }

                        Intent intent = new Intent(context, BlacklistActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(intent);

                    }

                } else if(params[0] == 3) {

                    if(AppListManager.refreshPushBlacklist(context.getPackageManager(), contentResolver)) {

                        Cursor cursor = contentResolver.query(AppListField.AppList.PUSH_BLACKLIST_CONTENT_URI, null, null, null, null);

                        if (cursor != null) {

                            while (cursor.getCount() > 0 && cursor.moveToNext()) {
                                String pkg_name = cursor.getString(cursor.getColumnIndex("package_name"));
                                // Mode 3 reports with act "1" instead of "2".
                                sendAddAppBlackStat( HexAesCipher.decrypt(pkg_name), "1" );
                            }

                            cursor.close();
                        }

                        // The dialog is shown through the handler instead of from this background
                        // thread.
                        Message message = handler.obtainMessage();
                        message.what = AppConstants.MSG_SHOW_DIALOG;
                        handler.sendMessage(message);

                    }

                }

            }

            return null;
        }
    }

}
