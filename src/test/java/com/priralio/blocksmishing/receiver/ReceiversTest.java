/*
 * Tests the app's broadcast receivers and the alarms they arm. Most receivers are reached by a
 * real broadcast followed by idling the main looper. "package:" intents instead go straight to
 * AppListReceiver.onReceive. The checks look at the BlockSmishingService start and its "bs_mode"
 * extra, the alarms ShadowAlarmManager holds, posted notifications and started activities.
 * Preferences written at the start of each test fix the alarm times, cycles and counts.
 */
package com.priralio.blocksmishing.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.priralio.blocksmishing.AESCipher.HexAesCipher;
import com.priralio.blocksmishing.HybridMainActivity;
import com.priralio.blocksmishing.R;
import com.priralio.blocksmishing.check.AppListManager;
import com.priralio.blocksmishing.network.NetworkMonitor;
import com.priralio.blocksmishing.provider.AppListDatabaseHelper;
import com.priralio.blocksmishing.provider.AppListField;
import com.priralio.blocksmishing.service.BlockSmishingService;
import com.priralio.blocksmishing.ui.SecurityAlertActivity;
import com.priralio.blocksmishing.util.AppUtils;
import com.priralio.blocksmishing.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for each test, so these shadows belong to that test alone.
     */
    private final ShadowApplication shadowApp = shadowOf(app);
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    /** AppListDatabaseHelper is a process-wide singleton: drop the database an earlier test opened. */
    @Before
    public void freshDatabase() {
        ReflectionHelpers.setStaticField(AppListDatabaseHelper.class, "instance", null);
    }

    /**
     * sendBroadcast only queues delivery; idling the main looper runs the receivers before the
     * asserts read their effects.
     */
    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Robolectric registers manifest receivers without the filters' {@code <data>}, so a
     * "package:" broadcast matches none: it is handed to the receiver the manifest names for it.
     */
    private void packageBroadcast(Intent intent) {
        new AppListReceiver().onReceive(app, intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The service intent the last broadcast started (and clears the rest). */
    private Intent startedService() {
        // Returns null when nothing was started. Any start that does occur must target
        // BlockSmishingService.
        Intent started = shadowApp.getNextStartedService();
        if (started != null) {
            assertEquals(new ComponentName(app, BlockSmishingService.class), started.getComponent());
        }
        shadowApp.clearStartedServices();
        return started;
    }

    /**
     * Returns the first alarm whose PendingIntent holds an intent with this action, or null when
     * no such alarm is scheduled.
     */
    private ShadowAlarmManager.ScheduledAlarm alarm(String action) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    /** The alarm is due at that time (to the second: the code keeps the current milliseconds). */
    private void assertAt(long expected, ShadowAlarmManager.ScheduledAlarm alarm) {
        // A difference of up to 999 ms passes.
        assertTrue(expected + " vs " + alarm.getTriggerAtMs(), Math.abs(expected - alarm.getTriggerAtMs()) < 1000);
    }

    private void fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        // Sending the alarm's PendingIntent delivers its saved intent as the alarm would, and the
        // idle then runs the receiver.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * readsSms adds RECEIVE_SMS as a granted permission. A positive priority registers the package
     * as resolving SMS_RECEIVED with that priority, so it counts as having an SMS receiver.
     */
    private void install(String pkg, boolean readsSms, int smsReceiverPriority) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        if (readsSms) {
            pi.requestedPermissions = new String[]{Manifest.permission.RECEIVE_SMS};
            pi.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED};
        }
        shadowOf(app.getPackageManager()).installPackage(pi);
        if (smsReceiverPriority > 0) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = pkg;
            info.activityInfo.name = pkg + ".SmsReceiver";
            info.priority = smsReceiverPriority;
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                    new Intent("android.provider.Telephony.SMS_RECEIVED"), info);
        }
    }

    @Test
    public void bootReArmsTheAlarmsAndStartsTheRegIdUpdate() {
        // Boot reads these values: the V3 alarm at setDateTime(7), the blacklist alarm at
        // setDateTime(9), and a kisa_alarm count of 2, which re-arms that alarm too. The result is
        // exactly three alarms and a service start with mode 1002's neighbour 1014.
        PreferenceUtil.putSharedPreferenceBoolean(app, "V3CHECKED", true);
        PreferenceUtil.putSharedPreferenceInt(app, "V3TIME", 7);
        PreferenceUtil.putSPInt(app, "blacklist_time", 9);
        PreferenceUtil.putSPInt(app, "kisa_alarm", 2);

        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));

        assertEquals(1014, startedService().getIntExtra("bs_mode", 0));
        assertAt(AppUtils.setDateTime(7), alarm("com.priralio.blocksmishing.V3_ALARM"));
        assertAt(AppUtils.setDateTime(9), alarm("com.priralio.blocksmishing.BLACKLIST_ACTION"));
        assertNotNull(alarm("com.priralio.blocksmishing.KISA_ALARM_ACTION"));
        assertEquals(3, alarms.getScheduledAlarms().size());
    }

    @Test
    public void packageAddedStartsTheCheckOnlyForUncheckedSmsReadersWithAReceiver() {
        // The cases are spy (SMS permission, receiver, no list entry), quiet (no receiver), no.sms
        // (receiver, no permission), white (type 2 entry), black (type 1 entry) and not.there
        // (never installed).
        install("com.sms.spy", true, 999);
        install("com.sms.quiet", true, 0);
        install("com.no.sms", false, 999);
        install("com.sms.white", true, 999);
        install("com.sms.black", true, 999);
        AppListManager.insertSpamcopEntry(app.getContentResolver(), 2, "com.sms.white", "White");
        AppListManager.insertSpamcopEntry(app.getContentResolver(), 1, "com.sms.black", "Black");

        String[] pkgs = {"com.sms.spy", "com.sms.quiet", "com.no.sms", "com.sms.white", "com.sms.black", "com.not.there"};
        // The check in mode 1002 starts only for spy and black; a black-list entry does not exempt
        // a package, a white-list entry does.
        boolean[] checked = {true, false, false, false, true, false};
        for (int i = 0; i < pkgs.length; i++) {
            packageBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkgs[i])));
            Intent started = startedService();
            assertEquals(pkgs[i], checked[i], started != null);
            if (checked[i]) {
                assertEquals(1002, started.getIntExtra("bs_mode", 0));
            }
        }
    }

    @Test
    public void packageRemovedSendsTheRemovalStatsForInfectedAndBlackApps() {
        // Both com.infected and com.both get an infection row with event E9 under their encrypted
        // names. com.black and com.both are also black-list entries.
        ContentValues infected = new ContentValues();
        infected.put("event_id", "E9");
        for (String pkg : new String[]{"com.infected", "com.both"}) {
            infected.put("package_name", HexAesCipher.encrypt(pkg));
            app.getContentResolver().insert(AppListField.AppList.PUSH_INFECTIONLIST_CONTENT_URI, infected);
        }
        AppListManager.insertSpamcopEntry(app.getContentResolver(), 1, "com.black", "Black");
        AppListManager.insertSpamcopEntry(app.getContentResolver(), 1, "com.both", "Both");

        String[] pkgs = {"com.infected", "com.black", "com.both", "com.plain"};
        // Infected only gives 1006 with E9. Black only gives 1007 with no event id. Both give 1008
        // with E9. com.plain starts nothing.
        int[] modes = {1006, 1007, 1008, 0};
        for (int i = 0; i < pkgs.length; i++) {
            packageBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkgs[i])));
            Intent started = startedService();
            if (modes[i] == 0) {
                assertNull(started);
                continue;
            }
            assertEquals(modes[i], started.getIntExtra("bs_mode", 0));
            assertEquals(pkgs[i], started.getStringExtra("pkg_name"));
            assertEquals(modes[i] == 1007 ? null : "E9", started.getStringExtra("event_id"));
        }
    }

    @Test
    public void serviceRestartAlarmAndAppListCheckStartTheirModes() throws Exception {
        // Destroying the service arms a SERVICE_START alarm repeating every 10000 ms. Firing it
        // starts mode 1001, and creating the service again cancels the alarm.
        Robolectric.buildService(BlockSmishingService.class).create().destroy();
        ShadowAlarmManager.ScheduledAlarm restart = alarm("com.priralio.blocksmishing.SERVICE_START");
        assertEquals(10_000, restart.getIntervalMs());
        fire(restart);
        assertEquals(1001, startedService().getIntExtra("bs_mode", 0));

        Robolectric.buildService(BlockSmishingService.class).create();
        assertNull(alarm("com.priralio.blocksmishing.SERVICE_START"));

        // setPackage limits the broadcast to this app. It starts the same mode 1002 check as a
        // package add.
        broadcast(new Intent("com.priralio.blocksmishing.APPLIST_CHECK").setPackage(app.getPackageName()));
        assertEquals(1002, startedService().getIntExtra("bs_mode", 0));
    }

    @Test
    public void v3AlarmPostsTheVaccineNotificationThatOpensTheAlert() throws Exception {
        AppUtils.registerV3Alarm(app, AppUtils.setDateTime(7), true);
        fire(alarm("com.priralio.blocksmishing.V3_ALARM"));

        // The notice goes out under id 5591 with the config6 title and text on the default
        // channel.
        Notification notification = shadowOf(notifications).getNotification(5591);
        assertEquals(app.getString(R.string.config6_text5), shadowOf(notification).getContentTitle().toString());
        assertEquals(app.getString(R.string.config6_text6), shadowOf(notification).getContentText().toString());
        assertEquals(app.getString(R.string.default_notification_channel_id), notification.getChannelId());
        // No push has made the channel yet: without it the system would drop the notice.
        assertNotNull(notifications.getNotificationChannel(notification.getChannelId()));
        // Tapping the notice opens SecurityAlertActivity with action V3_ALARM_ACTION.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(new ComponentName(app, SecurityAlertActivity.class), open.getComponent());
        assertEquals("com.priralio.blocksmishing.V3_ALARM_ACTION", open.getAction());
    }

    @Test
    public void blacklistAlarmReArmsDailyAndStartsTheCheckOnItsDayOnly() throws Exception {
        // getDay counts Sunday as 0, so today + 1 is today's value in a cycle that starts at 1.
        // (today + 1) % 7 + 1 is tomorrow's value, and 0 means every day. For example, on a
        // Wednesday (3) cycle 4 runs, cycle 5 does not, and cycle 0 runs. Each firing re-arms the
        // alarm at setDateTime(10).
        int today = new Date().getDay();
        PreferenceUtil.putSPInt(app, "blacklist_time", 10);
        int[] cycles = {today + 1, (today + 1) % 7 + 1, 0};
        boolean[] runs = {true, false, true};
        for (int i = 0; i < cycles.length; i++) {
            PreferenceUtil.putSPInt(app, "blacklist_cycle", cycles[i]);
            AppUtils.registerBlackListAlarm(app, System.currentTimeMillis(), true);
            fire(alarm("com.priralio.blocksmishing.BLACKLIST_ACTION"));

            assertAt(AppUtils.setDateTime(10), alarm("com.priralio.blocksmishing.BLACKLIST_ACTION"));
            Intent started = startedService();
            assertEquals("cycle " + cycles[i], runs[i], started != null);
            if (runs[i]) {
                assertEquals(1005, started.getIntExtra("bs_mode", 0));
            }
        }

        // With blacklist_check false, a firing starts nothing and leaves the alarm at its old 1000
        // ms trigger instead of re-arming it.
        PreferenceUtil.putSPBoolean(app, "blacklist_check", false);
        PreferenceUtil.putSPInt(app, "blacklist_cycle", 0);
        AppUtils.registerBlackListAlarm(app, 1000L, true);
        fire(alarm("com.priralio.blocksmishing.BLACKLIST_ACTION"));
        assertNull(startedService());
        assertEquals(1000L, alarm("com.priralio.blocksmishing.BLACKLIST_ACTION").getTriggerAtMs());
    }

    @Test
    public void kisaAlarmRePostsWhileItsCountLastsAndTheNoticeOpensTheAlert() throws Exception {
        // With a count of 2, the first firing opens the alert as type 1011, posts notice 5593
        // showing kisa_msg, lowers the count to 1 and re-arms three hours later.
        PreferenceUtil.putSPInt(app, "kisa_alarm", 2);
        PreferenceUtil.putSharedPreference(app, "kisa_msg", "악성 앱 발견");
        AppUtils.scheduleKisaAlarm(app, System.currentTimeMillis(), true);

        fire(alarm("com.priralio.blocksmishing.KISA_ALARM_ACTION"));
        Intent alert = shadowApp.getNextStartedActivity();
        assertEquals(new ComponentName(app, SecurityAlertActivity.class), alert.getComponent());
        assertEquals(1011, alert.getIntExtra("type", 0));
        Notification notice = shadowOf(notifications).getNotification(5593);
        assertEquals("악성 앱 발견", shadowOf(notice).getContentText().toString());
        assertEquals(1, PreferenceUtil.getSPInt(app, "kisa_alarm", -1));
        assertAt(AppUtils.getTimeAfterHours(3), alarm("com.priralio.blocksmishing.KISA_ALARM_ACTION"));

        assertEquals(app.getString(R.string.default_notification_channel_id), notice.getChannelId());
        // The notice's tap goes back to AlarmReceiver first, which then opens the alert as type
        // 1010.
        assertEquals(new ComponentName(app, AlarmReceiver.class), shadowOf(notice.contentIntent).getSavedIntent().getComponent());
        notice.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent tapped = shadowApp.getNextStartedActivity();
        assertEquals(new ComponentName(app, SecurityAlertActivity.class), tapped.getComponent());
        assertEquals(1010, tapped.getIntExtra("type", 0));

        // The second firing still opens the alert but drops the count to 0 and posts no notice, so
        // 5593 stays absent after cancelAll.
        notifications.cancelAll();
        fire(alarm("com.priralio.blocksmishing.KISA_ALARM_ACTION"));
        assertEquals(1011, shadowApp.getNextStartedActivity().getIntExtra("type", 0));
        assertEquals(0, PreferenceUtil.getSPInt(app, "kisa_alarm", -1));
        assertNull(shadowOf(notifications).getNotification(5593));
    }

    @Test
    public void pushNotiActionOpensTheMainScreenOnTheUrl() {
        // An explicit PUSH_NOTI_ACTION to AlarmReceiver opens HybridMainActivity with the boolean
        // extra "type" set and the noti_url passed on unchanged.
        broadcast(new Intent("com.priralio.blocksmishing.PUSH_NOTI_ACTION").setClass(app, AlarmReceiver.class)
                .putExtra("noti_url", "https://filter-server.example:8445/notice.do"));
        Intent main = shadowApp.getNextStartedActivity();
        assertEquals(new ComponentName(app, HybridMainActivity.class), main.getComponent());
        assertTrue(main.getBooleanExtra("type", false));
        assertEquals("https://filter-server.example:8445/notice.do", main.getStringExtra("noti_url"));
    }

    @Test
    public void networkMonitorAndReceiverMapEachNetworkToItsBroadcast() throws Exception {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Each row holds the network type, type name, subtype name and expected action. Wi-Fi and
        // no active network give network_check_not_lte. Mobile with an LTE or "CDMA - 1xRTT"
        // subtype gives network_check_3g_lte.
        Object[][] networks = {
                {ConnectivityManager.TYPE_WIFI, "WIFI", "", "network_check_not_lte"},
                {ConnectivityManager.TYPE_MOBILE, "MOBILE", "LTE", "network_check_3g_lte"},
                {ConnectivityManager.TYPE_MOBILE, "MOBILE", "CDMA - 1xRTT", "network_check_3g_lte"},
                {null, null, null, "network_check_not_lte"}};
        NetworkMonitor monitor = new NetworkMonitor(app);
        monitor.start();
        try {
            for (Object[] network : networks) {
                NetworkInfo info = null;
                if (network[0] != null) {
                    info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, (Integer) network[0], 0,
                            true, NetworkInfo.State.CONNECTED);
                    // The names are written straight into the NetworkInfo fields, since
                    // newInstance takes only the type and state.
                    ReflectionHelpers.setField(info, "mTypeName", network[1]);
                    ReflectionHelpers.setField(info, "mSubtypeName", network[2]);
                }
                shadowOf(cm).setActiveNetworkInfo(info);
                // The monitor's broadcasts arrive asynchronously, so they are polled for rather
                // than read once.
                List<String> sent = waitForBroadcasts((String) network[3]);
                assertEquals(network[3], sent.get(sent.size() - 1));
            }
        } finally {
            monitor.stop();
        }
    }

    /**
     * Polls up to 100 times at 20 ms each, about two seconds, idling the main looper every time.
     * It collects every network_check action, each of which must be limited to this app's package.
     * As soon as the last action equals the expected one, it clears the recorded broadcasts so the
     * next network starts empty; if that never happens, it returns what it saw and the caller's
     * assert fails.
     */
    private List<String> waitForBroadcasts(String expected) throws InterruptedException {
        List<String> actions = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            // getBroadcastIntents returns everything sent so far, so the list is rebuilt on each
            // pass.
            actions.clear();
            for (Intent sent : shadowApp.getBroadcastIntents()) {
                if (sent.getAction() != null && sent.getAction().startsWith("network_check")) {
                    assertEquals(app.getPackageName(), sent.getPackage());
                    actions.add(sent.getAction());
                }
            }
            if (!actions.isEmpty() && actions.get(actions.size() - 1).equals(expected)) {
                shadowApp.clearBroadcastIntents();
                return actions;
            }
        }
        return actions;
    }

    @Test
    public void simStateReceiverRelaysTheChangeToThisAppOnly() {
        // An explicit intent with no action reaches SimStateReceiver. Its relay is the last
        // recorded broadcast, with action SIM_STATE_CHANGED, scoped to this app by package and not
        // by component.
        broadcast(new Intent().setClass(app, SimStateReceiver.class));
        Intent relayed = shadowApp.getBroadcastIntents().get(shadowApp.getBroadcastIntents().size() - 1);
        assertEquals("com.priralio.blocksmishing.SIM_STATE_CHANGED", relayed.getAction());
        assertEquals(app.getPackageName(), relayed.getPackage());
        assertNull(relayed.getComponent());
    }
}
