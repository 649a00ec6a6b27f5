/*
 * Robolectric tests drive the allow-number, block-number and address-book screens against a local
 * StubServer, then check what it stored for this device. setUp starts the server, fixes ANDROID_ID
 * so the hashed user key computed here matches the one the app sends, and marks the network as up.
 * Each test opens a screen with an intent built by open, clicks its buttons, and polls with
 * waitFor until the background post ends. It then checks the server's per-user sets, toasts,
 * dialogs and preferences. answer swaps a path's handler so the server returns a chosen result
 * code. Dialog checks take the latest dialog before the click, so an older dialog is never taken
 * for the new one.
 */
package com.priralio.blocksmishing.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.priralio.blocksmishing.R;
import com.priralio.blocksmishing.util.AppUtils;
import com.priralio.blocksmishing.util.PreferenceUtil;
import com.priralio.device.DeviceStoreProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/** Allowed/blocked number screens and the address book upload, against the stand-in filter server. */
@RunWith(RobolectricTestRunner.class)
public class NumberScreensTest {

    /**
     * Application shared by every helper; screens, preferences and the system services are all
     * reached through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Started afresh in setUp; its allowNumbers, blockNumbers and addressNumbers maps are keyed by
     * the hashed device id.
     */
    private StubServer server;
    /**
     * Key under which the server files this device's numbers; tests read server maps with it.
     */
    private String user;

    @Before
    public void setUp() throws Exception {
        // Started first so that no screen can post before a handler is listening.
        server = StubServer.start();
        // ANDROID_ID must be set before hashing, or the key computed on the next line would differ
        // from the one the app sends.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        user = AppUtils.getHashedDeviceId(app);
        // Screens check connectivity before posting, so tests start online; only
        // serverResultsAndNetworkFailures turns it off.
        network(true);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    // ---- helpers ----

    private void network(boolean up) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // With up false the capabilities stay empty, lacking both INTERNET and VALIDATED, which
        // the screens report as no network.
        NetworkCapabilities nc = ShadowNetworkCapabilities.newInstance();
        if (up) {
            shadowOf(nc).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(nc).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        // Applies to whatever network is active, so the next connectivity check by a screen sees
        // this state.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), nc);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 400 rounds of 25 ms, about 10 s; idling the main looper each round runs callbacks
        // that background work posted (toasts, dialogs, finish).
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test when the condition never came true within the rounds.
        assertTrue(done.getAsBoolean());
    }

    private static String message(Dialog d) {
        // The app's dialogs put their text in a TextView with id message.
        return ((TextView) d.findViewById(R.id.message)).getText().toString();
    }

    /** Waits for a dialog newer than before and returns its message. */
    private static String nextDialog(Dialog before) throws InterruptedException {
        // The identity check against before skips a dialog left from an earlier step; isShowing
        // skips one already dismissed.
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return message(ShadowDialog.getLatestDialog());
    }

    /** The server answers this path with the given result (or HTTP status when status != 200). */
    private void answer(String path, int status, String result) {
        server.handle(path, ex -> {
            // Drains the request body before replying, so the request is fully read before the
            // response is written.
            ex.getRequestBody().readAllBytes();
            // Every reply is JSON {"result":"<code>"}; a status other than 200 reaches the app as
            // a failed request, e.g. 500 gives dialog_network_text4.
            StubServer.send(ex, status, "application/json", "{\"result\":\"" + result + "\"}");
        });
    }

    private <A extends Activity> A open(Class<A> screen, String... numList) {
        Intent intent = new Intent(app, screen);
        // Without numbers no extra is put, and the screen opens with an empty first row.
        if (numList.length > 0) {
            // The screen fills one row per number in this list.
            intent.putExtra("num_list", new ArrayList<>(Arrays.asList(numList)));
        }
        // setup runs create, start and resume, so views exist before the test clicks them.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void type(Activity a, int edit, String text) {
        ((EditText) a.findViewById(edit)).setText(text);
    }

    /** Opens the screen with these numbers, presses "register" and returns the dialog shown. */
    private String submit(Class<? extends Activity> screen, String number) throws InterruptedException {
        Activity a = open(screen, number);
        // Taken before the click so nextDialog waits for the dialog this submit causes.
        Dialog before = ShadowDialog.getLatestDialog();
        a.findViewById(R.id.btn_insert).performClick();
        return nextDialog(before);
    }

    private static Set<String> set(String... numbers) {
        // Set equality ignores order, so assertions check only which numbers were stored.
        return new LinkedHashSet<>(Arrays.asList(numbers));
    }

    // ---- jobs ----

    @Test
    @Config(qualifiers = "xhdpi")
    public void allowNumbers_fromCallerListAndTyping_areStoredOnServer() throws Exception {
        // The caller's number fills row 1; the typed one goes into row 2.
        AddAllowNumberActivity a = open(AddAllowNumberActivity.class, "01012345678");
        // btn_2_add reveals the second row, which the next line checks.
        a.findViewById(R.id.btn_2_add).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.edit_2).getVisibility());
        type(a, R.id.edit_2, "*1234");
        a.findViewById(R.id.btn_insert).performClick();

