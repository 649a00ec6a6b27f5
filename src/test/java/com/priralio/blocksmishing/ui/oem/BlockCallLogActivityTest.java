/*
 * Robolectric tests for the call-log picker screen, opened the way the hybrid bridge's "call"
 * branch opens it. setUp fills the fake call log with four calls and adds one contact with a
 * photo. Each test then grants or withholds permissions, sets the device model, opens the screen
 * through openFromBridge and waits with settle until loading ends or a dialog shows. It then
 * checks the rows imported into the app's provider, the laid-out list, the checkbox state, the
 * dialogs and the result code.
 */
package com.priralio.blocksmishing.ui.oem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.priralio.blocksmishing.R;
import com.priralio.blocksmishing.hybrid.HybridBridge;
import com.priralio.blocksmishing.provider.AppListField;
import com.priralio.blocksmishing.ui.AddAllowNumberActivity;
import com.priralio.blocksmishing.util.DateTimeUtil;
import com.priralio.device.DeviceStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BlockCallLogActivityTest {

    /**
     * JUnit makes a new instance for each test, so `now` is read once per test and shared by
     * setUp's call dates and the relative-time assertions.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    private final long now = System.currentTimeMillis();

    @Before
    public void setUp() {
        DeviceStoreProvider.install();
        // These two calls are the ones the import expects to keep. The incoming call at now - 60 s
        // is newer than the missed call at now - 120 s, so it sorts first by date descending.
        call("01011112222", CallLog.Calls.INCOMING_TYPE, now - 60_000);
        call("0212345678", CallLog.Calls.MISSED_TYPE, now - 120_000);
        call("01099998888", CallLog.Calls.OUTGOING_TYPE, now);   // outgoing: not listed
        call("114", CallLog.Calls.INCOMING_TYPE, now);            // 3 characters: not listed
        // The contact stores the number with dashes while the call log has 01011112222, and the
        // import test still expects "Kim" on that row.
        ContentValues contact = new ContentValues();
        contact.put(ContactsContract.CommonDataKinds.Phone.NUMBER, "010-1111-2222");
        contact.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, 7L);
        contact.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, "Kim");
        resolver.insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, contact);
        ContentValues photo = new ContentValues();
        // The raw drawable bytes become contact 7's photo. An IOException is rethrown as
        // AssertionError so setUp fails instead of going on without a photo.
        try (InputStream png = app.getResources().openRawResource(R.drawable.contact_non_img)) {
            photo.put(ContactsContract.Contacts.Photo.PHOTO, png.readAllBytes());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // The photo goes under contacts/7/photo, the same id as CONTACT_ID on the phone row above.
        resolver.insert(Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7),
                ContactsContract.Contacts.Photo.CONTENT_DIRECTORY), photo);
    }

    /**
     * Inserts one call-log row holding only number, type and date.
     */
    private void call(String number, int type, long date) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.DATE, date);
        resolver.insert(CallLog.Calls.CONTENT_URI, values);
    }

    /** Opens the screen with the intent the JS bridge's "call" branch starts (request 5005). */
    private BlockCallLogActivity openFromBridge(String flag) {
        // A bare host activity only receives the bridge call, so the intent it starts can be read
        // back from its shadow instead of being launched.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new HybridBridge(host, new Handler(Looper.getMainLooper())).callAddNumPage("01000000000", flag, "call", "30", "cb");
        // Fetches the intent and request code the bridge started for a result. The screen is then
        // built from exactly that intent.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(5005, started.requestCode);
        return Robolectric.buildActivity(BlockCallLogActivity.class, started.intent).setup().get();
    }

    @Test
    public void importsTheCallLogListsItAndAddOpensTheAllowScreenWithTheCheckedNumber() throws Exception {
        // Both permissions are granted up front so the screen goes straight to the import without
        // a request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS);
        // Tests treat this model and SM-G991N as supported, while "Pixel 8" gets the
        // unsupported-model dialog.
        ShadowBuild.setModel("LG-F800L");
        BlockCallLogActivity activity = openFromBridge("allow");
        settle(listed(activity));

        // Of the four seeded calls, only two are expected in the provider. Sorting by clog_date
        // DESC puts the now - 60 s incoming call first.
        try (Cursor c = resolver.query(AppListField.SpamList.OEM_CALL_LOG_CONTENT_URI, null, null, null, "clog_date DESC")) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals("01011112222", c.getString(c.getColumnIndex("callback")));
            assertEquals("Kim", c.getString(c.getColumnIndex("contact_name")));
        }
        // A ListView creates its row views only after measure and layout, so getChildCount and
        // getChildAt need laidOut first.
        ListView list = laidOut(activity);
        assertEquals(2, list.getChildCount());
        View first = list.getChildAt(0);
        assertEquals("Kim", text(first, R.id.msg_address));
        // The expected date text comes from the same formatter with the same timestamp, so the
        // assertion does not depend on the format.
        assertEquals(DateTimeUtil.formatRelativeTime(activity, now - 60_000), text(first, R.id.msg_date));
        // Non-digits are stripped so any separators the row adds to the number do not matter.
        assertEquals("0212345678", text(list.getChildAt(1), R.id.msg_msg).replaceAll("\\D", ""));

        // Only the second row (the missed call 0212345678) is checked. With flag "allow", Add is
        // expected to open the allow screen with just that number.
        list.getChildAt(1).findViewById(R.id.Func_checkbox).performClick();
        activity.findViewById(R.id.btn_add).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddAllowNumberActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(new ArrayList<>(Arrays.asList("0212345678")), next.getStringArrayListExtra("num_list"));
        // The screen finishes itself after starting the next activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void selectAllAndRowChecksStayInStepAndLeavingReturns5008() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS);
        ShadowBuild.setModel("SM-G991N");
        BlockCallLogActivity activity = openFromBridge("deny");
        settle(listed(activity));
        ListView list = laidOut(activity);
        // checkBox1 is the select-all box whose state must track the row checkboxes.
        CheckBox all = activity.findViewById(R.id.checkBox1);

        // Select-all checks every row. laidOut runs again so the row views are rebound with the
        // new state before they are read.
        all.performClick();
        laidOut(activity);
        assertTrue(((CompoundButton) list.getChildAt(0).findViewById(R.id.Func_checkbox)).isChecked());
        assertTrue(((CompoundButton) list.getChildAt(1).findViewById(R.id.Func_checkbox)).isChecked());

        // Unchecking goes through the list item click here, while the next step clicks the row's
        // own checkbox. Both paths must keep select-all in step.
        list.performItemClick(list.getChildAt(0), 0, 0);        // one row off: select-all off, other row kept
        laidOut(activity);
        assertFalse(all.isChecked());
        assertFalse(((CompoundButton) list.getChildAt(0).findViewById(R.id.Func_checkbox)).isChecked());
        assertTrue(((CompoundButton) list.getChildAt(1).findViewById(R.id.Func_checkbox)).isChecked());
        list.getChildAt(0).findViewById(R.id.Func_checkbox).performClick();   // last row on: select-all on
        assertTrue(all.isChecked());

        activity.onBackPressed();                                // checked rows: confirmation 2142 first
        Dialog confirm = shownDialog();
        assertEquals(app.getString(R.string.dialog_msg_text20), message(confirm));
        // The negative button on the back confirmation leaves with result 5008 and finishes.
        confirm.findViewById(R.id.negativeButton).performClick();
        assertEquals(5008, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        BlockCallLogActivity second = openFromBridge("deny");   // nothing checked: cancel leaves at once
        settle(listed(second));
        // With no rows checked, cancel gives the same 5008 result as leaving through the
        // confirmation.
        second.findViewById(R.id.btn_cancel).performClick();
        assertEquals(5008, shadowOf(second).getResultCode());
        assertTrue(second.isFinishing());
    }

    @Test
    public void unsupportedModelShowsItsDialogAndReturns5008() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS);
        // The model is not supported, so the wait is for a dialog rather than for the list to
        // load.
        ShadowBuild.setModel("Pixel 8");
        BlockCallLogActivity activity = openFromBridge("allow");
        settle(() -> shownDialog() != null);

        Dialog dialog = shownDialog();
        assertEquals(app.getString(R.string.dialog_msg_text32), message(dialog));
        // Dismissing the unsupported-model dialog also returns 5008 and finishes.
        dialog.findViewById(R.id.negativeButton).performClick();
        assertEquals(5008, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedPermissionsShowSettingsThenAskAgainAndAGrantStartsTheImport() throws Exception {
        // No permissions are granted here, so opening the screen starts the permission flow.
        ShadowBuild.setModel("LG-F800L");
        BlockCallLogActivity activity = openFromBridge("allow");
        String[] both = {Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS};
        // On opening, the screen asks for both permissions in a single request.
        assertEquals(Arrays.asList(both), Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));

        answerPermissionRequest(activity, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED);   // "don't ask again": 2148
        Dialog settings = shownDialog();
        assertEquals(app.getString(R.string.dialog_permission_6), message(settings));
        // The negative button on the settings dialog is expected to start the app-details settings
        // screen.
        settings.findViewById(R.id.negativeButton).performClick();
        // The looper is drained so whatever the click posted runs before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());

        // With a rationale now allowed for READ_CALL_LOG, the next check is expected to show
        // dialog_permission_5 instead of the settings dialog.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CALL_LOG, true);
        // Returning from the settings screen makes the activity check the permissions again.
        shadowOf(activity).receiveResult(details, Activity.RESULT_CANCELED, null);   // still denied: dialog 2147
        Dialog again = shownDialog();
        assertEquals(app.getString(R.string.dialog_permission_5), message(again));
        again.findViewById(R.id.negativeButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissing dialog_permission_5 repeats the request for both permissions together.
        assertEquals(Arrays.asList(both), Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));

        // One denial out of two is still treated as denied.
        answerPermissionRequest(activity, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED);   // denied once more: 2147
        assertEquals(app.getString(R.string.dialog_permission_5), message(shownDialog()));
        shownDialog().findViewById(R.id.negativeButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The shadow app is granted the permissions first, so the screen's own permission check
        // agrees with the granted results delivered next.
        shadowOf(app).grantPermissions(both);
        answerPermissionRequest(activity, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        settle(listed(activity));
        // After the grant no dialog is left showing, and the two importable calls are listed.
        assertNull(shownDialog());
        assertEquals(2, laidOut(activity).getChildCount());
    }
}
