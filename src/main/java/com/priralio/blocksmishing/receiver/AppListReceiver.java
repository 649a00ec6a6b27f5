/*
 * Routes boot, service-control and package install/remove broadcasts to BlockSmishingService. Each
 * request is an explicit component intent whose "bs_mode" extra tells the service what to do. On
 * boot it also re-registers the V3, blacklist and KISA alarms from their stored settings. Installs
 * start a check only for a narrow set of SMS-capable user apps. Removals are classified through
 * AppListManager lookups and mapped to one of three service modes.
 */
package com.priralio.blocksmishing.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.priralio.blocksmishing.check.AppListManager;
import com.priralio.blocksmishing.service.BlockSmishingService;
import com.priralio.blocksmishing.util.AppConstants;
import com.priralio.blocksmishing.util.AppUtils;
import com.priralio.blocksmishing.util.FlkLogger;
import com.priralio.blocksmishing.util.PreferenceUtil;

import java.util.List;

/**
 * 부팅완료, 서비스 요청, 패키지 등록/삭제에 의한 처리
 */
public class AppListReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Each branch compares getAction with equals, so an unlisted action falls through every
        // branch and does nothing.
        FlkLogger.logTrace("AppListReceiver onReceive getAction =>"  + intent.getAction());

        // 부팅완료 후
        if ( intent.getAction().equals("android.intent.action.BOOT_COMPLETED") ) {
            FlkLogger.logTrace("ACTION_BOOT_COMPLETED");

            // 1. 서비스 재시작 처리 1014
            Intent subIntent = new Intent();
            subIntent.setComponent(new ComponentName(context.getPackageName(), BlockSmishingService.class.getName()));
            subIntent.putExtra("bs_mode", AppConstants.BLOCK_SMISHING_MODE_BOOT);
            subIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            context.startService(subIntent);

            // 2. v3 알람 재시작
            if (PreferenceUtil.getSharedPreferenceBoolean(context, "V3CHECKED")) {
                // Runs only when the V3 option was stored as on. The values 7 here and 8 below are
                // the fallbacks handed to setDateTime when no time is stored.
                AppUtils.registerV3Alarm(context,
                        AppUtils.setDateTime(PreferenceUtil.getSharedPreferenceInt(context, "V3TIME", 7)),
                        true
                );
            }

            // 3. 블랙리스트 알람 재시작
            if ( PreferenceUtil.getSPBoolean(context, "blacklist_check", true) ) {
                // blacklist_check defaults to true, as in AlarmReceiver, so this alarm is
                // re-registered unless false was stored.
                AppUtils.registerBlackListAlarm(context,
                        AppUtils.setDateTime(PreferenceUtil.getSPInt(context, "blacklist_time", 8)),
                        true
                );
            }

            // 4. kisa 알람 재시작
            if (PreferenceUtil.getSPInt(context, "kisa_alarm", 0) > 0) {
                // The default here is 0, unlike 2 in AlarmReceiver, so the KISA countdown resumes
                // only when a positive count was stored. The first run after boot comes 1 hour
                // later, not the usual 3.
                AppUtils.scheduleKisaAlarm(context,
                        AppUtils.getTimeAfterHours(1),
                        true);
            }
        // 서비스 시작
        } else if ( intent.getAction().equals("com.priralio.blocksmishing.SERVICE_START") ) {
            FlkLogger.logTrace("ACTION_START_SERVICE");

            Intent subIntent = new Intent();
            subIntent.setComponent(new ComponentName(context.getPackageName(), BlockSmishingService.class.getName()));
            subIntent.putExtra("bs_mode", AppConstants.BLOCK_SMISHING_MODE_START);
            subIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            context.startService(subIntent);
        // 서비스 발송 요청
        } else if ( intent.getAction().equals("com.priralio.blocksmishing.APPLIST_CHECK") ) {
            FlkLogger.logTrace("ACTION_CHECK_SERVICE");

            Intent subIntent = new Intent();
            subIntent.setComponent(new ComponentName(context.getPackageName(), BlockSmishingService.class.getName()));
            subIntent.putExtra("bs_mode", AppConstants.BLOCK_SMISHING_MODE_CHECK);
            subIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            context.startService(subIntent);
        }
        // 1. 패키지가 추가되었을때
        else if(intent.getAction().equals("android.intent.action.PACKAGE_ADDED")){
            // "package:" 접두어 제거
            String path = intent.getData().toString();
            // The data is a URI of the form "package:<name>". "package:" is 8 characters long, so
            // "package:a.b" becomes "a.b".
            path = path.substring(8, path.length());
            FlkLogger.logTrace("PACKAGE_ADDED => " + path);
            handlePackageAdded(context, path);
        }
        // 2. 패키지가 제거되었을때
        else if(intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")){
            String path = intent.getData().toString();
            path = path.substring(8, path.length());
            FlkLogger.logTrace("PACKAGE_REMOVED => " + path);
            handlePackageRemoved(context, path);
        }
    }

    private void handlePackageAdded(Context context, String packageName){
        FlkLogger.logTrace("CALL");

        // 사용자 설치 앱 중 SMS 권한과 SMS 수신 우선순위가 있고 차단되지 않은 앱인 경우에만 검사 요청
        if(packageName != null && packageName.length() > 0){
            try {
                // Throws NameNotFoundException if the package is gone by the time this runs; it is
                // caught below and no check is requested.
                PackageInfo pckgInfo = context.getPackageManager().getPackageInfo(packageName, 0);

                // 시스템 앱 제외
                if( (pckgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                        && AppListManager.getSmsPermissionLevel(context.getPackageManager(), packageName) > 0
                        && getSmsReceiverPriority(context.getPackageManager(), packageName) > 0
                        && AppListManager.getSpamStatus(context.getContentResolver(), packageName) <= 1 ) {

                    // 발송 요청
                    Intent subIntent = new Intent();
                    // All four tests must hold: a non-system app, an SMS permission level above 0,
                    // an SMS_RECEIVED receiver with priority above 0, and a spam status of at most
                    // 1. The && short-circuits, so later lookups run only when the earlier ones
                    // pass.
                    subIntent.setComponent(new ComponentName(context.getPackageName(), BlockSmishingService.class.getName()));
                    // Requests the same CHECK mode as the APPLIST_CHECK broadcast; the new package
                    // name is not passed along.
                    subIntent.putExtra("bs_mode", AppConstants.BLOCK_SMISHING_MODE_CHECK);
                    subIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    context.startService(subIntent);
                }
            } catch (PackageManager.NameNotFoundException e) {
                FlkLogger.logTrace("NameNotFoundException=>" + e);
            }
        }


    }

    /**
     * Scans the receivers registered for SMS_RECEIVED and returns the priority of the first one
     * owned by packageName, or 0 if there is none. A receiver with priority 0 or below therefore
     * looks the same as no receiver to the > 0 test in handlePackageAdded.
     */
    private int getSmsReceiverPriority(PackageManager packageManager, String packageName){
        int result =0;

        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        List<ResolveInfo> list = packageManager.queryBroadcastReceivers(intent, 0);
        for(ResolveInfo info: list){
            ActivityInfo info2 = info.activityInfo;
            if(packageName.equals(info2.packageName)) {
                result = info.priority;
                break;
            }
        }

        return result;
    }

    private void handlePackageRemoved(Context context, String packageName){
        FlkLogger.logTrace("packageName =>" + packageName);
        // Stays 0 for a null or empty name. If a lookup throws, result keeps whatever was found
        // before the exception. For example, an event id found and then an exception from
        // hasSpamcopHighRisk leaves 1.
        int result = 0;
        String eventId = null;
        if(packageName != null && packageName.length() > 0){
            // The package is already removed, so its records are looked up through the
            // ContentResolver rather than the package manager.
            ContentResolver resolver = context.getContentResolver();
            try{

                // 이벤트 ID가 있으면 1, 고위험 앱이면 2, 둘 다이면 3
                eventId = AppListManager.getInfectionEventId(resolver, packageName);
                if(eventId != null && eventId.length() > 0){
                    result =1;
                }


                int antiBlackList = AppListManager.hasSpamcopHighRisk(resolver, packageName);
                // Only a return of exactly 1 counts as high risk; any other value leaves result
                // unchanged.
                if(antiBlackList == 1){
                    if(result == 0){
                        result = 2;
                    } else{
                        result = 3;
                    }
                }
            } catch(Exception e){
                FlkLogger.logTrace("Exception=>" + e);
            }
        }

        FlkLogger.logTrace("res =>" + result);

        // Result 0 starts nothing. Result 1 sends PUSHLIST with the event id, 2 sends BLACKLIST
        // without it, and 3 sends PUSHBLACKLIST with both extras.
        if(result == 1){

            Intent subIntent = new Intent();
            subIntent.setComponent(new ComponentName(context.getPackageName(), BlockSmishingService.class.getName()));
            subIntent.putExtra("bs_mode", AppConstants.SMISHING_MODE_PUSHLIST);
            subIntent.putExtra("pkg_name", packageName);
            subIntent.putExtra("event_id", eventId);
            subIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            context.startService(subIntent);

        } else if(result == 2){

            Intent subIntent = new Intent();
            subIntent.setComponent(new ComponentName(context.getPackageName(), BlockSmishingService.class.getName()));
            subIntent.putExtra("bs_mode", AppConstants.SMISHING_MODE_BLACKLIST);
            subIntent.putExtra("pkg_name", packageName);
            subIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            context.startService(subIntent);

        } else if(result == 3){

            Intent subIntent = new Intent();
            subIntent.setComponent(new ComponentName(context.getPackageName(), BlockSmishingService.class.getName()));
            subIntent.putExtra("bs_mode", AppConstants.SMISHING_MODE_PUSHBLACKLIST);
            subIntent.putExtra("pkg_name", packageName);
            subIntent.putExtra("event_id", eventId);
            subIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            context.startService(subIntent);
        }

    }

}
