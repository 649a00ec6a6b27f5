/*
 * Drives HybridMainActivity under Robolectric through MainScreenHost. MainScreenHost launches the
 * screen the way the launcher does and advances the main looper while work on other threads
 * finishes. Each test polls with waitFor until a visible result appears: the page posted to the
 * PostingWebView shadow, rows in the app's content provider, requests recorded by StubServer, or
 * the dialogs and toasts showing. The JavaScript bridge is called directly instead of from page
 * script, and its callbacks are checked as javascript: URLs loaded into the web view. The server
 * is stopped after each test.
 */
package com.priralio.blocksmishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.priralio.blocksmishing.hybrid.HybridBridge;
import com.priralio.blocksmishing.network.webview.HttpPoster;
import com.priralio.blocksmishing.provider.AppListField;
import com.priralio.blocksmishing.ui.AddressBookUpdateActivity;
import com.priralio.blocksmishing.ui.ConfigActivity;
import com.priralio.blocksmishing.ui.GuideActivity;
import com.priralio.blocksmishing.ui.SmishingNotiConfigActivity;
import com.priralio.blocksmishing.ui.oem.BlockCallLogActivity;
import com.priralio.blocksmishing.ui.oem.MessageListActivity;
import com.priralio.blocksmishing.AESCipher.HexAesCipher;
import com.priralio.blocksmishing.util.AppUtils;
import com.priralio.blocksmishing.util.PreferenceUtil;
import com.priralio.usimlib.AgentStateListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;
import stubs.webview.PostingWebView;

