/*
 * Handles the app's own alarm and push broadcasts by action string. One action posts a
 * notification, some open screens directly, one may start the scanning service in blacklist mode,
 * and the KISA action runs a countdown stored under "kisa_alarm". Settings come from
 * PreferenceUtil. The blacklist and KISA branches register their next alarm through AppUtils, so
 * each delivery keeps its chain going. An action that matches no branch is only logged.
 */
package com.priralio.blocksmishing.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.priralio.blocksmishing.HybridMainActivity;
import com.priralio.blocksmishing.R;
import com.priralio.blocksmishing.service.BlockSmishingService;
import com.priralio.blocksmishing.ui.SecurityAlertActivity;
import com.priralio.blocksmishing.util.AppConstants;
import com.priralio.blocksmishing.util.AppUtils;
import com.priralio.blocksmishing.util.FlkLogger;
import com.priralio.blocksmishing.util.PreferenceUtil;

import java.util.Date;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        FlkLogger.logFlk2("AlarmReceiver =>" + intent.getAction());
        if(intent.getAction().equals("com.priralio.blocksmishing.V3_ALARM")){
            Intent subIntent = new Intent(context, SecurityAlertActivity.class);
            subIntent.setAction("com.priralio.blocksmishing.V3_ALARM_ACTION");

            PendingIntent pendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // FLAG_IMMUTABLE exists only from API 23 (M), hence the split. Request code 0 with
                // FLAG_UPDATE_CURRENT makes each repeat alarm reuse and refresh the same
                // PendingIntent instead of adding another.
                pendingIntent = PendingIntent.getActivity(context, 0, subIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(context, 0, subIntent, 0);
            }

            String notiChannelId = context.getString(R.string.default_notification_channel_id);

            String title = context.getString(R.string.config6_text5);
            String text = context.getString(R.string.config6_text6);
            // The fixed NOTIFICATION_V3_ID makes a later V3 notice replace one still shown instead
            // of stacking.
            showNotification(context, pendingIntent, notiChannelId, title, text, AppConstants.NOTIFICATION_V3_ID);
        }else if(intent.getAction().equals("com.priralio.blocksmishing.PUSH_NOTI_ACTION")) {
            Intent subIntent = new Intent(context, HybridMainActivity.class);
            // A receiver context has no activity task, so NEW_TASK is needed to start an activity
            // from here.
            subIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            subIntent.putExtra("type", true);
            // Forwards the push's URL unchanged; if the broadcast had no "noti_url" extra, null is
            // passed on.
            subIntent.putExtra("noti_url", intent.getStringExtra("noti_url"));
            FlkLogger.logTrace("intent info = " + subIntent);
            context.startActivity(subIntent);
        }else if(intent.getAction().equals("com.priralio.blocksmishing.PUSH_APP_ACTION")) {
            Intent subIntent = new Intent(context, SecurityAlertActivity.class);
            subIntent.putExtra("type", AppConstants.NOTIPOPUP_TYPE_KISA);
            subIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(subIntent);
        }else if (intent.getAction().equals("com.priralio.blocksmishing.BLACKLIST_ACTION")){
            if( PreferenceUtil.getSPBoolean(context, "blacklist_check", true) ){
                // The random default is evaluated on every call, even when "blacklist_cycle" is
                // stored. A value N above 0 picks one weekday: N-1 is compared with Date.getDay(),
                // which counts 0 for Sunday to 6 for Saturday, so 3 runs only on Tuesdays.
                int nextcycle = PreferenceUtil.getSPInt(context, "blacklist_cycle", AppUtils.getRandomInt(7, 1));

                // Registered before the weekday check so that a skipped day still leaves the next
                // alarm set. Moving this below the early return would end the chain on the first
                // non-matching day.
                AppUtils.registerBlackListAlarm(context,
                        AppUtils.setDateTime(PreferenceUtil.getSPInt(context, "blacklist_time", 8)),
                        true
                );



                // 0이면 항상 실행, 양수는 해당 요일에만 작동
                if(nextcycle > 0){
                    Date date = new Date(System.currentTimeMillis());
                    FlkLogger.logFlk2("date.getDay()  :  " + date.getDay());
                    if((nextcycle-1) != date.getDay()) return;
                }

                Intent subIntent = new Intent();
                subIntent.setComponent(new ComponentName(context.getPackageName(), BlockSmishingService.class.getName()));
                subIntent.putExtra("bs_mode", AppConstants.BLOCK_SMISHING_MODE_BLACKLIST2);
                // The explicit component sends the blacklist request only to this app's own
                // service.
                subIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                context.startService(subIntent);

            }
        }else if(intent.getAction().equals("com.priralio.blocksmishing.KISA_ALARM_ACTION")) {
            // This is the number of reminders left, and a missing key counts as 2. Trace: with 2,
            // the popup and the notice are shown, 1 is stored and the alarm is set for 3 hours
            // later. On the next run, 1 shows the popup, stores 0 and stops, so the popup appears
            // once per stored count.
            int cnt = PreferenceUtil.getSPInt(context, "kisa_alarm", 2);

            Intent subIntent = new Intent(context, SecurityAlertActivity.class);
            subIntent.putExtra("type", AppConstants.NOTIPOPUP_TYPE_KISA2);
            subIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(subIntent);

            // At 1 or below this is the last popup: the counter is cleared and no further alarm is
            // scheduled.
            if ( cnt <=1 ) {
                PreferenceUtil.putSPInt(context, "kisa_alarm", 0);
            } else {
                // Tapping the notice loops back into this receiver's PUSH_APP_ACTION branch, which
                // opens SecurityAlertActivity with the KISA type.
                Intent subIntent2 = new Intent("com.priralio.blocksmishing.PUSH_APP_ACTION").setClass(context, AlarmReceiver.class);

                PendingIntent pendingIntent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pendingIntent = PendingIntent.getBroadcast(context, 0, subIntent2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent = PendingIntent.getBroadcast(context, 0, subIntent2, 0);
                }

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Notification noti = new NotificationCompat.Builder(context, context.getString(R.string.default_notification_channel_id))
                        .setContentTitle(context.getString(R.string.app_name))
                        .setContentText(PreferenceUtil.getSharedPreference2(context, "kisa_msg", context.getString(R.string.push_app_noti_text_2)))
                        .setSmallIcon(R.drawable.white_spam_filter_notification)
                        .setContentIntent(pendingIntent)
                        .setVibrate(new long[]{500, 500})
                        .build();

                // Posts under the channel id that showNotification creates. The fixed
                // NOTIFICATION_APP id makes a newer reminder replace an older one.
                notificationManager.notify(AppConstants.NOTIFICATION_APP, noti);
                // The decrement is stored before the next alarm is scheduled, so the rescheduled
                // run reads the reduced count.
                PreferenceUtil.putSPInt(context, "kisa_alarm", cnt-1);
                // 3시간 후 재실행
                AppUtils.scheduleKisaAlarm(context,
                        AppUtils.getTimeAfterHours(3),
                        true
                        );
            }
        }
    }

    /**
     * Uses the channel-aware builder from O, where a channel id is required.
     */
    private void showNotification(Context context, PendingIntent pendingIntent, String notiChannelId,String title, String text, int notificationId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification noti;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel must exist, or the system drops the notice; no push may have made it
            // yet.
            notificationManager.createNotificationChannel(new NotificationChannel(notiChannelId,
                    context.getString(R.string.default_notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
            // setColor and context.getColor sit in the O branch, where getColor is always
            // available.
            noti = new NotificationCompat.Builder(context, notiChannelId)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setColor(context.getColor(R.color.titlebar_color))
                    .setContentIntent(pendingIntent)
                    .build();
        } else {
            // The pre-O path uses the platform builder, which takes no channel id.
            noti = new Notification.Builder(context)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setContentIntent(pendingIntent)
                    .build();
        }

        // Set on the built object so both branches get it; the notice then disappears when tapped.
        noti.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(notificationId, noti);
    }
}
