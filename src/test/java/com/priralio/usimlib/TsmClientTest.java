/*
 * Runs TsmClient and TsmUtil under Robolectric against the TsmClientService agent, which is
 * installed and bound inside the test process. Every listener callback is logged as a string in
 * events, so a test can assert both which callbacks came and in what order. Connection,
 * agent-state pushes, ID requests and errors go through a real bind to the installed service.
 * Card-reading methods instead get a dynamic proxy assigned to mService, so their SELECT and APDU
 * answers can be scripted. Version checks pair the installed versionName with a running
 * TsmVersionServer and drain the main looper until the answer lands.
 */
package com.priralio.usimlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.os.Build;
import android.os.Looper;

import com.priralio.tsmproxy.ITsmClientService;
import com.priralio.tsmproxy.TsmClientService;
import com.priralio.tsmproxy.TsmVersionServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import stubs.server.StubServer;

/** TsmClient against the stand-in USIM agent, called as HybridMainActivity calls it. */
@RunWith(RobolectricTestRunner.class)
public class TsmClientTest {

    /**
     * The one application context used throughout, so the client's bind and the agent installed
     * with install resolve against the same shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Callback log in arrival order, each entry a fixed prefix plus the value (JSON as its
     * toString); tests compare it whole with List.of, so an extra or reordered callback fails.
     */
    private final List<String> events = new ArrayList<>();

    @After
    public void stopServer() {
        // Runs after every test, pass or fail, so whatever StubServer started does not carry into
        // the next test.
        StubServer.stop();
    }

    /** TsmUtil.requestVersionCheck as the main screen calls it; its answer comes on the main looper. */
    private int versionCheck() throws Exception {
        // A one-element array, because the lambda can only capture effectively final locals; the
        // callback writes the answer into slot 0.
        JSONObject[] result = new JSONObject[1];
        TsmUtil.requestVersionCheck(app, json -> result[0] = json);
        // Up to 1000 rounds of a 10 ms sleep, about 10 seconds, idling the main looper each round
        // so the posted answer can run; if none arrives, result[0] stays null and getInt below
        // throws NullPointerException instead of hanging.
        for (int i = 0; result[0] == null && i < 1000; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0].getInt("resultCode");
    }

    /** An agent with a secure element (the stand-in has none): SELECT gives select, each APDU apdu(cmd). */
    private static ITsmClientService seAgent(byte[] select, Function<byte[], byte[]> apdu) {
        // Only openChannel, getSelectResponse and transmitApdu are answered; args[1] is the
        // command after regId, and every other method gets null, which for one with a primitive
        // return such as getUICCStateByClient would throw NullPointerException on unboxing.
        return (ITsmClientService) Proxy.newProxyInstance(ITsmClientService.class.getClassLoader(),
                new Class<?>[]{ITsmClientService.class}, (proxy, method, args) ->
                        method.getName().equals("openChannel") ? Boolean.TRUE
                        : method.getName().equals("getSelectResponse") ? select
                        : method.getName().equals("transmitApdu") ? apdu.apply((byte[]) args[1]) : null);
    }

    /**
     * Sets all three listeners before binding so no callback is missed; the idle lets the posted
     * connection run, so events already holds connected or connectFail on return.
     */
    private TsmClient connect() {
        TsmClient client = new TsmClient(app);
        client.setConnectListener(new TsmClientConnectListener() {
            @Override public void onServiceConnected() { events.add("connected"); }
            @Override public void onServiceConnectFail() { events.add("connectFail"); }
        });
        client.setStateListener(new AgentStateListener() {
            @Override public void onRequestState(int state) { events.add("state " + state); }
            @Override public void onProgressChanged(JSONObject json) { events.add("progress " + json); }
        });
        client.setCommonApiListener(new CommonApiRequestListener() {
            @Override public void onError(JSONObject result) { events.add("error " + result); }
            @Override public void onRequestImei(String imei) { events.add("imei " + imei); }
            @Override public void onRequestMeid(String meid) { events.add("meid " + meid); }
            @Override public void onRequestIccId(String iccid) { events.add("iccId " + iccid); }
            @Override public void onRequestDeviceId(String deviceId) { events.add("deviceId " + deviceId); }
            @Override public void onRequestSerial(String serial) { events.add("serial " + serial); }
            @Override public void onRequestSimSerialNumber(String serial) { events.add("simSerial " + serial); }
            @Override public void onRequestSubscriberId(String subscriberId) { events.add("subscriberId " + subscriberId); }
        });
        client.connectToService();
        shadowOf(Looper.getMainLooper()).idle();
        return client;
    }