/** The main screen from the launcher intent: its steps, the JavaScript bridge and the dialogs that stop it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostingWebView.class)
public class HybridMainActivityTest {

    /**
     * This is the URL the first page is expected to be posted to. It is also pushed into the back
     * history to stand for the start page.
     */
    private static final String START_PAGE = "https://service.example:8445/spam/startCtn/android.do";

    /**
     * Each test assigns this field first, because waitFor and the tests' run calls go through it.
     */
    private MainScreenHost host;

    @After
    public void stopServer() {
        // Runs after every test, including failed ones, so a server from one test does not stay up
        // into the next.
        StubServer.stop();
    }

    private void waitFor(Activity activity, BooleanSupplier done) throws InterruptedException {
        // Allows up to 400 rounds of 100 ms simulated time. Each round also sleeps 10 ms of real
        // time. That gives 40 s of looper time and about 4 s of real waiting before the assertion
        // below fails.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            host.run(activity, 100);
        }
        // The condition is checked again after the loop, so a condition that is never met fails
        // the test here instead of letting it continue.
        assertTrue(done.getAsBoolean());
    }

    /** Package names of the provider's spamcop rows of this type (1 black, 2 white). */
    private Set<String> packages(int type) {
        Set<String> names = new HashSet<>();
        // Reads the rows whose type column matches; try-with-resources closes the cursor even when
        // decryption throws.
        try (Cursor c = host.app.getContentResolver().query(AppListField.AppList.SPAMCOP_CONTENT_URI, null,
                "type = " + type, null, null)) {
            while (c.moveToNext()) {
                // The provider holds package names as encrypted hex, so each one is decrypted
                // before it is compared with the names given to the server.
                names.add(HexAesCipher.decrypt(c.getString(c.getColumnIndex("package_name"))));
            }
        }
        return names;
    }

    private static String message(Dialog dialog) {
        // An AlertDialog's message is read from its shadow. The app's own dialogs are read from
        // their message view, and a dialog without that view reads as empty.
        if (dialog instanceof AlertDialog) {
            return String.valueOf(shadowOf((AlertDialog) dialog).getMessage());
        }
        TextView message = dialog.findViewById(R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    private boolean shown(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only dialogs that are still showing count, so a dismissed dialog with the same text
            // does not satisfy the check.
            if (dialog.isShowing() && message(dialog).equals(text)) {
                return true;
            }
        }
        return false;
    }

    private static PostingWebView web(Activity main) {
        // Returns the PostingWebView shadow of the main web view, which records the posted URL,
        // the posted data and the page.
        return Shadow.extract(main.findViewById(R.id.webapp));
    }

    @Test
    public void launcherStartRunsTheStepsAgainstTheAgentAndTheServer() throws Exception {
        host = new MainScreenHost();
        // The boolean selects the list: false fills the type 2 rows and true fills the type 1
        // rows, as the packages checks below show.
        host.server.putPackage(false, "com.example.bank", "Bank");
        host.server.putPackage(true, "com.example.smishing", "Fake delivery");
        HybridMainActivity main = host.launch();
        // The page exists only after the USIM and server steps have finished, so this wait covers
        // the whole first run.
        waitFor(main, () -> web(main).page != null);

        // The agent's ICCID (its trailing F dropped) and the phone number go to the start page.
        String ctn = AppUtils.getEncryptedPhoneNumber(host.app);
        PostingWebView web = web(main);
        assertEquals(START_PAGE, web.postedUrl);
        // The body is the encrypted number and the MD5 hex of the ICCID, joined as form fields
        // with &.
        assertEquals("ctn=" + ctn + "&icc=" + AppUtils.md5Hex("8982060000000000001"), web.postedData);
        // The server recorded the same encrypted number in a session, so the post reached the
        // server and not only the web view.
        assertTrue(host.server.sessions.containsValue(ctn));
        // The page's JavaScript reaches the app through the bridge registered under the name
        // AndroidApp.
        assertTrue(web.getJavascriptInterface("AndroidApp") instanceof HybridBridge);
        // A launcher start shows the main web view and keeps the notice web view hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.webapp).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.noti_webapp).getVisibility());

        // First install: both lists are downloaded into the provider and their version is kept.
        waitFor(main, () -> packages(1).equals(Set.of("com.example.smishing"))
                && packages(2).equals(Set.of("com.example.bank")));
        // Once both lists are saved, smishing_ver in the preferences holds the server's list
        // version.
        waitFor(main, () -> host.server.version().equals(PreferenceUtil.getSPString(host.app, "smishing_ver", null)));
        // This host gives no push token: after one retry the failure is reported with the number.
        waitFor(main, () -> host.server.regIdFails.size() == 1);
        // The failure report carries the same encrypted number under the ctn field.
        assertEquals(ctn, host.server.regIdFails.get(0).getString("ctn"));

        // The web client adds the auth key, token and device id for the app's own server only.
        List<String> credited = Collections.synchronizedList(new ArrayList<>());
        // Records the Host header of each request that arrives with Req-Param, then answers 200
        // with no body (a length of -1).
        host.server.handle("/other/android.do", ex -> {
            if (ex.getRequestHeaders().containsKey("Req-Param")) {
                credited.add(ex.getRequestHeaders().getFirst("Host"));
            }
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        // This is an inner class, so it is created through the activity instance.
        HybridMainActivity.SslWebViewConnect client = main.new SslWebViewConnect();
        // The same path is requested on two hosts; only the first request is expected to carry the
        // header.
        client.shouldInterceptRequest(main.findViewById(R.id.webapp), "https://service.example:8445/other/android.do");
        client.shouldInterceptRequest(main.findViewById(R.id.webapp), "https://app.example:8445/other/android.do");
        // The single entry includes the port, because the Host header does, and it shows the
        // header went to service.example only.
        assertEquals(List.of("service.example:8445"), credited);

        // The agent's progress reports while it authorises leave the screen as it is.
        AgentStateListener agentState = ReflectionHelpers.getField(main, "agentStateListener");
        // No assertion follows: this part passes as long as the progress report does not throw.
        agentState.onProgressChanged(new JSONObject().put("progress", "50").put("msg", "wait"));
    }

    @Test
    public void laterStartAppliesTheChangesAndFindsInstalledBlacklistedApps() throws Exception {
        host = new MainScreenHost();
        host.server.putPackage(true, "com.example.old", "Old");
        HybridMainActivity first = host.launch();
        // Waits until the first start has saved both the version and the black list before the
        // server's data is changed.
        waitFor(first, () -> host.server.version().equals(PreferenceUtil.getSPString(host.app, "smishing_ver", null))
                && packages(1).equals(Set.of("com.example.old")));

        // Between the two starts, the server drops the old entry and adds a new one, and that new
        // package is also installed on the phone.
        host.server.removePackage(true, "com.example.old");
        host.server.putPackage(true, "com.example.smishing", "Fake delivery");
        host.install("com.example.smishing");
        HybridMainActivity main = host.launch();
        // The old black-list entry is replaced by the new one, not kept alongside it.
        waitFor(main, () -> packages(1).equals(Set.of("com.example.smishing")));
        // Exactly one statistics report is expected, and it names the installed blacklisted
        // package.
        waitFor(main, () -> host.server.appBlackStats.size() == 1);
        assertEquals("com.example.smishing", host.server.appBlackStats.get(0).getString("pkg_name"));
        waitFor(main, () -> shown(main.getString(R.string.push_app_noti_text_1)));

        // A full download that fails keeps the lists the provider had.
        host.server.downloadAll = "M";
        AtomicInteger tries = new AtomicInteger();
        host.server.handle("/spam/download/all.do", ex -> {
            tries.incrementAndGet();
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        HybridMainActivity failed = host.launch();
        // The provider is only read after the failed request has arrived.
        waitFor(failed, () -> tries.get() == 1);
        // The black list is still the one from the previous start.
        assertEquals(Set.of("com.example.smishing"), packages(1));
    }

    @Test
    public void aNewerStoreVersionAsksForTheUpdate() throws Exception {
        host = new MainScreenHost();
        // A newer major.minor can't be declined; a newer patch can.
        host.server.storeVersions.put(host.app.getPackageName(), "5.1.00");
        HybridMainActivity main = host.launch();
        waitFor(main, () -> ShadowDialog.getLatestDialog() != null
                && message(ShadowDialog.getLatestDialog()).equals(main.getString(R.string.dialog_update)));
        // The required-update dialog keeps only its other button.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).getVisibility());

        host.server.storeVersions.put(host.app.getPackageName(), "5.0.02");
        // The first dialog is kept so the second launch's dialog can be told apart from it.
        Dialog before = ShadowDialog.getLatestDialog();
        HybridMainActivity again = host.launch();
        waitFor(again, () -> ShadowDialog.getLatestDialog() != before
                && message(ShadowDialog.getLatestDialog()).equals(main.getString(R.string.dialog_update)));
        // Pressing the negative button starts the store details page for the app's package, as the
        // next assertion checks.
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=" + host.app.getPackageName(),
                shadowOf(again).getNextStartedActivity().getDataString());
    }

    @Test
    public void notificationsAndRequestsReachTheScreenThroughItsIntents() throws Exception {
        host = new MainScreenHost();
        String notice = "https://service.example:8445/spam/notice/view.do?seq=7";
        // type true with noti_url asks the screen to open that notice page.
        Intent alarm = new Intent(host.app, HybridMainActivity.class).putExtra("type", true).putExtra("noti_url", notice);
        // The screen is built directly from this intent rather than through the launcher, and kept
        // as a controller so new intents can be delivered to it later.
        ActivityController<HybridMainActivity> screen = Robolectric.buildActivity(HybridMainActivity.class, alarm).setup();
        HybridMainActivity main = screen.get();
        waitFor(main, () -> web(main).page != null);
        PostingWebView noticeView = Shadow.extract(main.findViewById(R.id.noti_webapp));
        // The notice loads in the second web view, noti_webapp, which then takes the screen.
        assertEquals(notice, noticeView.getLastLoadedUrl());
        assertEquals(View.VISIBLE, main.findViewById(R.id.noti_webapp).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.webapp).getVisibility());
        // Back leaves the notice for the service's pages; back on the start page asks to close.
        main.onBackPressed();
        assertEquals(View.VISIBLE, main.findViewById(R.id.webapp).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.noti_webapp).getVisibility());
        main.onBackPressed();
        assertTrue(shown(main.getString(R.string.dialog_msg_main3)));

        // A rejected UUID: the cookies go and the start page is posted again for a new session.
        screen.newIntent(new Intent().putExtra("INVALID_UUID", true));
        // A second session, after the one from the first post, shows the start page was posted
        // again.
        waitFor(main, () -> host.server.sessions.size() == 2);

        // DO_FINISH, delivered as a new intent, finishes the running screen.
        screen.newIntent(new Intent().putExtra("DO_FINISH", true));
        assertTrue(main.isFinishing());
    }

    @Test
    public void eachBridgeCallOpensItsScreenOrStoresItsValueAndCallsBack() throws Exception {
        host = new MainScreenHost();
        HybridMainActivity main = host.launch();
        waitFor(main, () -> web(main).page != null);
        PostingWebView web = web(main);
        HybridBridge bridge = (HybridBridge) web.getJavascriptInterface("AndroidApp");
        ShadowActivity screen = shadowOf(main);
        // Drains the intents started before the bridge calls, so each later read returns the
        // intent of the bridge call just made.
        while (screen.getNextStartedActivity() != null) {
            // the store checks' intents
        }

        // The last argument names the page function to call back. allow with msg selects the
        // message list, and deny with call selects the call log, as the checks below show.
        bridge.callAddNumPage("01012345678", "allow", "msg", "3", "added");
        ShadowActivity.IntentForResult add = screen.getNextStartedActivityForResult();
        assertEquals(MessageListActivity.class.getName(), add.intent.getComponent().getClassName());
        // The result comes back under request code 5005.
        assertEquals(5005, add.requestCode);
        assertTrue(add.intent.getBooleanExtra("type", false));
        // A RESULT_OK result makes the activity call the named page function, which shows up as a
        // javascript: URL.
        screen.receiveResult(add.intent, Activity.RESULT_OK, null);
        host.run(main, 100);
        assertEquals("javascript:added()", web.getLastLoadedUrl());
        bridge.callAddNumPage("01012345678", "deny", "call", "3", "added");
        add = screen.getNextStartedActivityForResult();
        assertEquals(BlockCallLogActivity.class.getName(), add.intent.getComponent().getClassName());
        // type is false for deny, and was true above for allow.
        assertEquals(false, add.intent.getBooleanExtra("type", true));

        bridge.callSmishingNotiConfPage();
        assertEquals(SmishingNotiConfigActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
        bridge.callVaccineNotiConfPage();
        assertEquals(ConfigActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
        bridge.callVaccineAppDownPage();
        assertEquals(GuideActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
        bridge.callAddressRegPage("01012345678");
        assertEquals(AddressBookUpdateActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
        // Opening the address-book screen also stores the number under CTN.
        assertEquals("01012345678", PreferenceUtil.getSharedPreference(host.app, "CTN"));

        bridge.setLoginInfo("sso", "Y", "loggedIn");
        bridge.setOTPCode("123456");
        host.run(main, 100);
        // The loaded callback is loggedIn, the third argument of setLoginInfo.
        assertEquals("javascript:loggedIn()", web.getLastLoadedUrl());
        assertEquals("sso", PreferenceUtil.getSharedPreference(host.app, "SSOKEY"));
        assertEquals("Y", PreferenceUtil.getSharedPreference(host.app, "AUTOLOGIN"));
        assertEquals("123456", PreferenceUtil.getSharedPreference(host.app, "OTP_CODE"));

        bridge.callToastPopup("saved", "toasted");
        host.run(main, 100);
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:toasted()", web.getLastLoadedUrl());
        bridge.callHistoryClear("cleared");
        host.run(main, 100);
        assertEquals("javascript:cleared()", web.getLastLoadedUrl());
        bridge.callCloseNotice("closed");
        host.run(main, 100);
        assertEquals("javascript:closed()", web.getLastLoadedUrl());
        bridge.getUUID("uuid");
        host.run(main, 100);
        // The callback receives the app's UUID as a quoted string argument.
        assertEquals("javascript:uuid('" + AppUtils.getOrCreateUuid(host.app) + "')", web.getLastLoadedUrl());

        // The server's notice answered 0: back, and back to the start page reloads it without auto-login.
        web.pushEntryToHistory(START_PAGE);
        web.pushEntryToHistory("https://service.example:8445/spam/main.do");
        bridge.getServerPopupStatus("0");
        host.run(main, 100);
        assertEquals(START_PAGE, web.getLastLoadedUrl());
        // The reload of the start page carries an empty X-SPBL-SSOKEY header.
        assertEquals("", web.getLastAdditionalHttpHeaders().get("X-SPBL-SSOKEY"));

        // Network check: mobile data answers Y; Wi-Fi only answers N and says why.
        bridge.checkNetworkStatus("net");
        host.run(main, 100);
        // The default network from MainScreenHost is validated mobile data, so the answer is Y.
        assertEquals("javascript:net('Y')", web.getLastLoadedUrl());
        ConnectivityManager cm = host.app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // Only the Wi-Fi transport is set on the active network, which gives N and the
        // dialog_msg_main16 notice.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        bridge.checkNetworkStatus("net");
        host.run(main, 100);
        assertEquals("javascript:net('N')", web.getLastLoadedUrl());
        assertTrue(shown(main.getString(R.string.dialog_msg_main16)));
    }

    @Test
    public void stepsThatCannotGoOnShowTheCodesDialogs() throws Exception {
        host = new MainScreenHost();

        // Offline: the USIM step stops at the network dialog.
        host.network(false);
        HybridMainActivity offline = host.launch();
        waitFor(offline, () -> shown(offline.getString(R.string.dialog_network_text2)));
        // A notice without its URL, before the pages exist, waits for them.
        offline.onNewIntent(new Intent().putExtra("type", true));

        // No USIM agent installed: the install dialog leads to its store page.
        host.network(true);
        // Removing the agent's package makes the USIM step find no agent.
        shadowOf(host.app.getPackageManager()).deletePackage("com.priralio.tsmproxy");
        HybridMainActivity noAgent = host.launch();
        // The install notice is matched by its literal text.
        waitFor(noAgent, () -> shown("Usim Agent를 설치해야 합니다."));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so anything the click queued runs before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(host.app).getNextStartedActivity();
        // The store link uses the market scheme and the agent's package id.
        assertEquals("market://details?id=com.priralio.tsmproxy", store.getDataString());

        // Phone permission denied for good: the permission notice, then the closing dialog.
        shadowOf(host.app).denyPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        HybridMainActivity denied = host.launch();
        // One step lets the activity ask for the permissions, and MainScreenHost.run answers them
        // as denied, taken from the current grants.
        host.run(denied, 100);
        // Confirms the first dialog so that the closing dialog follows.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        waitFor(denied, () -> shown(denied.getString(R.string.dialog_permission_2)));

        // On Wi-Fi the network monitor's report brings the notice that the service needs mobile data.
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        HybridMainActivity onWifi = host.launch();
        ConnectivityManager cm = host.app.getSystemService(ConnectivityManager.class);
        // A CONNECTED Wi-Fi entry is set through the older NetworkInfo API. The capabilities set
        // by network(true) still show mobile data.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI"); // as the system names it
        shadowOf(cm).setActiveNetworkInfo(wifi);
        waitFor(onWifi, () -> shown(onWifi.getString(R.string.dialog_msg_main16)));

        // A closed dialog stays closed when the permission list or the required update comes next.
        onWifi.Show_Dialog(2007, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        onWifi.Show_Dialog(2147, null);
        assertFalse(shown(onWifi.getString(R.string.dialog_msg_main3)));
        onWifi.Show_Dialog(2033, null);
        assertFalse(shown(onWifi.getString(R.string.dialog_msg_main3)));
    }

    @Test
    public void httpPosterHandsThePageToTheWebViewOnTheMainThread() throws Exception {
        AtomicReference<Thread> loader = new AtomicReference<>();
        // loadUrl only records the calling thread; no page is actually loaded.
        WebView view = new WebView(RuntimeEnvironment.getApplication()) {
            @Override
            public void loadUrl(String url) {
                loader.set(Thread.currentThread());
            }
        };
        // Nothing listens on port 1: the post fails and the page is loaded directly.
        new HttpPoster().callUrlResultToWebView(view, "http://127.0.0.1:1/", new HashMap<>());
        // Tries up to 100 rounds of 50 ms real sleep, about 5 s, idling the main looper each time
        // so a load posted from the worker thread can run.
        for (int i = 0; i < 100 && loader.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The load ran on the main looper's thread, not on the thread that made the post.
        assertEquals(Looper.getMainLooper().getThread(), loader.get());
    }
}
