/*
 * Receives Firebase Cloud Messaging pushes and turns them into notifications and installed-app
 * security checks. onMessageReceived takes the MSG1 value from a data payload and passes it to
 * handlePushPayload, which splits it on '|' and dispatches on the first field. An "N" push posts a
 * general notice that opens HybridMainActivity with a URL extra. A "K" push goes to
 * handleKisaMessage, which stores the message, counts which listed app IDs are installed and
 * reports the result through sendAddAppStat; when any are found it also posts a notification,
 * schedules a repeat alarm and opens SecurityAlertActivity. A push that carries only a
 * notification payload is shown by showNotification.
 */
package com.priralio.blocksmishing.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.priralio.blocksmishing.HybridMainActivity;
import com.priralio.blocksmishing.R;
import com.priralio.blocksmishing.check.AppListManager;
import com.priralio.blocksmishing.network.NetworkListener;
import com.priralio.blocksmishing.receiver.AlarmReceiver;
import com.priralio.blocksmishing.request.AppStatRequest;
import com.priralio.blocksmishing.response.BaseResponse;
import com.priralio.blocksmishing.ui.SecurityAlertActivity;
import com.priralio.blocksmishing.util.AppConstants;
import com.priralio.blocksmishing.util.AppUtils;
import com.priralio.blocksmishing.util.FlkLogger;
import com.priralio.blocksmishing.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.Map;
import java.util.StringTokenizer;

public class KisaFirebaseService extends FirebaseMessagingService {


    /**
     * Logs the refreshed registration token; any Throwable from the superclass call or the logger
     * is swallowed, so a token refresh can never crash the service.
     */
    @Override
    public void onNewToken (final String s) {
        try {
            super.onNewToken(s);
            FlkLogger.logTrace("NEW_TOKEN :" + s);

        } catch(Throwable t) {

        }

    }


    /**
     * A data payload takes precedence: the notification payload is looked at only when the data
     * map is empty, so a push carrying both is handled through MSG1 alone.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        FlkLogger.logTrace("From: " + remoteMessage.getFrom());

        FlkLogger.logTrace( "CALL =>"+remoteMessage.getMessageType() + " : " + remoteMessage.getData().toString());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            FlkLogger.logTrace( "Message data payload: " + remoteMessage.getData());

            Map<String, String> data = remoteMessage.getData();

            String strMsg1 =  null ;

            // Every key is logged as received (URL-decoding a bare '%' threw and lost the push);
            // only the raw MSG1 value is passed on for handling.
            for( String k : data.keySet() ) {
                String valueStr = data.get(k);

                FlkLogger.logTrace("onMessage :: key = " + k + ", value = "+ valueStr);

                if("MSG1".equals(k)) {
                    strMsg1 = valueStr;
                }
            }


            // A missing or empty MSG1 ends handling silently, with nothing shown and nothing
            // reported.
            if(strMsg1 != null && strMsg1.length() > 0) {
                handlePushPayload(strMsg1);
            }


        }

        // Check if message contains a notification payload.
        else if (remoteMessage.getNotification() != null) {
            FlkLogger.logTrace("Message Notification Body: " + remoteMessage.getNotification().getBody());

            showNotification(remoteMessage.getNotification().getBody());
        }

    }

    /**
     * Lollipop and later get the drawable notification icon; older versions fall back to the
     * launcher mipmap.
     */
    private int getSmallIconRes() {
        boolean useDraw = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);