    @Test
    public void connectToServiceRegistersWithTheAgent() {
        TsmClientService.install(app, "1.2.3");
        connect();
        assertEquals(List.of("connected"), events);
    }

    @Test
    public void agentStateComesFromTheAgentAndLaterChangesArePushed() throws Exception {
        TsmClientService agent = TsmClientService.install(app, "1.2.3");
        TsmClient client = connect();
        // The state comes back synchronously from the agent, whose default is USABLE.
        assertEquals(TsmClient.STATE_CODE_USABLE, client.requestAgentStateWithUI());

        // setState changes what the next request returns and also calls onRequestState on every
        // registered client; the assertion below shows WAITING as 2002 and USABLE as 2000, pushed
        // in that order.
        agent.setState(TsmClient.STATE_CODE_WAITING);
        assertEquals(TsmClient.STATE_CODE_WAITING, client.requestAgentStateWithUI());
        agent.setState(TsmClient.STATE_CODE_USABLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("connected", "state 2002", "state 2000"), events);
    }

    @Test
    public void iccIdRequestsDeliverTheAgentsIccId() throws Exception {
        TsmClientService agent = TsmClientService.install(app, "1.2.3");
        agent.iccId = "8982050000000000001F";
        // Only subscription 2 has a per-subscription ICCID; any other id would be answered with
        // onError.
        agent.iccIdBySubscriptionId.put(2, "8982050000000000002F");
        TsmClient client = connect();
        // The agent answers requestSimSerialNumber from iccId, not from serial, so the first event
        // carries the ICCID under simSerial.
        client.requestSimSerialNumber();
        client.requestIccIdBySubscriptionId(2);
        // The answers are in events only after this idle, in the order the requests were made.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("connected", "simSerial 8982050000000000001F", "iccId 8982050000000000002F"), events);
    }

    @Test
    public void failuresReachTheListenersAsTheCallerHandlesThem() throws Exception {
        // A value the agent does not have comes back through onError with code, message and request.
        TsmClientService agent = TsmClientService.install(app, "1.2.3");
        // iccId is left null, so requestSimSerialNumber ends in onError with this code and the
        // agent's default errorMsg.
        agent.errorCode = "EX21";
        connect().requestSimSerialNumber();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, events.size());
        // The entry is "error " plus the JSON text, so dropping the prefix parses it back; the
        // agent's three onError arguments appear under errorCode, errorMsg and reqType.
        JSONObject error = new JSONObject(events.get(1).substring("error ".length()));
        assertEquals("EX21", error.getString("errorCode"));
        assertEquals("requestSimSerialNumber", error.getString("reqType"));
        assertTrue(error.has("errorMsg"));

