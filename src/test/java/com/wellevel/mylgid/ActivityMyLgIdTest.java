/*
 * Starts ActivityMyLgId under Robolectric as a calling app would and checks what it does with the
 * MYLGID_URL extra. A URL the screen refuses gives a toast and a cancelled result with a Msg
 * extra. An allowed URL opens in a custom tab with query parameters appended, including USIM
 * values fetched through TsmClient from the TsmClientService agent when the SIM operator name
 * matches. Return links arriving through onNewIntent either finish the screen with a result or
 * open a second page. A tab's close finishes the screen on the next resume. A missing custom-tabs
 * browser or denied phone permissions each lead to a dialog whose positive button starts another
 * screen and finishes this one.
 */
package com.wellevel.mylgid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.priralio.tsmproxy.TsmClientService;
import com.priralio.usimlib.TsmClient;
import com.wellevel.mylgid.activity.ActivityMyLgId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The login screen as an outside caller starts it: for a result, with the extra "MYLGID_URL". */
@RunWith(RobolectricTestRunner.class)
public class ActivityMyLgIdTest {

    /**
     * An allowed https URL that already has a query, so the screen's parameters are expected to
     * follow with &.
     */
    private static final String LOGIN = "https://login.mylgid.example/auth?client=1";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The two permissions the screen requests together under request code 1000; granting both lets
     * it skip the permission dialogs.
     */
    private final String[] phonePermissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS};

    @Before
    public void resetTsmSubscription() {
        // TsmClient keeps the eSIM subscription id statically; other tests in the JVM may set it.
        ReflectionHelpers.setStaticField(TsmClient.class, "mSubscriptionId", -1);
    }

    /**
     * setup() runs create, start and resume, and the idle then runs posted work such as the agent
     * bind and its callbacks; on return the screen has either finished or started the browser.
     */
    private ActivityController<ActivityMyLgId> start(String url) {
        Intent intent = new Intent(app, ActivityMyLgId.class).putExtra("MYLGID_URL", url);
        ActivityController<ActivityMyLgId> controller = Robolectric.buildActivity(ActivityMyLgId.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * A service in that package answering the custom-tabs action is what the screen looks for to
     * decide that a custom-tab browser exists; without it, the download dialog shows.
     */
    private void installCustomTabsBrowser() {
        ComponentName service = new ComponentName("com.android.chrome", "org.chromium.chrome.browser.customtabs.CustomTabsConnectionService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter("android.support.customtabs.action.CustomTabsService"));
    }

    /** Permissions granted, a custom-tabs browser, an LG U+ SIM and the USIM agent holding the IDs. */
    private TsmClientService uplusDevice() {
        // Everything the USIM path needs: both permissions, a browser, the operator name the
        // screen matches, a line number, and an agent with IMEI, ICCID and serial set, left in its
        // default USABLE state.
        shadowOf(app).grantPermissions(phonePermissions);
        installCustomTabsBrowser();
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setSimOperatorName("LG U+");
        shadowOf(tm).setLine1Number("01012345678");
        TsmClientService agent = TsmClientService.install(app, "1.2.3");
        agent.imei = "350000000000001";
        agent.iccId = "8982060000000000001F";
        agent.serial = "SER1";
        return agent;
    }

    /**
     * The query is appended raw, so each test controls the encoding; an empty string gives a link
     * with no parameters.
     */
    private static Intent returnLink(String query) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("mylgid://result" + query));
    }

    @Test
    public void refusedUrlsShowToastAndCancelWithMsg() {
        // A null extra, http instead of https, and a host where the allowed domain appears only in
        // the path; each gets a fresh activity.
        for (String url : new String[]{null, "http://login.mylgid.example/auth", "https://evil.example/mylgid.example"}) {
            ActivityMyLgId activity = start(url).get();
            assertEquals(app.getString(R.string.mylgid_sdk_request_url_not_permitted), ShadowToast.getTextOfLatestToast());
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
            // Only the prefix of the Msg extra in the cancel result is checked.
            assertTrue(shadowOf(activity).getResultIntent().getStringExtra("Msg").startsWith("지원하지 않는 url"));
        }
    }

    @Test
    public void allowedUrlOpensBrowserWithFlagsAndUsimValues() {
        uplusDevice();
        ActivityController<ActivityMyLgId> controller = start(LOGIN);
        ActivityMyLgId activity = controller.get();

        // The browser is started for a result, so its close comes back as an activity result.
        Intent browser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("com.android.chrome", browser.getPackage());
        // Appended after the existing query in this order: mobwebflag, packagename, uplus_yn=Y,
        // then usimNumber from the agent's ICCID, usimPhone from the line number and imei from the
        // agent; the serial is fetched but does not appear.
        assertEquals(LOGIN + "&mobwebflag=mobapp&packagename=" + app.getPackageName()
                + "&uplus_yn=Y&usimNumber=8982060000000000001F&usimPhone=01012345678&imei=350000000000001",
                browser.getDataString());

        // The tab closing (its result, then the resume) finishes the screen.
        shadowOf(activity).receiveResult(browser, Activity.RESULT_CANCELED, null);
        // The result alone does not finish the screen; the resume after it does, which is why
        // pause and resume follow receiveResult.
        controller.pause().resume();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherOperatorGetsUplusNoWithoutUsimValues() {
        shadowOf(app).grantPermissions(phonePermissions);
        installCustomTabsBrowser();
        // The operator does not match and no agent is installed, yet the tab still opens, with
        // uplus_yn=N and no USIM values.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperatorName("SKTelecom");
        ActivityMyLgId activity = start("https://mylgid.example/auth").get();

        Intent browser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // This URL has no query, so the first parameter takes ?.
        assertEquals("https://mylgid.example/auth?mobwebflag=mobapp&packagename=" + app.getPackageName() + "&uplus_yn=N",
                browser.getDataString());
    }

    @Test
    public void returnLinkEndsOrOpensTheSecondPage() {
        uplusDevice();

        // No redirect_url: done, RESULT_OK without data.
        ActivityController<ActivityMyLgId> c = start(LOGIN);
        // newIntent hands the return link to the running screen's onNewIntent.
        c.newIntent(returnLink(""));
        assertTrue(c.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(c.get()).getResultCode());
        // No result Intent at all, not an empty one.
        assertNull(shadowOf(c.get()).getResultIntent());

        // Terms not agreed: RESULT_OK with redirect_url as the link carries it (not decoded again).
        c = start(LOGIN);
        // redirect_url is percent-encoded once in the link; the query parse decodes it, and the
        // screen passes that value on without decoding again.
        c.newIntent(returnLink("?redirect_url=https%3A%2F%2Fmylgid.example%2Fnext&usim_terms_yn=N"));
        assertTrue(c.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(c.get()).getResultCode());
        assertEquals("https://mylgid.example/next", shadowOf(c.get()).getResultIntent().getStringExtra("redirect_url"));

        // Terms agreed: the page returns while the first tab closes (result, link, resume); the screen
        // stays and opens the decoded page in a second tab, whose close then finishes it.
        c = start(LOGIN);
        ActivityMyLgId activity = c.get();
        Intent first = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Order matters: pause, the first tab's result, the link, then resume; the screen must
        // open the second tab on this resume instead of finishing.
        c.pause();
        shadowOf(activity).receiveResult(first, Activity.RESULT_CANCELED, null);
        c.newIntent(returnLink("?redirect_url=https%3A%2F%2Fmylgid.example%2Fnext%3Fa%3D1&usim_terms_yn=Y"));
        c.resume();
        // The second tab shows up as started only after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        Intent second = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The decoded page keeps its own a=1 query, so the parameters follow with &; on this page
        // uplus_yn is not added.
        assertEquals("https://mylgid.example/next?a=1&mobwebflag=mobapp&packagename=" + app.getPackageName()
                + "&usimNumber=8982060000000000001F&usimPhone=01012345678&imei=350000000000001", second.getDataString());
        // The second tab closes the same way as the first, and the resume after it finishes the
        // screen.
        c.pause();
        shadowOf(activity).receiveResult(second, Activity.RESULT_CANCELED, null);
        c.resume();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void usimInfoThatCannotBeHadEndsWithCancel() throws Exception {
        // The agent fails the serial request, whose answer alone opens the tab: the screen ends.
        TsmClientService agent = uplusDevice();
        // With serial null the agent answers requestSerial with onError, so the tab is never
        // opened and the screen cancels.
        agent.serial = null;
        ActivityMyLgId activity = start(LOGIN).get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        // The agent was unusable for the first page (opened with uplus_yn=N); terms agreed there need
        // the USIM values for the second page, so the screen ends instead of hanging.
        agent.serial = "SER1";
        // UNUSABLE is what requestAgentState returns to the new screen's client, so its first page
        // opens with uplus_yn=N; the serial is restored so only the state differs.
        agent.setState(TsmClient.STATE_CODE_UNUSABLE);
        ActivityController<ActivityMyLgId> c = start(LOGIN);
        assertTrue(shadowOf(c.get()).getNextStartedActivityForResult().intent.getDataString().endsWith("&uplus_yn=N"));
        // Terms agreed on a page opened without USIM values: the second page needs them and the
        // agent cannot give them, so the screen cancels.
        c.newIntent(returnLink("?redirect_url=https%3A%2F%2Fmylgid.example%2Fnext&usim_terms_yn=Y"));
        assertTrue(c.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(c.get()).getResultCode());
    }

    @Test
    public void noCustomTabBrowserShowsDownloadDialog() {
        // Permissions granted but installCustomTabsBrowser not called, so no custom-tabs service
        // exists.
        shadowOf(app).grantPermissions(phonePermissions);
        ActivityMyLgId activity = start(LOGIN).get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.mylgid_sdk_not_found_chrome_custom_tab_msg), shadowOf(dialog).getMessage().toString());
        // The positive button opens the market page for the browser's package and finishes the
        // screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.android.chrome", market.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedPhonePermissionShowsRationaleOrSettingsDialog() {
        // One result per requested permission, in phonePermissions order.
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

        // Denied for good (no rationale): the settings guide, whose yes opens the app's settings.
        ActivityMyLgId activity = start(LOGIN).get();
        // Nothing granted, so starting asks for both permissions at once with code 1000; the
        // started-activity queue is cleared so the next started activity read is the settings
        // screen.
        assertEquals(1000, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity).clearNextStartedActivities();
        // The callback is called by hand because Robolectric does not answer the request; with no
        // rationale due, this denial leads to the settings guide.
        activity.onRequestPermissionsResult(1000, phonePermissions, denied);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.mylgid_sdk_required_permission_setting_guide_msg), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertTrue(activity.isFinishing());

        // Rationale due: the rationale dialog first, its yes asks again; a second denial just closes.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        activity = start(LOGIN).get();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.mylgid_sdk_required_permission_rationale_msg), shadowOf(dialog).getMessage().toString());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1000, shadowOf(activity).getLastRequestedPermission().requestCode);
        // A second denial after the rationale finishes the screen without another dialog.
        activity.onRequestPermissionsResult(1000, phonePermissions, denied);
        assertTrue(activity.isFinishing());
    }
}