        // The screen finishes only after a successful save, so this also waits for the post.
        waitFor(a::isFinishing);
        assertEquals(app.getString(R.string.allow_text9), ShadowToast.getTextOfLatestToast());
        assertEquals(set("01012345678", "*1234"), server.allowNumbers.get(user));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void blockNumbers_typed_areStoredOnServer() throws Exception {
        AddBlockNumberActivity a = open(AddBlockNumberActivity.class);
        // Row 1 is typed first; a second row may be added only after a non-empty one.
        type(a, R.id.edit_1, "#5678");
        a.findViewById(R.id.btn_2_add).performClick();
        type(a, R.id.edit_2, "0212345678");
        a.findViewById(R.id.btn_insert).performClick();

        waitFor(a::isFinishing);
        assertEquals(app.getString(R.string.block_text11), ShadowToast.getTextOfLatestToast());
        assertEquals(set("#5678", "0212345678"), server.blockNumbers.get(user));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void addressBook_uploadsContacts_guardsFiveMinutes_andOffDeletesAll() throws Exception {
        // The screen needs contacts permission; storage stats are registered and
        // DeviceStoreProvider.install() runs before any contact row is inserted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        DeviceStoreProvider.install();
        // Of these five, only 01012345678 and 025551234 reach the server: dashes are dropped, the
        // two forms of 010-1234-5678 merge, and "12" and the "+82" entry are not sent.
        for (String n : new String[] {"010-1234-5678", "02-555-1234", "12", "+82 10 1111 2222", "01012345678"}) {
            ContentValues row = new ContentValues();
            row.put(Phone.NUMBER, n);
            row.put(Phone.DISPLAY_NAME, "name " + n);
            app.getContentResolver().insert(Phone.CONTENT_URI, row);
        }
        AddressBookUpdateActivity a = open(AddressBookUpdateActivity.class);
        View update = a.findViewById(R.id.btn_update);
        // Update stays disabled until checkBox1 is ticked.
        assertFalse(update.isEnabled());
        a.findViewById(R.id.checkBox1).performClick();
        update.performClick();

        // The re-enabled button marks the end of the upload, so both conditions must hold before
        // checking.
        waitFor(() -> server.addressNumbers.containsKey(user) && update.isEnabled());
        assertEquals(set("01012345678", "025551234"), server.addressNumbers.get(user));
        assertEquals(app.getString(R.string.notification_process_success), ShadowToast.getTextOfLatestToast());
        // A successful upload stores ADDRESSCHECK true.
        assertTrue(PreferenceUtil.getSharedPreferenceBoolean(app, "ADDRESSCHECK"));
        // update_text shows config5_text4 followed by today's date as yyyy.MM.dd.
        String today = new SimpleDateFormat("yyyy.MM.dd").format(new Date());
        assertEquals(app.getString(R.string.config5_text4) + " " + today,
                ((TextView) a.findViewById(R.id.update_text)).getText().toString());

        // Within 5 minutes of the last upload: refused.
        Dialog before = ShadowDialog.getLatestDialog();
        // Pressed again at once, the upload is refused with config5_text6.
        update.performClick();
        assertEquals(app.getString(R.string.config5_text6), nextDialog(before));
        // negativeButton closes the refusal dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();

        // Last upload 23 hours ago (a later clock time on the day before): allowed again.
        server.addressNumbers.clear();
        // NOTIFICATION holds the last upload time as yyyy.MM.dd.HH.mm; at 10:00 today this writes
        // yesterday's 11:00, 23 hours back.
        PreferenceUtil.putSharedPreference(app, "NOTIFICATION", new SimpleDateFormat("yyyy.MM.dd.HH.mm")
                .format(new Date(System.currentTimeMillis() - 23 * 3600 * 1000L)));
        update.performClick();
        waitFor(() -> server.addressNumbers.containsKey(user) && update.isEnabled());

        // Turning the option off and saving deletes every number on the server.
        a.findViewById(R.id.checkBox1).performClick();
        before = ShadowDialog.getLatestDialog();
        // With the option unticked, back asks dialog_config_text5; on this dialog negativeButton
        // saves and finishes.
        a.findViewById(R.id.btn_back).performClick();
        assertEquals(app.getString(R.string.dialog_config_text5), nextDialog(before));
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        waitFor(a::isFinishing);
        // Saving with the option off removes this device's entry, clears NOTIFICATION and sets
        // ADDRESSCHECK false.
        assertNull(server.addressNumbers.get(user));
        assertEquals("", PreferenceUtil.getSharedPreference(app, "NOTIFICATION"));
        assertFalse(PreferenceUtil.getSharedPreferenceBoolean(app, "ADDRESSCHECK"));
    }

    // ---- rules and error paths ----

    @Test
    public void invalidOrShortRows_showTheirMessage_andPostNothing() throws Exception {
        AddAllowNumberActivity a = open(AddAllowNumberActivity.class);
        type(a, R.id.edit_1, "01a2");          // the input filter drops text with other characters
        assertEquals("", ((EditText) a.findViewById(R.id.edit_1)).getText().toString());
        Dialog before = ShadowDialog.getLatestDialog();
        // An empty row refuses the save with dialog_msg_text5.
        a.findViewById(R.id.btn_insert).performClick();                       // empty row
        assertEquals(app.getString(R.string.dialog_msg_text5), nextDialog(before));
        before = ShadowDialog.getLatestDialog();
        // Adding a row while the current one is empty gives the same message.
        a.findViewById(R.id.btn_2_add).performClick();                        // no new row after an empty one
        assertEquals(app.getString(R.string.dialog_msg_text5), nextDialog(before));
        // Unlike the accepted "*1234", a "*" inside the number is refused with dialog_msg_text22.
        type(a, R.id.edit_1, "12*34");
        before = ShadowDialog.getLatestDialog();
        a.findViewById(R.id.btn_insert).performClick();
        assertEquals(app.getString(R.string.dialog_msg_text22), nextDialog(before));

        // This prefilled pair is refused with dialog_msg_text13 before anything is posted.
        AddBlockNumberActivity b = open(AddBlockNumberActivity.class, "0101234", "12");
        before = ShadowDialog.getLatestDialog();
        b.findViewById(R.id.btn_insert).performClick();
        assertEquals(app.getString(R.string.dialog_msg_text13), nextDialog(before));
        // A "#" inside the number is refused with dialog_msg_text30.
        type(b, R.id.edit_2, "1#23");
        before = ShadowDialog.getLatestDialog();
        b.findViewById(R.id.btn_insert).performClick();
        assertEquals(app.getString(R.string.dialog_msg_text30), nextDialog(before));

        // Gives any stray background post time to reach the server before checking that nothing
        // was stored.
        Thread.sleep(200);
        assertTrue(server.allowNumbers.isEmpty() && server.blockNumbers.isEmpty());
        assertFalse(a.isFinishing() || b.isFinishing());
    }

    @Test
    public void serverResultsAndNetworkFailures_showTheirDialogs() throws Exception {
        String allow = "/spam/allow/add/number.do", block = "/spam/block/add/number.do";
        String address = "/spam/allow/add/address.do";

        // Over the server's limits: allow 30, block 33.
        Set<String> full = new LinkedHashSet<>();
        // 50 numbers, 01000001000 to 01000001049; allow holds the first 30 and block all 50, both
        // already at or over the limits, so one more is refused with dialog_msg_text1.
        for (int i = 0; i < 50; i++) full.add("0100000" + (1000 + i));
        server.allowNumbers.put(user, new LinkedHashSet<>(new ArrayList<>(full).subList(0, 30)));
        server.blockNumbers.put(user, full);
        assertEquals(app.getString(R.string.dialog_msg_text1), submit(AddAllowNumberActivity.class, "0212345678"));
        assertEquals(app.getString(R.string.dialog_msg_text1), submit(AddBlockNumberActivity.class, "0212345678"));

        // answer replaces the handler, so each pair below maps a result code to its dialog: 21,
        // 50, 99 and 15 on allow; 15, 38 and HTTP 500 on block.
        answer(allow, 200, "21");
        assertEquals(app.getString(R.string.dialog_error_text2), submit(AddAllowNumberActivity.class, "0212345678"));
        answer(allow, 200, "50");
        assertEquals(app.getString(R.string.dialog_error_text6), submit(AddAllowNumberActivity.class, "0212345678"));
        answer(allow, 200, "99");
        // 99 is not one of the other handled codes and falls to dialog_error_text1.
        assertEquals(app.getString(R.string.dialog_error_text1), submit(AddAllowNumberActivity.class, "0212345678"));
        answer(allow, 200, "15");                      // session out
        assertEquals(app.getString(R.string.dialog_error_text1), submit(AddAllowNumberActivity.class, "0212345678"));
        answer(block, 200, "15");
        assertEquals(app.getString(R.string.dialog_error_text1), submit(AddBlockNumberActivity.class, "0212345678"));
        answer(block, 200, "38");
        assertEquals(app.getString(R.string.dialog_error_text4), submit(AddBlockNumberActivity.class, "0212345678"));
        answer(block, 500, "0");
        assertEquals(app.getString(R.string.dialog_network_text4), submit(AddBlockNumberActivity.class, "0212345678"));

        // Address book: 14, 43 and 15 (session out).
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        DeviceStoreProvider.install();
        ContentValues row = new ContentValues();
        row.put(Phone.NUMBER, "01012345678");
        row.put(Phone.DISPLAY_NAME, "a");
        app.getContentResolver().insert(Phone.CONTENT_URI, row);
        // With ADDRESSCHECK preset, btn_update works without ticking checkBox1.
        PreferenceUtil.putSharedPreferenceBoolean(app, "ADDRESSCHECK", true);
        for (String[] c : new String[][] {{"14", app.getString(R.string.dialog_error_text5)},
                {"43", app.getString(R.string.dialog_error_text7)}, {"15", app.getString(R.string.dialog_error_text1)}}) {
            answer(address, 200, c[0]);
            // A new screen for each code, so every click starts from a fresh state.
            Activity a = open(AddressBookUpdateActivity.class);
            Dialog before = ShadowDialog.getLatestDialog();
            a.findViewById(R.id.btn_update).performClick();
            assertEquals(c[1], nextDialog(before));
        }

        // No network, then airplane mode: nothing reaches the server.
        network(false);
        // The network was set down above, giving dialog_network_text2.
        assertEquals(app.getString(R.string.dialog_network_text2), submit(AddAllowNumberActivity.class, "0212345678"));
        // The network is still down here, yet airplane mode gives its own message,
        // dialog_network_text1.
        Settings.System.putInt(app.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 1);
        assertEquals(app.getString(R.string.dialog_network_text1), submit(AddBlockNumberActivity.class, "0212345678"));
    }

    @Test
    public void addressBookOver2970Numbers_updateButtonUploadsTheFirst2970() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        DeviceStoreProvider.install();
        // 2971 distinct numbers, 01010000000 to 01010002970, one past the 2970 limit.
        for (int i = 0; i < 2971; i++) {
            ContentValues row = new ContentValues();
            row.put(Phone.NUMBER, "010" + (10000000 + i));
            row.put(Phone.DISPLAY_NAME, "n" + i);
            app.getContentResolver().insert(Phone.CONTENT_URI, row);
        }
        AddressBookUpdateActivity a = open(AddressBookUpdateActivity.class);
        a.findViewById(R.id.checkBox1).performClick();
        Dialog before = ShadowDialog.getLatestDialog();
        a.findViewById(R.id.btn_update).performClick();
        // Over the limit, the screen first asks with dialog_config_text4.
        assertEquals(app.getString(R.string.dialog_config_text4), nextDialog(before));
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();   // cancel: screen usable again
        // After cancelling, the loading overlay is hidden again.
        assertEquals(View.GONE, a.findViewById(R.id.loading_layout).getVisibility());
        before = ShadowDialog.getLatestDialog();
        a.findViewById(R.id.btn_update).performClick();
        assertEquals(app.getString(R.string.dialog_config_text4), nextDialog(before));
        // negativeButton accepts, and only the first 2970 numbers are uploaded.
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();

        waitFor(() -> server.addressNumbers.containsKey(user));
        // Confirms the cut: 2971 contacts become 2970 stored numbers.
        assertEquals(2970, server.addressNumbers.get(user).size());
        waitFor(() -> a.findViewById(R.id.btn_update).isEnabled());
        assertEquals(View.GONE, a.findViewById(R.id.loading_layout).getVisibility());
        assertTrue(PreferenceUtil.getSharedPreferenceBoolean(app, "ADDRESSCHECK"));
    }
}