        // Agent not installed: the bind fails and the connect listener is told at once; without a
        // connection the state reads as unusable instead of throwing.
        events.clear();
        // bindService now fails for the agent component even though the package installed above is
        // still present.
        shadowOf(app).declareComponentUnbindable(
                new ComponentName("com.priralio.tsmproxy", "com.priralio.tsmproxy.TsmClientService"));
        TsmClient unbound = connect();
        assertEquals(List.of("connectFail"), events);
        assertEquals(TsmClient.STATE_CODE_UNUSABLE, unbound.requestAgentStateWithUI());
    }

    @Test
    public void versionCheckFindsTheInstalledAgentCurrent() throws Exception {
        // Server and installed agent report the same version, so the answer is LATEST.
        TsmVersionServer.start("1.2.3");
        TsmClientService.install(app, "1.2.3");
        assertEquals(TsmUtil.VERSION_CODE_LATEST, versionCheck());
    }

    @Test
    public void versionCheckComparesMajorMinorAndPatch() throws Exception {
        // Each assignment changes what the running server reports for the next check: 2.0.0 is a
        // major ahead of 1.2.3 and requires an update, 1.3.0 and 1.2.4 lead only in minor or patch
        // and make it optional, while 0.9.9 and 1.1.9 are behind and leave the installed one
        // current.
        TsmVersionServer server = TsmVersionServer.start("2.0.0");
        TsmClientService.install(app, "1.2.3");
        assertEquals(TsmUtil.VERSION_CODE_REQUIRE, versionCheck());
        server.agentVersion = "1.3.0";
        assertEquals(TsmUtil.VERSION_CODE_SELECTION, versionCheck());
        server.agentVersion = "1.2.4";
        assertEquals(TsmUtil.VERSION_CODE_SELECTION, versionCheck());
        // An agent newer than the server's in major or minor is current, whatever the lower parts say.
        server.agentVersion = "0.9.9";
        assertEquals(TsmUtil.VERSION_CODE_LATEST, versionCheck());
        server.agentVersion = "1.1.9";
        assertEquals(TsmUtil.VERSION_CODE_LATEST, versionCheck());

        // A server resultCode other than 0000 gives ERROR whatever the versions; it is set back to
        // 0000 so the next case depends only on the missing package.
        server.resultCode = "9999";
        assertEquals(TsmUtil.VERSION_CODE_ERROR, versionCheck());
        server.resultCode = "0000";
        shadowOf(app.getPackageManager()).removePackage("com.priralio.tsmproxy");
        assertEquals(TsmUtil.VERSION_CODE_NOT_INSTALLED, versionCheck());
    }

    @Test
    public void cardReadersParseTwoByteTagsFlagBitsAndRecordErrors() throws Exception {
        // No connectToService here: mService is assigned directly, so card reads go to the proxy
        // and not to a bound agent.
        TsmClient client = new TsmClient(app);
        // ConfigDF SELECT: 6F { 84, A5 { BF0C, 4F } }; the AID follows the two-byte tag BF0C.
        client.mService = seAgent(TsmUtil.hexToBytes("6F1084010AA50BBF0C0201024F03A1A2A3" + "9000"), cmd -> null);
        assertEquals("A1A2A3", client.getMainPostPayTrans().getString("aid"));

        // One coupon record whose attribute byte has its top three bits set.
        byte[] record = new byte[71];
        record[22] = (byte) 0xE0;
        record[69] = (byte) 0x90;
        // Byte 1 of a command is its ISO 7816 instruction, and 0xB2 is READ RECORD, answered with
        // the record; every other command gets 01 followed by 9000.
        client.mService = seAgent(TsmUtil.hexToBytes("9000"), cmd -> cmd[1] == (byte) 0xB2 ? record : TsmUtil.hexToBytes("019000"));
        JSONObject coupon = client.getCouponsInfoByPartner((byte) 1).getJSONArray("coupons").getJSONObject(0);
        assertEquals(7, coupon.getInt("useCondition"));
        // A failed record read reports the record's status word.
        client.mService = seAgent(TsmUtil.hexToBytes("9000"), cmd -> TsmUtil.hexToBytes(cmd[1] == (byte) 0xB2 ? "6A83" : "019000"));
        assertEquals("6A83", client.getCouponsInfoByPartner((byte) 1).getString("errorMsg"));
    }

    @Test
    public void appletRequestsWithoutSimSerialOrRequestListener() throws Exception {
        // Below Q the UICC id is the SIM serial number, which a device may not give.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TsmClient client = new TsmClient(app);
        // Null for both the SELECT response and every APDU answer; only the request the client
        // builds in mReq is checked.
        client.mService = seAgent(null, cmd -> null);
        client.requestIssueApplet("A0000004520001");
        assertEquals("", client.mReq.getString("uiccid"));

        // With no request listener set, the stopped request still frees the client: the next one does not throw.
        client.mServiceListenerStub.onRequestStopped(new TsmResponse("0000"));
        shadowOf(Looper.getMainLooper()).idle();
        client.requestDeleteApplet("A0000004520001");
    }
}
