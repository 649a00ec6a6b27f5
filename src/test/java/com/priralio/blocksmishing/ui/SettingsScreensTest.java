/*
 * Robolectric tests run the settings, download-guide, permission, security-alert and hidden-menu
 * screens from the intents their callers build. Those intents come from HybridBridge calls on a
 * throwaway host activity, from AlarmReceiver.onReceive, or from a posted notification's content
 * intent. The tests then check stored preferences, scheduled alarms found by intent action,
 * started activities and dialogs found by their visible text. There is no shared setup: each test
 * seeds the preferences and packages it needs. findText, dialogShowing and clickInDialog work on
 * any dialog layout, because they search the view tree for text rather than ids.
 */
package com.priralio.blocksmishing.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.priralio.blocksmishing.AESCipher.HexAesCipher;
import com.priralio.blocksmishing.R;
import com.priralio.blocksmishing.check.AppListManager;
import com.priralio.blocksmishing.hidden.HiddenMenuActivity;
import com.priralio.blocksmishing.hybrid.HybridBridge;
import com.priralio.blocksmishing.provider.AppListField;
import com.priralio.blocksmishing.receiver.AlarmReceiver;
import com.priralio.blocksmishing.util.AppUtils;
import com.priralio.blocksmishing.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/** Settings, guide, permission, alert and hidden-menu screens, each run from the intent its caller builds. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /**
     * Application used for preferences, system services and started-activity checks.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    // ---- helpers ----

    private static View findText(View v, String text) {
        // Depth-first: returns the first TextView, Button included, whose text equals exactly;
        // contentEquals lets a styled CharSequence match the plain string.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        // Null when no view in the subtree matches; callers assert on it.
        return null;
    }

    /** The latest dialog, asserted to be showing the given text. */
    private Dialog dialogShowing(int textRes) {
        // Latest dialog of the whole run, so a test must trigger the dialog just before calling
        // this.
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        assertTrue(d.isShowing());
        // Passing the expected text as the assertion message names the missing text when the check
        // fails.
        assertNotNull(app.getString(textRes), findText(d.getWindow().getDecorView(), app.getString(textRes)));
        return d;
    }

    private void clickInDialog(int labelRes) {
        Dialog d = ShadowDialog.getLatestDialog();
        // The button is found by its label text, so no layout ids are needed.
        View button = findText(d.getWindow().getDecorView(), app.getString(labelRes));
        assertNotNull(app.getString(labelRes), button);
        button.performClick();
        // Idling runs what the click posted, such as dismissal, finish or starting an activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent a HybridBridge call starts from the hybrid main screen. */
    private Intent fromBridge(java.util.function.Consumer<HybridBridge> call) {
        // A plain Activity stands in as host; the bridge starts screens from it, so the started
        // intent is recorded on it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        call.accept(new HybridBridge(host, new Handler(Looper.getMainLooper())));
        // The intent the bridge call started, ready to build the target screen with.
        return shadowOf(host).getNextStartedActivity();
    }

    private ShadowAlarmManager.ScheduledAlarm alarm(String action) {
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            // Matches on the saved action of the alarm's PendingIntent and returns the first
            // match; null proves an alarm was cancelled.
            if (action.equals(shadowOf(a.operation).getSavedIntent().getAction())) return a;
        }
        return null;
    }

    private void installWithLauncher(String pkg) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new android.content.pm.ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        // Registers the package, then a main activity with a launcher filter, so a launch intent
        // for the package can be resolved.
        shadowOf(app.getPackageManager()).installPackage(pi);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    // ---- vaccine alarm (ConfigActivity) ----

    @Test
    public void vaccineScreenSavesCycleAndHourAndArmsOrCancelsTheV3Alarm() {
        Intent intent = fromBridge(HybridBridge::callVaccineNotiConfPage);
        // The bridge call must target ConfigActivity.
        assertEquals(ConfigActivity.class.getName(), intent.getComponent().getClassName());

        ConfigActivity screen = Robolectric.buildActivity(ConfigActivity.class, intent).setup().get();
        CheckBox check = screen.findViewById(R.id.checkBox1);
        // First open: unchecked, with the spinner row hidden.
        assertFalse(check.isChecked());
        assertEquals(View.GONE, screen.findViewById(R.id.spin_layout1).getVisibility());

        // Nothing changed: back leaves without asking.
        screen.onBackPressed();
        // Nothing changed, so back finishes at once with no dialog.
        assertTrue(screen.isFinishing());

        // A new instance, since the previous one finished.
        screen = Robolectric.buildActivity(ConfigActivity.class, intent).setup().get();
        ((CheckBox) screen.findViewById(R.id.checkBox1)).setChecked(true);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.spin_layout2).getVisibility());
        ((Spinner) screen.findViewById(R.id.spinner1)).setSelection(3);
        ((Spinner) screen.findViewById(R.id.spinner2)).setSelection(9);
        screen.findViewById(R.id.btn_back).performClick();
        // With changes pending, back asks dialog_config_text5 instead of finishing.
        assertFalse(screen.isFinishing());
        dialogShowing(R.string.dialog_config_text5);
        clickInDialog(R.string.str_yes);

        assertTrue(screen.isFinishing());
        assertTrue(PreferenceUtil.getSharedPreferenceBoolean(app, "V3CHECKED"));
        assertEquals(3, PreferenceUtil.getSharedPreferenceInt(app, "V3CYCLE", 0));
        assertEquals(9, PreferenceUtil.getSharedPreferenceInt(app, "V3TIME", 7));
        ShadowAlarmManager.ScheduledAlarm v3 = alarm("com.priralio.blocksmishing.V3_ALARM");
        assertNotNull(v3);
        // Compared in whole seconds, since setDateTime(9) here and at save time run milliseconds
        // apart.
        assertEquals(AppUtils.setDateTime(9) / 1000, v3.triggerAtTime / 1000);
        // The alarm fires at local hour 9.
        assertEquals(9, new Date(v3.triggerAtTime).getHours());

        // Reopened it shows the stored values; turning it off resets them and cancels the alarm.
        screen = Robolectric.buildActivity(ConfigActivity.class, intent).setup().get();
        // A reopened screen shows the stored cycle and hour.
        assertEquals(3, ((Spinner) screen.findViewById(R.id.spinner1)).getSelectedItemPosition());
        assertEquals(9, ((Spinner) screen.findViewById(R.id.spinner2)).getSelectedItemPosition());
        ((CheckBox) screen.findViewById(R.id.checkBox1)).setChecked(false);
        screen.onBackPressed();
        clickInDialog(R.string.str_yes);
        assertFalse(PreferenceUtil.getSharedPreferenceBoolean(app, "V3CHECKED"));
        // The -1 defaults show that values were written: cycle reset to 0 and hour to 7.
        assertEquals(0, PreferenceUtil.getSharedPreferenceInt(app, "V3CYCLE", -1));
        assertEquals(7, PreferenceUtil.getSharedPreferenceInt(app, "V3TIME", -1));
        // Turning the option off cancels the V3 alarm.
        assertNull(alarm("com.priralio.blocksmishing.V3_ALARM"));
    }

    // ---- smishing and blacklist check (SmishingNotiConfigActivity) ----

    @Test
    @Config(qualifiers = "xhdpi")
    public void smishingScreenSavesItsChecksAndSetsTheBlacklistAlarm() {
        // Seeded as the main screen does on first run.
        PreferenceUtil.putSPBoolean(app, "blacklist_check", true);
        // Written with the putSP methods the screen reads, as the main screen's first run does.
        PreferenceUtil.putSPInt(app, "blacklist_cycle", 2);
        PreferenceUtil.putSPInt(app, "blacklist_time", 10);

        Intent intent = fromBridge(HybridBridge::callSmishingNotiConfPage);
        assertEquals(SmishingNotiConfigActivity.class.getName(), intent.getComponent().getClassName());
        SmishingNotiConfigActivity screen = Robolectric.buildActivity(SmishingNotiConfigActivity.class, intent).setup().get();
        assertTrue(((CheckBox) screen.findViewById(R.id.checkBox1)).isChecked());
        // Opening the screen leaves smishing_check stored as true; the false default proves a
        // value exists.
        assertTrue(PreferenceUtil.getSPBoolean(app, "smishing_check", false));
        Spinner cycle = screen.findViewById(R.id.spinner1);
        Spinner time = screen.findViewById(R.id.spinner2);
        // The seeded cycle 2 and hour 10 appear as spinner positions.
        assertEquals(2, cycle.getSelectedItemPosition());
        assertEquals(10, time.getSelectedItemPosition());
        screen.onBackPressed();
        // Unchanged, so back finishes without a dialog.
        assertTrue(screen.isFinishing());

        screen = Robolectric.buildActivity(SmishingNotiConfigActivity.class, intent).setup().get();
        ((CheckBox) screen.findViewById(R.id.checkBox1)).setChecked(false);
        ((Spinner) screen.findViewById(R.id.spinner1)).setSelection(0);
        ((Spinner) screen.findViewById(R.id.spinner2)).setSelection(20);
        screen.onBackPressed();
        dialogShowing(R.string.dialog_config_text5);
        clickInDialog(R.string.str_yes);
        assertTrue(screen.isFinishing());
        assertFalse(PreferenceUtil.getSPBoolean(app, "smishing_check", true));
        assertEquals(0, PreferenceUtil.getSPInt(app, "blacklist_cycle", -1));
        // Saved as set: smishing off, cycle 0, hour 20.
        assertEquals(20, PreferenceUtil.getSPInt(app, "blacklist_time", -1));
        ShadowAlarmManager.ScheduledAlarm blacklist = alarm("com.priralio.blocksmishing.BLACKLIST_ACTION");
        assertNotNull(blacklist);
        // The blacklist alarm is set for setDateTime(20), compared in whole seconds.
        assertEquals(AppUtils.setDateTime(20) / 1000, blacklist.triggerAtTime / 1000);

        // "No" leaves without saving; turning the blacklist check off and saving cancels its
        // alarm and keeps the last cycle and hour.
        screen = Robolectric.buildActivity(SmishingNotiConfigActivity.class, intent).setup().get();
        ((CheckBox) screen.findViewById(R.id.checkBox2)).setChecked(false);
        // Unticking checkBox2 hides the cycle and hour row.
        assertEquals(View.GONE, screen.findViewById(R.id.spin_layout1).getVisibility());
        screen.onBackPressed();
        // "No" discards the change, so blacklist_check stays true.
        clickInDialog(R.string.str_no);
        assertTrue(screen.isFinishing());
        assertTrue(PreferenceUtil.getSPBoolean(app, "blacklist_check", false));

        screen = Robolectric.buildActivity(SmishingNotiConfigActivity.class, intent).setup().get();
        ((CheckBox) screen.findViewById(R.id.checkBox2)).setChecked(false);
        screen.findViewById(R.id.btn_back).performClick();
        clickInDialog(R.string.str_yes);
        assertFalse(PreferenceUtil.getSPBoolean(app, "blacklist_check", true));
        // The hour survives turning the blacklist check off.
        assertEquals(20, PreferenceUtil.getSPInt(app, "blacklist_time", -1));
        // Saving with the check off cancels the blacklist alarm.
        assertNull(alarm("com.priralio.blocksmishing.BLACKLIST_ACTION"));
    }

    // ---- vaccine download guide ----

    @Test
    public void guideOpensTheStorePagesAndHidesV3OnGroupDModels() {
        Intent intent = fromBridge(HybridBridge::callVaccineAppDownPage);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        // On the default model the v3 download row shows.
        assertEquals(View.VISIBLE, guide.findViewById(R.id.v3_layout).getVisibility());

        guide.findViewById(R.id.btn_down1).performClick();
        Intent market = shadowOf(guide).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The first button opens a market: URI, while the second opens an https store page.
        assertEquals("market://details?id=com.estsoft.alyac", market.getDataString());
        guide.findViewById(R.id.btn_down2).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.ahnlab.v3mobileplus",
                shadowOf(guide).getNextStartedActivity().getDataString());
        guide.findViewById(R.id.btn_back).performClick();
        assertTrue(guide.isFinishing());

        // With Build.MODEL set to this value, the v3 row is hidden.
        ShadowBuild.setModel("IM-A850L");
        guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        assertEquals(View.GONE, guide.findViewById(R.id.v3_layout).getVisibility());
    }

    // ---- phone permission consent (request 5007 of the main screen) ----

    @Test
    public void permissionScreenStoresConsentAndReturnsOkOrCanceled() {
        Intent intent = new Intent(app, PermissionActivity.class);
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
        LinearLayout container = screen.findViewById(R.id.ll_perm_container);
        // On the default SDK exactly one permission row is listed, titled below_m_tel_perm_title.
        assertEquals(1, container.getChildCount());
        assertNotNull(findText(container, app.getString(R.string.below_m_tel_perm_title)));

        screen.onBackPressed();
        // Back is ignored here; only cancel or agree close the screen.
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.btn_cancel).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        // Cancel stores no consent and returns RESULT_CANCELED.
        assertFalse(PreferenceUtil.getSharedPreferenceBoolean(app, "PERMISSION_CHECK"));

        screen = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
        screen.findViewById(R.id.btn_agree).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Agree stores PERMISSION_CHECK true and returns RESULT_OK.
        assertTrue(PreferenceUtil.getSharedPreferenceBoolean(app, "PERMISSION_CHECK"));
    }

    // ---- security alerts ----

    private SecurityAlertActivity alertFor(int type) {
        Intent intent = new Intent(app, SecurityAlertActivity.class);
        // type selects which alert the screen shows.
        intent.putExtra("type", type);
        // The same flags as the intent the alert's caller builds.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        return Robolectric.buildActivity(SecurityAlertActivity.class, intent).setup().get();
    }

    @Test
    public void securityAlertShowsTheAlertOfEachTypeAndItsButtonsDoWhatTheySay() {
        // 1009 (service, first run): a plain alert whose OK closes the screen.
        SecurityAlertActivity alert = alertFor(1009);
        // 1009 shows dialog_noti, and its OK closes the screen.
        dialogShowing(R.string.dialog_noti);
        clickInDialog(R.string.str_ok);
        assertTrue(alert.isFinishing());

        // 1012: bundled text 3 while no kisa_msg is stored, OK only.
        alert = alertFor(1012);
        // Without a stored kisa_msg, 1012 shows the bundled push_app_noti_text_3.
        dialogShowing(R.string.push_app_noti_text_3);
        clickInDialog(R.string.str_ok);
        assertTrue(alert.isFinishing());

        // 1011 (KISA alarm): the stored kisa_msg wins over the bundled text.
        PreferenceUtil.putSharedPreference(app, "kisa_msg", "KISA: remove app X");
        // This alarm action makes the receiver start the alert with type 1011.
        new AlarmReceiver().onReceive(app, new Intent("com.priralio.blocksmishing.KISA_ALARM_ACTION"));
        Intent kisa = shadowOf(app).getNextStartedActivity();
        assertEquals(1011, kisa.getIntExtra("type", 0));
        alert = Robolectric.buildActivity(SecurityAlertActivity.class, kisa).setup().get();
        // The stored kisa_msg text appears in the dialog.
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "KISA: remove app X"));
        clickInDialog(R.string.str_cancel);
        assertTrue(alert.isFinishing());
        // Cancel finishes without starting anything.
        assertNull(shadowOf(app).getNextStartedActivity());

        // 1013 (service, blacklisted app found): OK opens the blacklist.
        alert = alertFor(1013);
        dialogShowing(R.string.push_app_noti_text_1);
        clickInDialog(R.string.str_ok);
        assertTrue(alert.isFinishing());
        // For 1013, OK starts BlacklistActivity from the alert.
        assertEquals(BlacklistActivity.class.getName(),
                shadowOf(alert).getNextStartedActivity().getComponent().getClassName());

        // Leaving the foreground closes the alert.
        Intent intent = new Intent(app, SecurityAlertActivity.class).putExtra("type", 1012);
        org.robolectric.android.controller.ActivityController<SecurityAlertActivity> shown =
                Robolectric.buildActivity(SecurityAlertActivity.class, intent).setup();
        assertFalse(shown.get().isFinishing());
        // Pausing, as when the screen leaves the foreground, finishes the alert.
        shown.pause();
        assertTrue(shown.get().isFinishing());
    }

    @Test
    public void kisaAlertOkClearsTheNoticeAndOpensTheInfectedAppList() {
        installWithLauncher("com.bad.app");
        // Marks the installed package as infected with code "E1".
        AppListManager.reportInstalledListPackages(app, new ArrayList<>(Collections.singletonList("com.bad.app")), "E1");
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // Notice 5593 is posted so the test can see OK remove it.
        nm.notify(5593, new Notification.Builder(app, "c").setSmallIcon(android.R.drawable.ic_dialog_alert).build());

        new AlarmReceiver().onReceive(app, new Intent("com.priralio.blocksmishing.PUSH_APP_ACTION"));
        Intent push = shadowOf(app).getNextStartedActivity();
        // PUSH_APP_ACTION makes the receiver start the alert with type 1010.
        assertEquals(1010, push.getIntExtra("type", 0));
        SecurityAlertActivity alert = Robolectric.buildActivity(SecurityAlertActivity.class, push).setup().get();
        dialogShowing(R.string.push_app_noti_text_1);
        clickInDialog(R.string.str_ok);

        assertTrue(alert.isFinishing());
        // OK cancels notice 5593.
        assertNull(shadowOf(nm).getNotification(5593));
        // AppListActivity is started through the application, not the alert.
        assertEquals(AppListActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The list that screen shows holds the installed infected app.
        try (Cursor c = app.getContentResolver().query(AppListField.AppList.PUSH_PUSHLIST_CONTENT_URI,
                null, null, null, null)) {
            // The list holds one row: the infected package that is also installed.
            assertEquals(1, c.getCount());
            c.moveToFirst();
            // package_name holds a value that HexAesCipher.decrypt turns back into the package
            // name.
            assertEquals("com.bad.app", HexAesCipher.decrypt(c.getString(c.getColumnIndexOrThrow("package_name"))));
        }
    }

    @Test
    public void v3AlarmAlertReArmsTheAlarmAndStartsTheVaccineOnItsDay() {
        PreferenceUtil.putSharedPreferenceBoolean(app, "V3CHECKED", true);
        PreferenceUtil.putSharedPreferenceInt(app, "V3CYCLE", 0);
        PreferenceUtil.putSharedPreferenceInt(app, "V3TIME", 7);
        // Cycle 0 at hour 7; the vaccine package gets a launcher so it can be started.
        installWithLauncher("com.estsoft.alyac");

        // The alarm posts notice 5591, whose tap opens the alert.
        new AlarmReceiver().onReceive(app, new Intent("com.priralio.blocksmishing.V3_ALARM"));
        // The V3 alarm posts notice 5591; its content intent opens the alert.
        Notification notice = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(5591);
        Intent open = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals("com.priralio.blocksmishing.V3_ALARM_ACTION", open.getAction());

        SecurityAlertActivity alert = Robolectric.buildActivity(SecurityAlertActivity.class, open).setup().get();
        dialogShowing(R.string.push_app_noti_text_4);
        clickInDialog(R.string.str_ok);
        assertTrue(alert.isFinishing());
        // OK re-arms the V3 alarm for hour 7.
        assertEquals(AppUtils.setDateTime(7) / 1000, alarm("com.priralio.blocksmishing.V3_ALARM").triggerAtTime / 1000);
        // On a matching day, OK also launches the installed vaccine app.
        assertEquals("com.estsoft.alyac", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        // A weekly cycle on another weekday re-arms the alarm but starts nothing today.
        int otherDay = (new Date().getDay() + 1) % 7 + 1;
        PreferenceUtil.putSharedPreferenceInt(app, "V3CYCLE", otherDay);
        // Called with these arguments it cancels the alarm, which the next line checks, so a later
        // alarm can only come from OK.
        AppUtils.registerV3Alarm(app, 0, false);
        assertNull(alarm("com.priralio.blocksmishing.V3_ALARM"));
        // The controller is not kept; clickInDialog acts on the latest dialog.
        Robolectric.buildActivity(SecurityAlertActivity.class, open).setup();
        clickInDialog(R.string.str_ok);
        assertNotNull(alarm("com.priralio.blocksmishing.V3_ALARM"));
        // On another weekday OK re-arms the alarm but launches nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // ---- hidden menu ----

    @Test
    public void hiddenMenuShowsItsFourDialogs() {
        HiddenMenuActivity menu = Robolectric.buildActivity(HiddenMenuActivity.class).setup().get();
        // Pairs each hidden button with the text its dialog must show.
        int[][] buttons = {
                {R.id.btn_hidden_1, R.string.dialog_network_text1}, {R.id.btn_hidden_2, R.string.dialog_network_text4},
                {R.id.btn_hidden_3, R.string.dialog_error_text1}, {R.id.btn_hidden_4, R.string.dialog_error_text2}};
        for (int[] b : buttons) {
            menu.findViewById(b[0]).performClick();
            Dialog d = dialogShowing(b[1]);
            clickInDialog(R.string.str_ok);
            // OK dismisses each dialog before the next button is pressed.
            assertFalse(d.isShowing());
        }
    }
}