        return useDraw ?
                R.drawable.notification_icon : R.mipmap.aos_spam_filter_launcher;
    }


    /**
     * Shows a plain push body under the app name; tapping it opens HybridMainActivity with
     * CLEAR_TOP, so an existing instance is brought forward with the activities above it closed.
     */
    private void showNotification(String messageBody) {
        Intent intent = new Intent(this, HybridMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


        PendingIntent pendingIntent;
        // FLAG_IMMUTABLE only exists from API 23, so older versions pass FLAG_CANCEL_CURRENT
        // alone; request code 0 means each call cancels and replaces the previous PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
        }


        String channelId = getString(R.string.default_notification_channel_id);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);

        notificationBuilder.setSmallIcon(getSmallIconRes());

        notificationBuilder.setChannelId(channelId);

        notificationBuilder.setContentTitle(getString(R.string.app_name));
        notificationBuilder.setContentText(messageBody)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = getString(R.string.default_notification_channel_name);
            NotificationChannel channel = new NotificationChannel(channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(true);
            notificationManager.createNotificationChannel(channel);
        }

        // Notification id 0 is fixed, so each new plain push replaces the one still shown.
        notificationManager.notify(0, notificationBuilder.build());
    }


    /**
     * StringTokenizer treats each '|' as a separate delimiter and merges runs of them, so empty
     * fields vanish: "N||Update ready||page" gives {"N", "Update ready", "page"}. For "N" the
     * fields are text then URL; for "K" they are the comma list then the message.
     */
    private void handlePushPayload(String payload) {

        StringTokenizer tokens = new StringTokenizer(payload, "||");

        // The array is sized from countTokens before any token is consumed, so it holds exactly
        // the parsed fields.
        String[] gcmMsg = new String[tokens.countTokens()];
        int i = 0;
        while(tokens.hasMoreTokens()) {
            gcmMsg[i] = tokens.nextToken();
            FlkLogger.logTrace(gcmMsg[i]);
            i++;
        }

        // Any first field other than "N" or "K" is ignored after logging.
        if("N".equals(gcmMsg[0])) {
            // 일반적 Notification
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // The wake lock turns the screen on for the notice and is released once it is posted.
            final PowerManager.WakeLock mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "U+ BlockSpam");
            mWakeLock.acquire();

            Intent i1 = new Intent(KisaFirebaseService.this, HybridMainActivity.class);
            i1.putExtra("type", true);
            i1.putExtra("noti_url", gcmMsg[2]);

            PendingIntent pi = null ;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pi = PendingIntent.getActivity(KisaFirebaseService.this, 0, i1, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pi = PendingIntent.getActivity(KisaFirebaseService.this, 0, i1, PendingIntent.FLAG_CANCEL_CURRENT);
            }

            NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            FlkLogger.logTrace("노티메시지 수신!!!!!!!!!!!");

            // This notice uses the fixed channel "default", not the channel id from resources used
            // elsewhere in the class.
            NotificationCompat.Builder nb = new NotificationCompat.Builder(KisaFirebaseService.this, "default")
                    .setContentTitle(getString(R.string.app_name) + " " + getString(R.string.config1_title))
                    .setContentText(gcmMsg[1])
                    .setSmallIcon(R.drawable.notification_icon)
                    .setContentIntent(pi)
                    .setVibrate(new long[]{500, 500})
                    .setAutoCancel(true);

            Notification n = nb.build();
            n.flags |= Notification.FLAG_AUTO_CANCEL;

            // The "default" channel is configured with green lights, its own vibration pattern and
            // private lock-screen visibility; on Oreo and later those channel settings govern the
            // notice.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelName = getString(R.string.default_notification_channel_name);

                NotificationChannel mChannel = new NotificationChannel(
                        "default", channelName,
                        NotificationManager.IMPORTANCE_DEFAULT);

                // Configure the notification channel.
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.GREEN);

                mChannel.enableVibration(true);
                mChannel.setVibrationPattern(new long[]{100, 200, 100, 200});
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

                mNotifyMgr.createNotificationChannel(mChannel);
            }

            // NOTIFICATION_NOTI is a fixed id, so a newer general notice replaces the previous
            // one; the wake lock is held until after notify.
            mNotifyMgr.notify(AppConstants.NOTIFICATION_NOTI, n);
            mWakeLock.release();
        } else if("K".equals(gcmMsg[0])) {
            handleKisaMessage(KisaFirebaseService.this, gcmMsg[2], gcmMsg[1]); // message, appid

        }

    }


    /**
     * Example: appidlist "E7,com.a,com.b" gives eventId "E7" and appidList [com.a, com.b]. An
     * empty appidlist leaves eventId null and the list empty, and the result is still reported.
     */
    private void handleKisaMessage( Context context, final String msg, final  String appidlist) {

        // 첫 토큰은 이벤트 ID, 나머지는 탐지 대상 앱 ID
        StringTokenizer st=new StringTokenizer(appidlist, ",");

        ArrayList<String> appidList = new ArrayList<>();
        String eventId = null ;
        int ii = 0 ;

        while( st.hasMoreTokens() ) {
            if(ii == 0) {
                eventId = st.nextToken();
            } else {
                appidList.add(st.nextToken());
            }
            ii++;
        }



        FlkLogger.logTrace( "EventId =>" + eventId +", MSG =>" + msg );

        // 메시지 저장
        PreferenceUtil.putSharedPreference(context, "kisa_msg", msg);


        // The count returned by AppListManager.reportInstalledListPackages picks the branch: above
        // zero sends act "1" with the alert path, otherwise only act "0" is sent.
        int foundCnt = AppListManager.reportInstalledListPackages( context,  appidList,  eventId);

        if(foundCnt > 0) {
            // 설치된 어플이 있으면
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            final PowerManager.WakeLock mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "U+ BlockSpam");
            mWakeLock.acquire();

            sendAddAppStat(context, eventId, "1");


            // Tapping this notification broadcasts PUSH_APP_ACTION to AlarmReceiver instead of
            // opening an activity.
            Intent i = new Intent("com.priralio.blocksmishing.PUSH_APP_ACTION").setClass(context, AlarmReceiver.class);

            PendingIntent pi = null ;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 23 and later, UPDATE_CURRENT keeps the existing PendingIntent with
                // request code 0 and refreshes its extras; older versions pass no flags.
                pi = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pi = PendingIntent.getBroadcast(context, 0, i, 0);
            }

            NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String channelId = context.getString(R.string.default_notification_channel_id);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mNotifyMgr.createNotificationChannel(new NotificationChannel(channelId,
                        context.getString(R.string.default_notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
            }
            NotificationCompat.Builder nb = new NotificationCompat.Builder(context, channelId)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(msg)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setContentIntent(pi)
                    .setVibrate(new long[]{500, 500})
            ;

            Notification n = nb.build();
            n.flags |= Notification.FLAG_AUTO_CANCEL;

            // NOTIFICATION_APP differs from NOTIFICATION_NOTI, so this alert and a general notice
            // can be shown at the same time.
            mNotifyMgr.notify(AppConstants.NOTIFICATION_APP, n);

            // 3시간 후 다시 알림
            PreferenceUtil.putSPInt(context, "kisa_alarm", 2);
            // The stored "kisa_alarm" value is written before the alarm is scheduled three hours
            // ahead, so the alarm path can read it when it fires.
            AppUtils.scheduleKisaAlarm(context, AppUtils.getTimeAfterHours( 3) , true);



            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context;
            // EXCLUDE_FROM_RECENTS keeps the alert popup out of the recents list.
            Intent popIntent = new Intent( context, SecurityAlertActivity.class);
            popIntent.putExtra("type", AppConstants.NOTIPOPUP_TYPE_KISA);
            popIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

            this.startActivity(popIntent);
            // The wake lock is released only after the popup has been started, so the screen stays
            // on while the alert opens.
            mWakeLock.release();

        } else {
            sendAddAppStat(context, eventId, "0");
        }
    }

    /**
     * Sends an AppStatRequest for the event with act "1" (apps found) or "0" (none). On API 23 and
     * later it is sent only once the "gcm_ctn" preference key exists; below that it is always
     * sent. The result only goes to the log.
     */
    private void sendAddAppStat(Context context, String eventId, String act) {

        FlkLogger.logTrace( "eventid => " + eventId + ", act=>" + act);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PreferenceUtil.containsSP(context, "gcm_ctn")) {

                AppStatRequest appStatRequest = new AppStatRequest(context, eventId, act);
                appStatRequest.setNetworkListener(new NetworkListener() {


                    @Override
                    public void onNetworkComplete(int resCode, BaseResponse response) {
                        FlkLogger.logTrace( "<<RequestAddAppStat>. resCode => " + resCode + ", result => " + response.getResult());
                    }

                });
                appStatRequest.sendRequest();

            }
        } else {
            AppStatRequest appStatRequest = new AppStatRequest(context, eventId, act);
            appStatRequest.setNetworkListener(new NetworkListener() {

                @Override
                public void onNetworkComplete(int resCode, BaseResponse response) {
                    FlkLogger.logTrace( "<<RequestAddAppStat>. resCode => " + resCode + ", result => " + response.getResult());
                }

            });
            appStatRequest.sendRequest();
        }

    }

    /**
     * Broadcasts BADGE_COUNT_UPDATE with this package and HybridMainActivity as the target, so a
     * launcher that handles this action can show count on the app icon.
     */
    public static void setBadgeCount(Context context, int count) {
        Intent broadCastIntent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        broadCastIntent.putExtra("badge_count_package_name", "com.priralio.blocksmishing");
        broadCastIntent.putExtra("badge_count_class_name", "com.priralio.blocksmishing.HybridMainActivity");
        broadCastIntent.putExtra("badge_count", count);
        context.sendBroadcast(broadCastIntent);
    }



}
