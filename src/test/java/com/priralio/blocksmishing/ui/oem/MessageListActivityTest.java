/*
 * Robolectric tests for the message picker screen, opened the way the hybrid bridge's "msg" branch
 * opens it, with a flag and an add limit. fillInbox seeds SMS and MMS rows and a contact only in
 * the tests that need them. Tests wait for loading to end, then check the rows written to
 * OEM_MSG_CONTENT_URI, the rendered list, the add-limit and back-confirmation dialogs, and the
 * results. They also cover the Samsung-model path that reads the MMS sender from addr rows and the
 * SMS and contacts permission dialogs, including a stored refusal count.
 */
package com.priralio.blocksmishing.ui.oem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.priralio.blocksmishing.ui.oem.OemScreenTesting.answerPermissionRequest;
import static com.priralio.blocksmishing.ui.oem.OemScreenTesting.laidOut;
import static com.priralio.blocksmishing.ui.oem.OemScreenTesting.listed;
import static com.priralio.blocksmishing.ui.oem.OemScreenTesting.message;
import static com.priralio.blocksmishing.ui.oem.OemScreenTesting.settle;
import static com.priralio.blocksmishing.ui.oem.OemScreenTesting.shownDialog;
import static com.priralio.blocksmishing.ui.oem.OemScreenTesting.text;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.priralio.blocksmishing.R;
import com.priralio.blocksmishing.hybrid.HybridBridge;
import com.priralio.blocksmishing.provider.AppListField;
import com.priralio.blocksmishing.ui.AddBlockNumberActivity;
import com.priralio.blocksmishing.util.DateTimeUtil;
import com.priralio.blocksmishing.util.PreferenceUtil;
import com.priralio.device.DeviceStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MessageListActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    /**
     * `now` is truncated to whole seconds because MMS dates are stored in seconds. For example,
     * now = 1234567 gives 1234000, so (now - 60000) / 1000 * 1000 equals now - 60000 exactly and
     * the MMS row's date text matches formatRelativeTime(now - 60000).
     */
    private final long now = System.currentTimeMillis() / 1000 * 1000;

    @Before
    public void setUp() {
        // The inbox is not filled here because the empty-inbox test needs no messages.
        DeviceStoreProvider.install();
    }

    private void fillInbox() {
        // Type 1 is the inbox. This oldest SMS from 01011112222 is expected to be superseded by
        // the newer MMS from the same sender, leaving two senders listed.
        sms("01011112222", 1, now - 300_000, "old sms");
        sms("0233334444", 1, now - 120_000, "hello");
        sms("01055556666", 2, now, "sent");                      // sent box: not listed
        // A newer MMS from the same sender replaces its SMS row; the date is in seconds and the
        // UTF-8 subject comes read as Latin-1 (sub_cs 106).
        mms("01011112222", 1, (now - 60_000) / 1000, new String("새 MMS".getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1), 106);
        // In msg_box 2 (the outbox), this MMS is excluded just like the type 2 SMS.
        mms("01077778888", 2, now / 1000, "outbox", 0);            // outbox: not listed
        // The dashed contact number is expected to give the 01011112222 row the name "Kim".
        ContentValues contact = new ContentValues();
        contact.put(ContactsContract.CommonDataKinds.Phone.NUMBER, "010-1111-2222");
        contact.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, 7L);
        contact.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, "Kim");
        resolver.insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, contact);
    }

    private void sms(String address, int type, long date, String body) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("type", type);
        values.put("date", date);
        values.put("body", body);
        resolver.insert(Uri.parse("content://sms"), values);
    }

    /**
     * Writes an MMS row whose date is in seconds. subCs is stored as sub_cs alongside the subject.
     */
    private void mms(String address, int box, long dateSeconds, String sub, int subCs) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("msg_box", box);
        values.put("date", dateSeconds);
        values.put("sub", sub);
        values.put("sub_cs", subCs);
        resolver.insert(Uri.parse("content://mms"), values);
    }

    /** Opens the screen with the intent the JS bridge's "msg" branch starts (request 5005). */
    private MessageListActivity openFromBridge(String flag, String addCount) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // addCount goes to the bridge as its fourth argument, and the tests treat it as the add
        // limit; "1" triggers the over-limit dialog.
        new HybridBridge(host, new Handler(Looper.getMainLooper())).callAddNumPage("01000000000", flag, "msg", addCount, "cb");
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(5005, started.requestCode);
        return Robolectric.buildActivity(MessageListActivity.class, started.intent).setup().get();
    }

    /**
     * Grants both permissions the screen checks before it imports.
     */
    private void grant() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.READ_CONTACTS);
    }

    @Test
    public void importsOneRowPerSenderWithTheNewestMessageAndAddOpensTheBlockScreen() throws Exception {
        fillInbox();
        grant();
        ShadowBuild.setModel("LG-F800L");
        // With flag "deny", Add is expected to open the block screen rather than the allow screen.
        MessageListActivity activity = openFromBridge("deny", "50");
        settle(listed(activity));

        // Two rows remain, one per inbox sender, and the newest by msg_date is the MMS.
        try (Cursor c = resolver.query(AppListField.SpamList.OEM_MSG_CONTENT_URI, null, null, null, "msg_date DESC")) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals("mms", c.getString(c.getColumnIndex("msg_type")));
        }
        ListView list = laidOut(activity);
        assertEquals(2, list.getChildCount());
        View first = list.getChildAt(0);
        assertEquals("Kim", text(first, R.id.msg_address));
        // The expected subject is the original literal from before its bytes were read as Latin-1,
        // so the screen is expected to undo that using sub_cs.
        assertEquals("새 MMS", text(first, R.id.msg_msg));
        assertEquals(DateTimeUtil.formatRelativeTime(activity, now - 60_000), text(first, R.id.msg_date));
        assertEquals("hello", text(list.getChildAt(1), R.id.msg_msg));

        // Position 1 is the 0233334444 row. Clicking the item checks it, and Add then carries only
        // that number.
        list.performItemClick(list.getChildAt(1), 1, 1);
        activity.findViewById(R.id.btn_add).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddBlockNumberActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(new ArrayList<>(Arrays.asList("0233334444")), next.getStringArrayListExtra("num_list"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void selectAllOverTheAddLimitShowsItsDialogAndBackConfirmsBeforeReturning5008() throws Exception {
        fillInbox();
        grant();
        ShadowBuild.setModel("LG-F800L");
        MessageListActivity activity = openFromBridge("allow", "1");
        settle(listed(activity));
        ListView list = laidOut(activity);
        CheckBox all = activity.findViewById(R.id.checkBox1);

        all.performClick();
        // The rows are laid out again after select-all so their checkboxes reflect the new state.
        laidOut(activity);
        list.getChildAt(1).findViewById(R.id.Func_checkbox).performClick();   // one row off: select-all off
        assertFalse(all.isChecked());
        list.getChildAt(1).findViewById(R.id.Func_checkbox).performClick();   // back on: select-all on
        assertTrue(all.isChecked());

        activity.findViewById(R.id.btn_add).performClick();                   // 2 numbers, limit 1
        assertEquals(app.getString(R.string.dialog_msg_text1), message(shownDialog()));
        // Going over the limit only shows the dialog; the screen stays open and nothing is
        // started.
        assertFalse(activity.isFinishing());
        shownDialog().findViewById(R.id.negativeButton).performClick();

        // Rows are still checked, so back asks for confirmation first, with dialog_msg_text18 on
        // this screen versus dialog_msg_text20 on the call-log screen.
        activity.onBackPressed();
        Dialog confirm = shownDialog();
        assertEquals(app.getString(R.string.dialog_msg_text18), message(confirm));
        confirm.findViewById(R.id.negativeButton).performClick();
        assertEquals(5008, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unsupportedModelAndEmptyInboxShowTheirDialogsAndReturn5008() throws Exception {
        grant();
        ShadowBuild.setModel("Pixel 8");
        MessageListActivity activity = openFromBridge("allow", "30");
        // The wait is for a dialog because an unsupported model shows no list.
        settle(() -> shownDialog() != null);
        assertEquals(app.getString(R.string.dialog_msg_text32), message(shownDialog()));
        shownDialog().findViewById(R.id.negativeButton).performClick();
        assertEquals(5008, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        ShadowBuild.setModel("LG-F800L");                           // supported, but nothing received
        MessageListActivity empty = openFromBridge("allow", "30");
        settle(listed(empty));
        // A supported model with no inbox messages finishes loading and then shows
        // dialog_msg_text28.
        assertEquals(app.getString(R.string.dialog_msg_text28), message(shownDialog()));
        shownDialog().findViewById(R.id.negativeButton).performClick();
        assertEquals(5008, shadowOf(empty).getResultCode());
    }

    @Test
    public void samsungLoaderTakesTheMmsSenderFromTheMessagesAddrTable() throws Exception {
        // This MMS row has no address column, so the sender can only come from its addr rows.
        ContentValues values = new ContentValues();
        values.put("thread_id", 3);
        values.put("msg_box", 1);
        values.put("date", now / 1000);
        values.put("sub", "photo");
        values.put("sub_cs", 0);
        Uri message = resolver.insert(Uri.parse("content://mms"), values);
        // Type 151 is the recipient row and type 137 the sender row. The test expects the 137
        // address as the callback.
        for (Object[] addr : new Object[][] {{"01000000000", 151}, {"01099990000", 137}}) {   // to, from
            ContentValues row = new ContentValues();
            row.put("address", (String) addr[0]);
            row.put("type", (Integer) addr[1]);
            resolver.insert(Uri.withAppendedPath(message, "addr"), row);
        }
        grant();
        ShadowBuild.setModel("SM-G991N");
        // Only the Samsung model is expected to read the addr table.
        settle(listed(openFromBridge("deny", "50")));

        try (Cursor c = resolver.query(AppListField.SpamList.OEM_MSG_CONTENT_URI, null, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("01099990000", c.getString(c.getColumnIndex("callback")));
        }
    }

    @Test
    public void missingPermissionsShowTheRequestThenTheSettingsDialogs() throws Exception {
        ShadowBuild.setModel("LG-F800L");
        MessageListActivity activity = openFromBridge("allow", "30");
        // With nothing granted, the screen shows its own dialog before asking the system.
        Dialog request = shownDialog();                              // 2153: asks for READ_SMS
        assertTrue(message(request).startsWith("SMS권한"));
        request.findViewById(R.id.positiveButton).performClick();
        // Only READ_SMS is asked for at this step, not contacts.
        assertEquals(Arrays.asList(Manifest.permission.READ_SMS),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        // A denial returns 5008 and raises the stored READ_SMS_CHECK_CNT from 0 to 1.
        answerPermissionRequest(activity, PackageManager.PERMISSION_DENIED);
        assertEquals(5008, shadowOf(activity).getResultCode());
        assertEquals(1, PreferenceUtil.getSharedPreferenceInt(app, "READ_SMS_CHECK_CNT", 0));

        MessageListActivity refused = openFromBridge("allow", "30");   // refused before, no rationale: 2156
        assertTrue(message(shownDialog()).startsWith("문자지킴이이 메세지함에서 선택을 위해 SMS"));
        shownDialog().findViewById(R.id.negativeButton).performClick();
        assertEquals(5008, shadowOf(refused).getResultCode());

        // With SMS granted but contacts still missing, the contacts dialog is expected next.
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);   // contacts still missing: 2152
        openFromBridge("allow", "30");
        assertTrue(message(shownDialog()).startsWith("주소록권한"));
    }
}
