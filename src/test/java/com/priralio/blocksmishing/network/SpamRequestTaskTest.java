/*
 * Sends each request class through its own sendRequest and checks two things: the status code and
 * typed response that its network listener receives, and what StubServer recorded. Before every
 * test, setUp marks the network as validated internet, grants phone-state permissions, sets a line
 * number and ANDROID_ID, and then starts the server. tearDown stops the server. The tests cover
 * package-list sync by version, per-user number lists, registration-id and statistics posts, and
 * the negative status codes that stand for transport failures. The server's records are keyed by
 * AppUtils' hashed device id or encrypted phone number.
 */
package com.priralio.blocksmishing.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.priralio.blocksmishing.request.AllowAddressAddRequest;
import com.priralio.blocksmishing.request.AllowAddressDeleteAllRequest;
import com.priralio.blocksmishing.request.AllowNumberAddRequest;
import com.priralio.blocksmishing.request.AppBlackStatRequest;
import com.priralio.blocksmishing.request.AppStatRequest;
import com.priralio.blocksmishing.request.BaseRequest;
import com.priralio.blocksmishing.request.BlockNumberAddRequest;
import com.priralio.blocksmishing.request.DownloadAllRequest;
import com.priralio.blocksmishing.request.DownloadChangedRequest;
import com.priralio.blocksmishing.request.RegIdAddRequest;
import com.priralio.blocksmishing.request.RegIdFailStatRequest;
import com.priralio.blocksmishing.request.VersionCheckRequest;
import com.priralio.blocksmishing.response.AckResponse;
import com.priralio.blocksmishing.response.BaseResponse;
import com.priralio.blocksmishing.response.BlockListResponse;
import com.priralio.blocksmishing.response.BlockNumberAddResponse;
import com.priralio.blocksmishing.response.VersionCheckResponse;
import com.priralio.blocksmishing.response.AddressDeleteAllResponse;
import com.priralio.blocksmishing.response.ItemListResponse;
import com.priralio.blocksmishing.response.ListUpdateResponse;
import com.priralio.blocksmishing.response.StatusResponse;
import com.priralio.blocksmishing.util.AppUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.server.StubServer;

