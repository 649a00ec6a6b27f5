/*
 * Hands push payloads straight to KisaFirebaseService.onMessageReceived and checks what each kind
 * leaves behind: notifications and their tap intents, provider rows, preferences, alarms, started
 * activities, stats recorded by StubServer and the released wake lock. setUp fakes a validated
 * network, stores gcm_ctn and starts the server before creating the service, so every test gets a
 * fresh server and service. Data messages put a "MSG1" value made of a leading letter and
 * "||"-separated fields; notification messages use the gcm.n keys of the FCM bundle.
 */
package com.priralio.blocksmishing.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.provider.FirebaseInitProvider;
import com.priralio.blocksmishing.AESCipher.HexAesCipher;
import com.priralio.blocksmishing.HybridMainActivity;
import com.priralio.blocksmishing.provider.AppListField;
import com.priralio.blocksmishing.receiver.AlarmReceiver;
import com.priralio.blocksmishing.ui.SecurityAlertActivity;
import com.priralio.blocksmishing.util.PreferenceUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.List;

import stubs.server.StubServer;

/** Push messages handed to the service as FCM hands them (a RemoteMessage made from the FCM bundle). */
@RunWith(RobolectricTestRunner.class)
public class KisaFirebaseServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = app.getSystemService(NotificationManager.class);
    private KisaFirebaseService service;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        PreferenceUtil.putSPString(app, "gcm_ctn", "01012345678");
        server = StubServer.start();
        service = Robolectric.buildService(KisaFirebaseService.class).create().get();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /**
     * Every bundle gets a "from" sender id; the varargs are then read as key/value pairs.
     */
    private void push(String... keyValues) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "123456789012");
        for (int i = 0; i < keyValues.length; i += 2) {
            bundle.putString(keyValues[i], keyValues[i + 1]);
        }
        service.onMessageReceived(new RemoteMessage(bundle));
    }

    private void install(String pkg, int flags) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.nonLocalizedLabel = pkg;
        // Setting FLAG_SYSTEM here marks a package as a system app.
        pi.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(pi);
    }

    /**
     * Waits up to 250 rounds of 20 ms (5 s) for the stat the service sends from a background
     * thread, then requires exactly one.
     */
    private JSONObject awaitStat() throws InterruptedException {
        for (int i = 0; i < 250 && server.appStats.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals(1, server.appStats.size());
        return server.appStats.get(0);
    }

    @Test
    public void noticePush_postsNotificationOpeningMainScreenWithUrl() {
        // An N payload: the middle field becomes the notification text and the last field the URL
        // of the tap intent.
        push("MSG1", "N||50% off today||https://filter-server.example:8445/notice/7");

        Notification n = shadowOf(nm).getNotification(5592);
        assertEquals("50% off today", n.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(new ComponentName(app, HybridMainActivity.class), tap.getComponent());
        assertTrue(tap.getBooleanExtra("type", false));
        assertEquals("https://filter-server.example:8445/notice/7", tap.getStringExtra("noti_url"));
        // The wake lock taken for the push is no longer held once onMessageReceived returns.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void kisaPush_recordsInstalledUserAppsAndAlerts() throws Exception {
        // Of the three listed packages, only com.bad is an installed user app: com.bad.system
        // carries FLAG_SYSTEM and com.absent is not installed, so one infection row is expected.
        install("com.bad", 0);
        install("com.bad.system", ApplicationInfo.FLAG_SYSTEM);
        // A K payload: the middle field is the event id followed by package names, the last the
        // message text.
        push("MSG1", "K||E77,com.bad,com.bad.system,com.absent||Remove the infected app");

        assertEquals("Remove the infected app", PreferenceUtil.getSharedPreference(app, "kisa_msg"));
        try (Cursor c = app.getContentResolver().query(AppListField.AppList.PUSH_INFECTIONLIST_CONTENT_URI,
                null, "event_id = ?", new String[]{"E77"}, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("com.bad", HexAesCipher.decrypt(c.getString(c.getColumnIndexOrThrow("package_name"))));
            assertEquals("E77", c.getString(c.getColumnIndexOrThrow("event_id")));
        }
        JSONObject stat = awaitStat();
        assertEquals("E77", stat.getString("event_id"));
        // act is 1 when a listed package was found, against 0 in the next test where none is
        // installed.
        assertEquals("1", stat.getString("act"));

        Notification n = shadowOf(nm).getNotification(5593);
        assertEquals("default", n.getChannelId());
        assertEquals("Remove the infected app", n.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(new ComponentName(app, AlarmReceiver.class), tap.getComponent());
        assertEquals("com.priralio.blocksmishing.PUSH_APP_ACTION", tap.getAction());

        // Besides the notification, the push stores kisa_alarm and schedules an alarm whose intent
        // has KISA_ALARM_ACTION.
        assertEquals(2, PreferenceUtil.getSPInt(app, "kisa_alarm", 0));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        assertEquals("com.priralio.blocksmishing.KISA_ALARM_ACTION", shadowOf(alarm.operation).getSavedIntent().getAction());

        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, SecurityAlertActivity.class), alert.getComponent());
        assertEquals(1010, alert.getIntExtra("type", 0));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void kisaPush_nothingInstalled_reportsZeroWithoutAlert() throws Exception {
        // No listed package is installed, so only the stat is sent, with act 0.
        push("MSG1", "K||E78,com.absent||Remove the infected app");

        assertEquals("0", awaitStat().getString("act"));
        assertNull(shadowOf(nm).getNotification(5593));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void notificationPush_postsPlainNotification_unknownTypeIgnored() {
        // An unknown leading letter posts nothing.
        push("MSG1", "X||text||https://filter-server.example:8445/x");
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

        // A notification message with gcm.n.e set and only a body; it is posted with id 0 and
        // opens the main screen.
        push("gcm.n.e", "1", "gcm.n.body", "Service notice");
        List<Notification> all = shadowOf(nm).getAllNotifications();
        assertEquals(1, all.size());
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals("Service notice", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(new ComponentName(app, HybridMainActivity.class),
                shadowOf(n.contentIntent).getSavedIntent().getComponent());
    }

    @Test
    public void firebaseStartsFromManifest_tokenAskedWithoutPlayServices() {
        // The system starts the manifest's FirebaseInitProvider with the app; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.priralio.blocksmishing.firebaseinitprovider");
        // The main screen asks for the token; with no Google Play services on the device there is none yet.
        assertNull(FirebaseInstanceId.getInstance().getToken());
    }
}
