/*
 * Drives BlockSmishingService under Robolectric. Each test builds the same explicit intent per
 * bs_mode, then polls until the service's background work has talked to StubServer and changed
 * preferences or provider rows, or started a screen. setUp resets the database helper singleton,
 * fakes a validated internet connection and a readable line number, and starts a fresh server,
 * which tearDown stops again. Results are read back through the content resolver, with spamcop
 * columns decrypted by HexAesCipher, and through the stats and registrations the server records;
 * stats() copies those under the server's monitor.
 */
package com.priralio.blocksmishing.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.priralio.blocksmishing.AESCipher.HexAesCipher;
import com.priralio.blocksmishing.check.AppListManager;
import com.priralio.blocksmishing.provider.AppListDatabaseHelper;
import com.priralio.blocksmishing.provider.AppListField;
import com.priralio.blocksmishing.ui.AppListActivity2;
import com.priralio.blocksmishing.ui.BlacklistActivity;
import com.priralio.blocksmishing.ui.SecurityAlertActivity;
import com.priralio.blocksmishing.util.PreferenceUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/** Each bs_mode, started with the intent its sender builds, against the stand-in filter server. */
@RunWith(RobolectricTestRunner.class)
public class BlockSmishingServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    /**
     * Replaced in every setUp; await conditions and stats() read its recorded lists while request
     * threads may still be adding to them.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // AppListDatabaseHelper is a process-wide singleton: drop the database an earlier test opened.
        ReflectionHelpers.setStaticField(AppListDatabaseHelper.class, "instance", null);
        // Gives the active network INTERNET and VALIDATED capabilities, so a connectivity check
        // through ConnectivityManager sees a usable network.
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        // The permission and the line number let the service read the device number from
        // TelephonyManager; the reg-id test compares it with gcm_ctn.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("01012345678");
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /**
     * Each call builds a new service instance and runs onCreate then onStartCommand with start id
     * 1; pkg_name and event_id are only added when non-null, so modes that take no package see no
     * extra.
     */
    private void start(int mode, String pkg, String eventId) {
        Intent intent = new Intent().setComponent(new ComponentName(app, BlockSmishingService.class))
                .putExtra("bs_mode", mode).setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        if (pkg != null) intent.putExtra("pkg_name", pkg);
        if (eventId != null) intent.putExtra("event_id", eventId);
        Robolectric.buildService(BlockSmishingService.class, intent).create().startCommand(0, 1);
    }

    /** Idles the main looper while the request threads and the app-list task run (up to 30 s). */
    private void await(BooleanSupplier done) throws InterruptedException {
        // The looper is idled before every check, so work the service posts back to the main
        // thread, such as starting a screen, has run before the condition is read.
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    private Intent awaitActivity(Class<?> screen) throws InterruptedException {
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda hand out the intent it polled.
        // getNextStartedActivity consumes the intent, so the next call waits for a new start
        // rather than seeing this one again.
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(new ComponentName(app, screen), started[0].getComponent());
        // The screen is started from a service, which has no task of its own, so the intent has to
        // carry FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started[0].getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return started[0];
    }

    /**
     * A package that requests RECEIVE_SMS with the grant flag set; in the first test such a
     * package is what gets an app_list row.
     */
    private void install(String pkg, String label) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.nonLocalizedLabel = label;
        pi.requestedPermissions = new String[]{Manifest.permission.RECEIVE_SMS};
        pi.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED};
        shadowOf(app.getPackageManager()).installPackage(pi);
    }

    /** spamcop rows of the server's types: "type:package" -> name, all decrypted. */
    private Map<String, String> serverLists() {
        // The TreeMap sorts keys, so toString gives a fixed order such as "1:com.black.app" before
        // "2:com.white.app", and the whole map can be compared as one string.
        Map<String, String> rows = new TreeMap<>();
        try (Cursor c = resolver.query(AppListField.AppList.SPAMCOP_CONTENT_URI, null, "type IN (1,2)", null, null)) {
            while (c.moveToNext()) {
                rows.put(c.getInt(c.getColumnIndexOrThrow("type")) + ":"
                                + HexAesCipher.decrypt(c.getString(c.getColumnIndexOrThrow("package_name"))),
                        HexAesCipher.decrypt(c.getString(c.getColumnIndexOrThrow("app_name"))));
            }
        }
        return rows;
    }

    private List<String> stats(List<JSONObject> received) {
        List<String> out = new ArrayList<>();
        synchronized (server) {
            for (JSONObject stat : received) {
                // Renders each stat as pkg_name, or event_id when there is no pkg_name, then "/"
                // and act, adding " no ctn" when ctn is missing or empty; {pkg_name:
                // com.black.app, act: 2, ctn: set} gives "com.black.app/2".
                out.add(stat.optString("pkg_name", stat.optString("event_id")) + "/" + stat.optString("act")
                        + (stat.optString("ctn").isEmpty() ? " no ctn" : ""));
            }
        }
        return out;
    }

    @Test
    public void listCheckDownloadsTheListsThenOnlyTheChangesAndOpensTheAppList() throws Exception {
        // Only the black app is installed; the white app exists only on the server's list.
        install("com.black.app", "Black App");
        server.putPackage(true, "com.black.app", "Black App");
        server.putPackage(false, "com.white.app", "White App");

        // The restart alarm's 1001 only turns the smishing check on, the first time.
        start(1001, null, null);
        assertTrue(PreferenceUtil.getSPBoolean(app, "smishing_check", false));
        assertNull(shadowOf(app).getNextStartedActivity());

        // Mode 1002 downloads both lists, stores the server's version as smishing_ver and ends on
        // AppListActivity2.
        start(1002, null, null);
        awaitActivity(AppListActivity2.class);
        assertEquals(server.version(), PreferenceUtil.getSPString(app, "smishing_ver", null));
        assertEquals("{1:com.black.app=Black App, 2:com.white.app=White App}", serverLists().toString());
        try (Cursor c = resolver.query(AppListField.AppList.APPLIST_CONTENT_URI, null, null, null, null)) {
            // Only the installed SMS-receiving package gets an app_list row, and it is flagged
            // black_list = 1 because the server lists it as black.
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(1, c.getInt(c.getColumnIndexOrThrow("black_list")));
        }

        // A later run applies only the changes: a local row that a full download would drop stays.
        AppListManager.insertSpamcopEntry(resolver, 1, "com.local.only", "Local");
        // The server gains one black entry and loses its white one; the next run must add the
        // first and delete the second.
        server.putPackage(true, "com.black.two", "Black Two");
        server.removePackage(false, "com.white.app");
        start(1002, null, null);
        awaitActivity(AppListActivity2.class);
        assertEquals(server.version(), PreferenceUtil.getSPString(app, "smishing_ver", null));
        assertEquals("{1:com.black.app=Black App, 1:com.black.two=Black Two, 1:com.local.only=Local}",
                serverLists().toString());

        // Same version: nothing changes but the screen still follows; "M" forces a full download.
        start(1002, null, null);
        awaitActivity(AppListActivity2.class);
        // Still three rows: with an unchanged version nothing was written.
        assertEquals(3, serverLists().size());
        server.downloadAll = "M";
        start(1002, null, null);
        awaitActivity(AppListActivity2.class);
        // The full download rewrote types 1 and 2 from the server alone, so the local-only row is
        // gone.
        assertEquals("{1:com.black.app=Black App, 1:com.black.two=Black Two}", serverLists().toString());

        // A forced full download that fails keeps the lists it would have replaced.
        server.handle("/spam/download/all.do", ex -> StubServer.send(ex, 500, "application/json", ""));
        start(1002, null, null);
        awaitActivity(AppListActivity2.class);
        assertEquals("{1:com.black.app=Black App, 1:com.black.two=Black Two}", serverLists().toString());
    }

    @Test
    public void aVersionCheckSentWhileAFullDownloadIsPendingLetsThatDownloadFinish() throws Exception {
        server.putPackage(true, "com.black.app", "Black App");
        // sent opens once the service's full-download request reaches the server; reply holds the
        // answer back until the second start has been issued.
        CountDownLatch sent = new CountDownLatch(1), reply = new CountDownLatch(1);
        server.handle("/spam/download/all.do", ex -> {
            sent.countDown();
            try {
                reply.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            // The delayed answer carries the current version and one black entry in the n/d form
            // the service reads.
            StubServer.send(ex, 200, "application/json", "{\"result\":\"0\",\"version\":\"" + server.version()
                    + "\",\"white\":[],\"black\":[{\"n\":\"com.black.app\",\"d\":\"Black App\"}]}");
        });
        Intent intent = new Intent().setComponent(new ComponentName(app, BlockSmishingService.class));
        // Keeping the controller lets the second start reach the same service instance, with start
        // id 2.
        ServiceController<BlockSmishingService> service = Robolectric.buildService(BlockSmishingService.class,
                new Intent(intent).putExtra("bs_mode", 1002)).create().startCommand(0, 1);
        await(() -> sent.getCount() == 0);
        // The blacklist alarm starts the running service again; its version check gets no answer.
        server.handle("/spam/version/current.do", ex -> StubServer.send(ex, 500, "application/json", ""));
        service.withIntent(new Intent(intent).putExtra("bs_mode", 1005)).startCommand(0, 2);
        reply.countDown();
        // The test passes only if the held download still stores its version and lists after the
        // failed version check of mode 1005.
        await(() -> server.version().equals(PreferenceUtil.getSPString(app, "smishing_ver", null)));
        assertEquals("{1:com.black.app=Black App}", serverLists().toString());
    }

    @Test
    public void blacklistChecksSendTheBlackAppStatsAndOpenTheirScreens() throws Exception {
        install("com.black.app", "Black App");
        install("com.other.app", "Other");
        server.putPackage(true, "com.black.app", "Black App");
        server.putPackage(true, "com.black.absent", "Absent");
        // The expected stats carry no " no ctn" suffix, so each one must include a ctn.
        PreferenceUtil.putSPString(app, "gcm_ctn", "01012345678");

        // com.black.absent is on the server's black list but not installed; only com.black.app
        // produces a stat.
        start(1004, null, null);
        awaitActivity(BlacklistActivity.class);
        assertTrue(PreferenceUtil.getSPBoolean(app, "blacklist_check", false));
        int cycle = PreferenceUtil.getSPInt(app, "blacklist_cycle", 0);
        // The stored cycle must fall in 1..7 inclusive.
        assertTrue(cycle >= 1 && cycle <= 7);
        await(() -> server.appBlackStats.size() == 1);
        assertEquals("[com.black.app/2]", stats(server.appBlackStats).toString());

        start(1005, null, null);
        // Mode 1005 opens SecurityAlertActivity with type 1013 instead of the list screen and
        // sends a second stat with act 1.
        assertEquals(1013, awaitActivity(SecurityAlertActivity.class).getIntExtra("type", 0));
        await(() -> server.appBlackStats.size() == 2);
        assertEquals("[com.black.app/2, com.black.app/1]", stats(server.appBlackStats).toString());

        // Turned off in the settings: no check at all.
        PreferenceUtil.putSPBoolean(app, "blacklist_check", false);
        start(1005, null, null);
        // There is no condition to await, so a fixed 300 ms sleep and one idle give any screen
        // time to be started before asserting none was.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void removalModesSendTheirStatsAndDropTheInfectionRow() throws Exception {
        PreferenceUtil.putSPString(app, "gcm_ctn", "01012345678");
        ContentValues row = new ContentValues();
        // Two infection rows, each keyed by the encrypted package name and event id "E-" plus the
        // package.
        for (String pkg : new String[]{"com.infected", "com.both"}) {
            row.put("package_name", HexAesCipher.encrypt(pkg));
            row.put("event_id", "E-" + pkg);
            resolver.insert(AppListField.AppList.PUSH_INFECTIONLIST_CONTENT_URI, row);
        }

        // The three services run side by side, so stats arrive in any order and are sorted before
        // comparison.
        start(1006, "com.infected", "E-com.infected");
        start(1007, "com.black", null);
        start(1008, "com.both", "E-com.both");
        await(() -> server.appStats.size() == 2 && server.appBlackStats.size() == 2);

        List<String> appStats = stats(server.appStats);
        appStats.sort(null);
        List<String> blackStats = stats(server.appBlackStats);
        blackStats.sort(null);
        // 1006 reports by event id, 1007 by package to the black stats, and 1008 to both; together
        // 1006 and 1008 remove both infection rows.
        assertEquals("[E-com.both/2, E-com.infected/2]", appStats.toString());
        assertEquals("[com.black/2, com.both/2]", blackStats.toString());
        try (Cursor c = resolver.query(AppListField.AppList.PUSH_INFECTIONLIST_CONTENT_URI, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void regIdUpdateRegistersANewNumberAndClearsTheIdOnAFailedReply() throws Exception {
        // gcm_ctn differs from the SIM line number, which makes mode 1014 send a registration.
        PreferenceUtil.putSPString(app, "gcm_ctn", "01099999999");
        PreferenceUtil.putSPString(app, "gcm_reg_id", "REG-1");

        start(1014, null, null);
        await(() -> !server.regIds.isEmpty());
        JSONObject reg;
        synchronized (server) {
            // Read under the server's monitor because a request thread writes regIds.
            reg = server.regIds.values().iterator().next();
        }
        assertEquals("REG-1", reg.getString("regi_id"));
        // device_id is the SIM's number, not the stored gcm_ctn.
        assertEquals("01012345678", reg.getString("device_id"));
        assertEquals("REG-1", PreferenceUtil.getSPString(app, "gcm_reg_id", null));

        // The SIM gives no number: there is nothing to compare, and nothing is sent.
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number(null);
        start(1014, null, null);
        // The number is restored straight after the start; the final regIds size of 1 shows this
        // run sent nothing.
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("01012345678");

        // The server cannot be reached: the id is cleared.
        PreferenceUtil.putSPString(app, "gcm_ctn", "01099999999");
        // With the server stopped the request fails, and the service then stores an empty
        // gcm_reg_id.
        StubServer.stop();
        PreferenceUtil.putSPString(app, "gcm_reg_id", "REG-2");
        start(1014, null, null);
        await(() -> "".equals(PreferenceUtil.getSPString(app, "gcm_reg_id", null)));
        assertEquals(1, server.regIds.size());
    }
}