/** Each server call, sent as its callers send it, to the stand-in filter server. */
@RunWith(RobolectricTestRunner.class)
public class SpamRequestTaskTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        network(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("01012345678");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f1c2a7d9e3b4c60");
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /**
     * Attaches capabilities to the current active network. Internet is always present; validated
     * is added only on request. The failure test passes false to get status -1000.
     */
    private void network(boolean validated) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        if (validated) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** Sends the request and returns {status, response} as the listener got them. */
    private Object[] send(BaseRequest request) throws InterruptedException {
        // The array carries the listener's two values out of the lambda. The latch holds the test
        // thread until the listener has been called, on whatever thread the request uses.
        Object[] got = new Object[2];
        CountDownLatch done = new CountDownLatch(1);
        request.setNetworkListener((status, response) -> {
            got[0] = status;
            got[1] = response;
            done.countDown();
        });
        request.sendRequest();
        // The 40-second bound is longer than the 25-second stalled handler in
        // transportFailuresGiveTheirCodes, so that test sees -1003 rather than a failed await.
        assertTrue(done.await(40, TimeUnit.SECONDS));
        return got;
    }

    /**
     * Turns each entry's "n" and "d" keys into one string, so {n=com.bad.app, d=Bad} becomes
     * "com.bad.app=Bad". Lists then compare by content and order in a single assert.
     */
    private static List<String> names(List<HashMap<String, String>> entries) {
        List<String> names = new ArrayList<>();
        for (Map<String, String> e : entries) names.add(e.get("n") + "=" + e.get("d"));
        return names;
    }

    /**
     * With one black and one white package, the version check answers result "0", the server's
     * version and download-all "N". The full download then splits the two packages into their
     * lists. The changed download starts from the full list's version and returns only the later
     * delta: the added black entry with its name, the removed one as a bare package name, and
     * empty white lists.
     */
    @Test
    public void packageListsSyncByVersion() throws Exception {
        server.putPackage(true, "com.bad.app", "Bad");
        server.putPackage(false, "com.good.app", "Good");

        Object[] got = send(new VersionCheckRequest(app));
        VersionCheckResponse current = (VersionCheckResponse) got[1];
        assertEquals(200, got[0]);
        assertEquals("0", current.getResult());
        assertEquals(server.version(), current.getVersion());
        assertEquals("N", current.getDownloadAll());

        BlockListResponse all = (BlockListResponse) send(new DownloadAllRequest(app))[1];
        assertEquals(Arrays.asList("com.bad.app=Bad"), names(all.getBlackList()));
        assertEquals(Arrays.asList("com.good.app=Good"), names(all.getWhiteList()));

        server.putPackage(true, "com.worse.app", "Worse");
        server.removePackage(true, "com.bad.app");
        ListUpdateResponse changed = (ListUpdateResponse) send(new DownloadChangedRequest(app, all.getVersion()))[1];
        assertEquals(server.version(), changed.getVersion());
        assertEquals(Arrays.asList("com.worse.app=Worse"), names(changed.getBlackAddList()));
        assertEquals(Arrays.asList("com.bad.app"), changed.getBlackDelList());
        assertTrue(changed.getWhiteAddList().isEmpty() && changed.getWhiteDelList().isEmpty());
    }

    @Test
    public void numbersAreStoredPerUser() throws Exception {
        // The server keeps allow, block and address numbers under this hashed device id.
        String user = AppUtils.getHashedDeviceId(app);

        send(new AllowNumberAddRequest(app, new ArrayList<>(Arrays.asList("0101", "0102"))));
        // The two calls overlap on 0102, yet the server holds 3 numbers: 0101, 0102 and 0103. The
        // duplicate is stored once.
        Object[] got = send(new AllowNumberAddRequest(app, new ArrayList<>(Arrays.asList("0102", "0103"))));
        assertEquals("0", ((ItemListResponse) got[1]).getResult());
        assertEquals(3, server.allowNumbers.get(user).size());

        // AddBlockNumberActivity reads the block reply as a BlockNumberAddResponse.
        got = send(new BlockNumberAddRequest(app, new ArrayList<>(Arrays.asList("0109"))));
        assertEquals("0", ((BlockNumberAddResponse) got[1]).getResult());
        ArrayList<String> tooMany = new ArrayList<>();
        // A batch of BLOCK_MAX numbers is rejected whole with result "33". The user keeps only the
        // single 0109 added before.
        for (int i = 0; i < StubServer.BLOCK_MAX; i++) tooMany.add("0200" + i);
        assertEquals("33", ((BaseResponse) send(new BlockNumberAddRequest(app, tooMany))[1]).getResult());
        assertEquals(1, server.blockNumbers.get(user).size());

        got = send(new AllowAddressAddRequest(app, new ArrayList<>(Arrays.asList("0301", "0302"))));
        assertEquals("0", ((AckResponse) got[1]).getResult());
        assertEquals(2, server.addressNumbers.get(user).size());
        // Delete-all removes the user's key entirely, so the map returns null, not an empty list.
        got = send(new AllowAddressDeleteAllRequest(app));
        assertEquals("0", ((AddressDeleteAllResponse) got[1]).getResult());
        assertEquals(null, server.addressNumbers.get(user));
    }

    @Test
    public void regIdAndStatsReachTheServer() throws Exception {
        // Registration ids and statistics are recorded under this encrypted phone number (ctn).
        String ctn = AppUtils.getEncryptedPhoneNumber(app);

        Object[] got = send(new RegIdAddRequest(app, "fcm-token-1"));
        assertEquals("0", ((StatusResponse) got[1]).getResult());
        assertEquals("fcm-token-1", server.regIds.get(ctn).getString("regi_id"));

        // These three replies are not checked; each call is verified by the first record the
        // server logged for it.
        send(new RegIdFailStatRequest(app));
        send(new AppStatRequest(app, "E7", "1"));
        send(new AppBlackStatRequest(app, "com.bad.app", "2"));
        assertEquals(ctn, server.regIdFails.get(0).getString("ctn"));
        JSONObject stat = server.appStats.get(0);
        // With the ctn value c, the joined fields must read c + "/E7/1".
        assertEquals(ctn + "/E7/1", stat.getString("ctn") + "/" + stat.getString("event_id") + "/" + stat.getString("act"));
        assertEquals("com.bad.app", server.appBlackStats.get(0).getString("pkg_name"));
    }

    @Test
    public void transportFailuresGiveTheirCodes() throws Exception {
        // An HTTP 500 with an empty body reaches the listener as status 500, and the response is
        // still a VersionCheckResponse object.
        server.handle("/spam/version/current.do", ex -> StubServer.send(ex, 500, "text/plain", ""));
        Object[] got = send(new VersionCheckRequest(app));
        assertEquals(500, got[0]);
        assertTrue(got[1] instanceof VersionCheckResponse);

        // This handler never answers within the request's wait, so the request reports -1003 well
        // inside the test's 40-second latch.
        server.handle("/spam/version/current.do", ex -> {
            try {
                Thread.sleep(25000);
            } catch (InterruptedException ignored) {
            }
        });
        assertEquals(-1003, send(new VersionCheckRequest(app))[0]);

        // An unvalidated network gives -1000. With airplane mode also on it gives -1002, so
        // airplane mode is checked first. Neither call reaches the server.
        network(false);
        assertEquals(-1000, send(new RegIdFailStatRequest(app))[0]);
        Settings.System.putInt(app.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 1);
        assertEquals(-1002, send(new RegIdFailStatRequest(app))[0]);
        assertTrue(server.regIdFails.isEmpty());

        // Both settings are restored first; otherwise the last case would still stop at -1002
        // before connecting.
        Settings.System.putInt(app.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);
        network(true);
        server.handle("/spam/kisa/add/getRegiIdFailStat.do", ex -> ex.close()); // drops the connection
        assertEquals(-2000, send(new RegIdFailStatRequest(app))[0]);
    }
}
