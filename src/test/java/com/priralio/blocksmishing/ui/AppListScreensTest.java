/*
 * Opens the three app-list screens with Robolectric over rows prepared through the content
 * resolver and AppListManager. Each test checks the list's rows, icons and empty text, and the
 * buttons that start an uninstall, add a user exclusion or return to the main screen. The screens
 * load their cursors asynchronously and after a delay, so settle() advances the main looper until
 * the adapter holds a new cursor before anything is counted. Installed packages come from the
 * shadow package manager, each with its own ColorDrawable that rows must show as the same object.
 */
package com.priralio.blocksmishing.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.priralio.blocksmishing.AESCipher.HexAesCipher;
import com.priralio.blocksmishing.HybridMainActivity;
import com.priralio.blocksmishing.R;
import com.priralio.blocksmishing.check.AppListManager;
import com.priralio.blocksmishing.provider.AppListDatabaseHelper;
import com.priralio.blocksmishing.provider.AppListField;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppListScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    /** AppListDatabaseHelper is a process-wide singleton: drop the database an earlier test opened. */
    @Before
    public void freshDatabase() {
        ReflectionHelpers.setStaticField(AppListDatabaseHelper.class, "instance", null);
    }

    /** A user app that can receive SMS, with its own icon. */
    private Drawable install(String pkg, String label) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.nonLocalizedLabel = label;
        pi.requestedPermissions = new String[]{Manifest.permission.RECEIVE_SMS};
        pi.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED};
        shadowOf(app.getPackageManager()).installPackage(pi);
        // The colour is just the label length; what matters is that each icon is a distinct
        // object, since rows are checked with assertSame.
        Drawable icon = new ColorDrawable(label.length());
        shadowOf(app.getPackageManager()).setApplicationIcon(pkg, icon);
        return icon;
    }

    /** Runs the screen's delayed query and waits for the AsyncQueryHandler's new cursor. */
    private ListView settle(Activity activity) throws InterruptedException {
        ListView list = activity.findViewById(R.id.listview);
        CursorAdapter adapter = (CursorAdapter) list.getAdapter();
        Cursor before = adapter.getCursor();
        // Each round advances 100 ms of looper time and sleeps 20 ms of real time, so the delayed
        // query fires and the handler's worker thread can deliver; at most 300 rounds are tried.
        for (int i = 0; i < 300 && adapter.getCursor() == before; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // A cursor still identical to the one before means the reload never arrived.
        assertNotSame(before, adapter.getCursor());
        return list;
    }

    private View row(ListView list, int pos) {
        ListAdapter adapter = list.getAdapter();
        // Binds a fresh view for the position, with no recycled view to reuse.
        return adapter.getView(pos, null, list);
    }

    private void assertUninstallStarted(Activity activity, String pkg) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, started.getAction());
        assertEquals(Uri.fromParts("package", pkg, null), started.getData());
    }

    private void assertBackToMain(Activity activity) {
        assertEquals(true, activity.isFinishing());
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName(app, HybridMainActivity.class), main.getComponent());
        // The default is true, so only an explicit false extra passes.
        assertFalse(main.getBooleanExtra("type", true));
    }

    @Test
    public void infectedAppsScreenListsThePushlistUninstallsAndGoesBackToMain() throws Exception {
        Drawable icon = install("com.bad.sms", "Bad Sms");
        install("com.good.app", "Good");
        ContentValues infected = new ContentValues();
        infected.put("app_name", HexAesCipher.encrypt("Bad Sms"));
        infected.put("package_name", HexAesCipher.encrypt("com.bad.sms"));
        infected.put("event_id", "E1");
        resolver.insert(AppListField.AppList.PUSH_INFECTIONLIST_CONTENT_URI, infected);
        // Matches the infection rows against installed packages; com.good.app has no infection row
        // and must not be listed.
        AppListManager.refreshPushPushlist(app.getPackageManager(), resolver);

        Activity activity = Robolectric.buildActivity(AppListActivity.class,
                new Intent(app, AppListActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup().get();
        ListView list = settle(activity);

        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.EmptyText).getVisibility());
        View row = row(list, 0);
        assertEquals("Bad Sms", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertSame(icon, ((ImageView) row.findViewById(R.id.appicon)).getDrawable());

        // The row's delete button starts ACTION_DELETE with a package: URI for its app.
        row.findViewById(R.id.btn_delete).performClick();
        assertUninstallStarted(activity, "com.bad.sms");

        activity.findViewById(R.id.btn_back).performClick();
        assertBackToMain(activity);
    }

    @Test
    public void emptyListsShowTheirEmptyText() throws Exception {
        for (Class<? extends Activity> screen : List.of(AppListActivity.class, AppListActivity2.class, BlacklistActivity.class)) {
            // With nothing prepared, each screen must end with zero rows and a visible, non-empty
            // EmptyText.
            Activity activity = Robolectric.setupActivity(screen);
            assertEquals(0, settle(activity).getAdapter().getCount());
            TextView empty = activity.findViewById(R.id.EmptyText);
            assertEquals(View.VISIBLE, empty.getVisibility());
            assertFalse(empty.getText().toString().isEmpty());
        }
    }

    @Test
    public void allAppsScreenAddsAUserExclusionAfterItsDialogAndOpensTheVaccineOnExit() throws Exception {
        Drawable icon = install("com.sms.reader", "Sms Reader");
        install("com.other.reader", "Other Reader");
        install("com.estsoft.alyac", "Alyac"); // a built-in exclusion (seeded spamcop type 4): not listed
        // Registers a launcher activity for the excluded package; it is the screen
        // AppListActivity2 starts when destroyed.
        ComponentName alyacMain = new ComponentName("com.estsoft.alyac", "com.estsoft.alyac.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(alyacMain);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(alyacMain, launcher);
        // The service's mode 1 rebuilds app_list before it opens this screen.
        AppListManager.refreshAppList(app.getPackageManager(), resolver);

        ActivityController<AppListActivity2> controller = Robolectric.buildActivity(AppListActivity2.class,
                new Intent(app, AppListActivity2.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup();
        Activity activity = controller.get();
        ListView list = settle(activity);
        // Both readers are listed but not the excluded package; row order is not fixed, so the Sms
        // Reader row is found by its label.
        assertEquals(2, list.getAdapter().getCount());
        int pos = -1;
        for (int i = 0; i < 2; i++) {
            if ("Sms Reader".contentEquals(((TextView) row(list, i).findViewById(R.id.name)).getText())) pos = i;
        }
        View row = row(list, pos);
        assertSame(icon, ((ImageView) row.findViewById(R.id.appicon)).getDrawable());
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_ok).getVisibility());

        row.findViewById(R.id.btn_delete).performClick();
        assertUninstallStarted(activity, "com.sms.reader");

        // The ok button shows a confirmation dialog; clicking its negativeButton is what inserts
        // the exclusion, as the query below shows.
        row.findViewById(R.id.btn_ok).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.dialog_insert),
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.negativeButton).performClick();

        // spamcop stores package names hex-encrypted, so the where clause compares against the
        // encrypted form.
        String where = "type=3 AND package_name='" + HexAesCipher.encrypt("com.sms.reader") + "'";
        try (Cursor c = resolver.query(AppListField.AppList.SPAMCOP_CONTENT_URI, null, where, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("Sms Reader", HexAesCipher.decrypt(c.getString(c.getColumnIndexOrThrow("app_name"))));
        }
        // After the insert the package's spam status is 2, and once the list reloads only Other
        // Reader is left.
        assertEquals(2, AppListManager.getSpamStatus(resolver, "com.sms.reader"));
        list = settle(activity);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Other Reader", ((TextView) row(list, 0).findViewById(R.id.name)).getText().toString());

        // Destroying the screen starts the excluded package's launcher activity.
        controller.pause().stop().destroy();
        Intent vaccine = shadowOf(activity).getNextStartedActivity();
        assertEquals(alyacMain, vaccine.getComponent());
    }

    @Test
    public void blacklistScreenListsInstalledServerBlackAppsAndGoesBackToMain() throws Exception {
        Drawable icon = install("com.black.one", "Black One");
        install("com.white.one", "White One");
        // Two type-1 entries, one not installed, and one type-2 entry; refreshPushBlacklist leaves
        // only the installed type-1 app to list.
        AppListManager.insertSpamcopEntry(resolver, 1, "com.black.one", "Black One");
        AppListManager.insertSpamcopEntry(resolver, 1, "com.not.installed", "Gone");
        AppListManager.insertSpamcopEntry(resolver, 2, "com.white.one", "White One");
        AppListManager.refreshPushBlacklist(app.getPackageManager(), resolver);

        Activity activity = Robolectric.buildActivity(BlacklistActivity.class,
                new Intent(app, BlacklistActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup().get();
        ListView list = settle(activity);
        assertEquals(1, list.getAdapter().getCount());
        View row = row(list, 0);
        assertEquals("Black One", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertSame(icon, ((ImageView) row.findViewById(R.id.appicon)).getDrawable());

        row.findViewById(R.id.btn_delete).performClick();
        assertUninstallStarted(activity, "com.black.one");

        // The back key ends in the same finish-and-return as the other screen's back button.
        activity.onBackPressed();
        assertBackToMain(activity);
    }
}
