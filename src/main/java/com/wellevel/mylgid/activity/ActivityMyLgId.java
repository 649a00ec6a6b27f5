/*
 * Runs a login page in a custom tab and, when the device's telecom name equals a fixed carrier
 * string, adds device and SIM details to the page URL. onCreate checks the incoming URL and asks
 * for permissions. On grant, openUsimBrowser either starts a UsimRequester (API 29+), whose
 * tsmCallback and commonApiListener gather values asynchronously, or reads TelephonyManager
 * directly, and then launchCustomTab opens the page. The page answers through onNewIntent with a
 * "mylgid:" URI that returns a result or restarts collection for a new URL. targetUrl, imei,
 * phoneNumber and usimSerialNumber are shared by all these steps, and browserState with
 * skipFinishOnResume decides whether a resume after the tab closes ends the activity.
 */
package com.wellevel.mylgid.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.wellevel.mylgid.R;
import com.wellevel.mylgid.customtab.CustomTabLauncher;
import com.wellevel.mylgid.telephony.UsimInfo;
import com.wellevel.mylgid.usim.UsimCallback;
import com.wellevel.mylgid.usim.UsimRequester;
import com.wellevel.mylgid.util.PermissionUtils;
import com.wellevel.mylgid.util.UrlUtils;
import com.wellevel.mylgid.util.ValidationUtils;
import com.priralio.usimlib.CommonApiRequestListener;
import com.priralio.usimlib.TsmClient;

import org.json.JSONObject;

public class ActivityMyLgId extends AppCompatActivity {
	private static final int REQUEST_CODE_PERMISSION = 1000;
	private static final int REQUEST_CODE_BROWSER = 1000;
	private static final String LOG_TAG = ActivityMyLgId.class.getName();
	/**
	 * Rebuilt in place by each append helper, so query flags pile up in call order.
	 */
	private String targetUrl;
	/**
	 * These three fields are set by readUsimInfoDirect or the TSM callbacks; appendUsimParams
	 * encodes whatever they hold when it runs, null included.
	 */
	private String imei;
	private String phoneNumber;
	private String usimSerialNumber;
	private UsimInfo usimInfo;
	private UsimRequester usimRequester;
	private TsmClient tsmClient;

	/**
	 * Goes NOTHING to OPENED in launchCustomTab, to CLOSED in onActivityResult, and back to
	 * NOTHING in handleBrowserClosed.
	 */
	private BrowserState browserState = BrowserState.NOTHING;
	/**
	 * Set in onNewIntent when collection restarts; handleBrowserClosed uses it up to skip one
	 * finish, and launchCustomTab clears it.
	 */
	private boolean skipFinishOnResume = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mylgid);
		applyWhiteStatusBar();

		usimInfo = new UsimInfo(this);

		String requestUrl = getIntent().getStringExtra("MYLGID_URL");
		// The URL must pass this check before any device data is added; otherwise a cancel result
		// with a message is set and the activity ends.
		if (!ValidationUtils.isAllowedUrl(requestUrl)) {
			Log.e(LOG_TAG, "Invalid request url. Only support https and mylgid related hosts.");
			Toast.makeText(this, R.string.mylgid_sdk_request_url_not_permitted, Toast.LENGTH_SHORT).show();
			setResultMessage("지원하지 않는 url 입니다. https 의 mylgid 서버만 이용 할 수 있습니다.");
			finish();
			return;
		}

		targetUrl = appendMobAppFlag(requestUrl);
		requestPhonePermission();
	}

	/**
	 * Three outcomes: all granted goes straight to openUsimBrowser, a needed rationale shows a
	 * dialog, and otherwise the system prompt answers in onRequestPermissionsResult.
	 */
	private void requestPhonePermission() {
		String[] requiredPermissions = PermissionUtils.REQUIRED_PERMISSIONS;
		if (PermissionUtils.hasPermissions(this, requiredPermissions)) {
			openUsimBrowser();
		} else if (PermissionUtils.shouldShowRationale(this, requiredPermissions)) {
			showPermissionRationale();
		} else {
			ActivityCompat.requestPermissions(this, requiredPermissions, REQUEST_CODE_PERMISSION);
		}
	}

	private void openUsimBrowser() {
		// A non-matching telecom gets uplus_yn=N and no device parameters.
		if ("LG U+".equalsIgnoreCase(usimInfo.getTelecom())) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				startUsimRequest();
			} else {
				targetUrl = appendUplusFlag(targetUrl, usimInfo.getTelecom());
				if (ValidationUtils.isNotEmpty(targetUrl)) {
					readUsimInfoDirect();

					// readUsimInfoDirect has to run first so the fields are filled when the
					// parameters are appended.
					targetUrl = appendUsimParams(targetUrl);
				}

				launchCustomTab(targetUrl);
			}
		} else {
			targetUrl = appendUplusFlag(targetUrl, usimInfo.getTelecom());

			launchCustomTab(targetUrl);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Log.d(LOG_TAG, "onRequestPermissionsResult, requestCode: " + requestCode);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// The requester's code is tested first, so if it equals REQUEST_CODE_PERMISSION this
		// branch takes the result.
		if (requestCode == UsimRequester.REQUEST_CODE_PERMISSION) {
			if (PermissionUtils.isAllGranted(grantResults)) {
				usimRequester.onPermissionGranted();
			} else {
				usimRequester.onPermissionDenied();
			}
			usimRequester.notifyPermissionResult();
		} else if (requestCode == REQUEST_CODE_PERMISSION) {
			if (PermissionUtils.isAllGranted(grantResults)) {
				openUsimBrowser();
			} else {
				// If a rationale would still be shown, the activity just ends; otherwise the
				// settings dialog is offered.
				if (PermissionUtils.shouldShowRationale(this, PermissionUtils.REQUIRED_PERMISSIONS)) {
					finish();
				} else {
					showPermissionDeniedDialog();
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only records the close; whether to finish is decided later in onResume through
		// handleBrowserClosed.
		if (requestCode == REQUEST_CODE_BROWSER) {
			markBrowserClosed();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		handleBrowserClosed();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent == null) {
			setResultMessage("response null");
			finish();
			return;
		}

		String action = intent.getAction();
		if (Intent.ACTION_VIEW.equals(action)) {
			Uri uri = intent.getData();
			// A null URI or a foreign scheme sets a cancel result but does not finish, so the
			// activity stays open.
			if (uri == null) {
				setResultMessage("response uri null");
				return;
			}

			String url = String.valueOf(uri);
			if (!url.startsWith("mylgid:")) {
				setResultMessage("scheme not mylgid");
				return;
			}

			String redirectUrl = uri.getQueryParameter("redirect_url");
			String usimTermsYn = uri.getQueryParameter("usim_terms_yn");
			// No redirect_url counts as success: RESULT_OK with no data.
			if (redirectUrl == null) {
				setResult(Activity.RESULT_OK);
				finish();
				return;
			}

			// Only "Y", in any case, restarts collection, and the decoded redirect is checked the
			// same way as the first URL.
			if (usimTermsYn != null && usimTermsYn.equalsIgnoreCase("Y")) {
				String decodedRedirectUrl = UrlUtils.decodeUrl(redirectUrl);
				if (!ValidationUtils.isAllowedUrl(decodedRedirectUrl)) {
					Log.e(LOG_TAG, "Invalid redirect url. Only support https and mylgid related hosts.");
					Toast.makeText(this, R.string.mylgid_sdk_request_url_not_permitted, Toast.LENGTH_SHORT).show();
					setResultMessage("지원하지 않는 url 입니다. https 의 mylgid 서버만 이용 할 수 있습니다.");
					finish();
					return;
				}

				targetUrl = appendMobAppFlag(decodedRedirectUrl);

				if ("LG U+".equalsIgnoreCase(usimInfo.getTelecom())) {
					// Keeps the close of the current tab from finishing the activity while new
					// values are gathered.
					skipFinishOnResume = true;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
						requestAllUsimInfo();

					} else {
						readUsimInfoDirect();

						targetUrl = appendUsimParams(targetUrl);
						launchCustomTab(targetUrl);
					}
				} else {
					setResultMessage("wrong telecom");
					finish();
				}
			} else {
				// Any other usim_terms_yn passes redirect_url back to the caller as received,
				// without decoding.
				Intent newIntent = new Intent();
				newIntent.putExtra("redirect_url", redirectUrl);
				setResult(Activity.RESULT_OK, newIntent);
				finish();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (usimRequester != null) usimRequester.release();
	}

	private void startUsimRequest() {
		// Created once and reused; start() runs again on every call, and readiness arrives through
		// tsmCallback.
		if (usimRequester == null) {
			usimRequester = new UsimRequester(this, tsmCallback);
		}

		usimRequester.start();
	}

	private void showChromeDownloadDialog() {
		new AlertDialog.Builder(this)
				.setMessage(R.string.mylgid_sdk_not_found_chrome_custom_tab_msg)
				.setPositiveButton(R.string.mylgid_sdk_download_chrome_app_label, this::onDownloadChromeClick)
				.setOnCancelListener(this::onCancelDialog)
				.show();
	}

	public void showPermissionDeniedDialog() {
		Log.d("TAG", "onPermissionDenied if in ~");
		new AlertDialog.Builder(this)
				.setCancelable(false)
				.setMessage(R.string.mylgid_sdk_required_permission_setting_guide_msg)
				.setPositiveButton(R.string.mylgid_sdk_yes, this::onOpenSettingsClick)
				.setNegativeButton(R.string.mylgid_sdk_no, this::onDenyClick)
				.show();
	}

	public void showPermissionRationale() {
		new AlertDialog.Builder(this)
				.setCancelable(false)
				.setMessage(R.string.mylgid_sdk_required_permission_rationale_msg)
				.setPositiveButton(R.string.mylgid_sdk_yes, this::onRationaleConfirm)
				.setNegativeButton(R.string.mylgid_sdk_no, this::onCloseClick)
				.show();
	}

	private void onRationaleConfirm(DialogInterface di, int which) {
		ActivityCompat.requestPermissions(this, PermissionUtils.REQUIRED_PERMISSIONS, REQUEST_CODE_PERMISSION);
	}

	/**
	 * Opens this app's details screen in a new task and finishes at once, so coming back from
	 * settings does not resume the flow.
	 */
	private void onOpenSettingsClick(DialogInterface di, int which) {
		Intent intent = new Intent();
		intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.parse("package:" + getPackageName()));
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		startActivity(intent);
		finish();
	}

	private void onDenyClick(DialogInterface di, int which) {
		finish();
	}

	private void onCloseClick(DialogInterface di, int which) {
		finish();
	}

	private void onDownloadChromeClick(DialogInterface di, int which) {
		UrlUtils.openPlayStore(this, "com.android.chrome");
		finish();
	}

	private void onCancelDialog(DialogInterface di) {
		finish();
	}

	/**
	 * Failure paths report RESULT_CANCELED with the text under "Msg"; a later setResult before
	 * finish replaces it.
	 */
	private void setResultMessage(String message) {
		Intent intent = new Intent();
		intent.putExtra("Msg", message);

		setResult(Activity.RESULT_CANCELED, intent);
	}

	private void markBrowserClosed() {
		browserState = BrowserState.CLOSED;
	}

	/**
	 * Acts once per close: the state is reset first, so later resumes do nothing.
	 */
	private void handleBrowserClosed() {
		if (BrowserState.CLOSED != browserState) return;
		browserState = BrowserState.NOTHING;

		if (skipFinishOnResume) {
			skipFinishOnResume = false;
			return;
		}

		finish();
	}

	private void launchCustomTab(String url) {
		// Cleared on every launch, so a skip flag left from an earlier restart cannot carry over.
		skipFinishOnResume = false;

		try {
			String chromePackage = CustomTabLauncher.findCompatiblePackage(this);
			if (chromePackage == null) {
				throw new ActivityNotFoundException("Not found MY LG ID compatible custom tabs browser.");
			}

			CustomTabLauncher launcher = new CustomTabLauncher(this, url, chromePackage, REQUEST_CODE_BROWSER);
			launcher.launch(this);

			browserState = BrowserState.OPENED;
		} catch (Exception e) {
			showChromeDownloadDialog();
		}
	}

	/**
	 * Returns silently without permission or a TelephonyManager; if one read throws, the later
	 * reads are skipped and keep their old values.
	 */
	private void readUsimInfoDirect() {
		if (!PermissionUtils.hasPermissions(this, PermissionUtils.REQUIRED_PERMISSIONS)) return;

		TelephonyManager telephonyMgr = ActivityCompat.getSystemService(this, TelephonyManager.class);
		if (telephonyMgr == null) return;

		try {
			phoneNumber = telephonyMgr.getLine1Number();
			imei = telephonyMgr.getDeviceId();
			usimSerialNumber = telephonyMgr.getSimSerialNumber();
		} catch (Exception e) {
			Log.e(LOG_TAG, "Failed to get usim info direct. " + e.getMessage());
		}
	}

	/**
	 * The phone number is read locally, the rest is requested from tsmClient and answered through
	 * commonApiListener; each request has its own try so one failure does not stop the others.
	 */
	private void requestAllUsimInfo() {
		if (PermissionUtils.hasPermissions(this, PermissionUtils.REQUIRED_PERMISSIONS)) {
			TelephonyManager telephonyMgr = ActivityCompat.getSystemService(this, TelephonyManager.class);
			if (telephonyMgr == null) return;

			try {
				phoneNumber = telephonyMgr.getLine1Number();
			} catch (Exception e) {
				Log.e(LOG_TAG, "Failed to get phone number. " + e.getMessage());
			}
		}

		try {
			tsmClient.requestDeviceId();
		} catch (Exception e) {
			Log.e(LOG_TAG, "Failed to request device id. " + e.getMessage());
		}

		try {
			tsmClient.requestImei();
		} catch (Exception e) {
			Log.e(LOG_TAG, "Failed to request imei. " + e.getMessage());
		}

		try {
			tsmClient.requestMeid();
		} catch (Exception e) {
			Log.e(LOG_TAG, "Failed to request meid. " + e.getMessage());
		}

		try {
			tsmClient.requestSimSerialNumber();
		} catch (Exception e) {
			Log.e(LOG_TAG, "Failed to request sim serial number. " + e.getMessage());
		}

		try {
			tsmClient.requestSubscriberId();
		} catch (Exception e) {
			Log.e(LOG_TAG, "Failed to request subscriber id. " + e.getMessage());
		}

		try {
			// Serial is requested last because its callback builds the URL and launches the tab.
			// Earlier callbacks fill in imei and usimSerialNumber first. Without it no tab opens,
			// so the activity ends with a cancel result.
			tsmClient.requestSerial();
		} catch (Exception e) {
			Log.e(LOG_TAG, "Failed to request serial. " + e.getMessage());
			setResultMessage("Failed to get LG U+ usim info.");
			finish();
		}
	}

	private String appendMobAppFlag(String url) {
		// A "?" in the URL picks "&" as separator; packagename always uses "&" since a query
		// already exists by then.
		if (url == null) return null;

		String s;
		if (url.contains("?")) {
			s = url + "&mobwebflag=mobapp";
		} else {
			s = url + "?mobwebflag=mobapp";
		}

		return s + "&packagename=" + getApplicationContext().getPackageName();
	}

	private String appendUplusFlag(String url, String telecom) {
		if (url == null) return null;

		String s;
		if (url.contains("?")) {
			s = url + "&uplus_yn=";
		} else {
			s = url + "?uplus_yn=";
		}

		return s + ("LG U+".equalsIgnoreCase(telecom) ? "Y" : "N");
	}

	/**
	 * Adds usimNumber, usimPhone and imei in that order, each passed through UrlUtils.encodeParam.
	 */
	private String appendUsimParams(String url) {
		if (url == null) return null;

		String s;
		if (url.contains("?")) {
			s = url + "&";
		} else {
			s = url + "?";
		}

		s = s + "usimNumber=" + UrlUtils.encodeParam(usimSerialNumber);
		s = s + "&" + "usimPhone=" + UrlUtils.encodeParam(phoneNumber);
		s = s + "&" + "imei=" + UrlUtils.encodeParam(imei);

		return s;
	}

	private void applyWhiteStatusBar() {
		setStatusBarColor(ActivityCompat.getColor(this, R.color.white));
	}

	public void setStatusBarColor(int color) {
		// Below API 21 nothing changes; from API 23 the light-status-bar flag gives dark icons on
		// the white bar.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;

		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.setStatusBarColor(color);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
	}

	private final CommonApiRequestListener commonApiListener = new CommonApiRequestListener() {

		@Override
		public void onRequestSerial(String serial) {
			// This is the only path that launches the tab after TSM requests. If the serial
			// request fails instead, onError ends the activity with a cancel result.
			targetUrl = appendUsimParams(targetUrl);
			launchCustomTab(targetUrl);
		}

		@Override
		public void onRequestImei(String imei) {
			// The qualified name is needed because the parameter hides the field.
			ActivityMyLgId.this.imei = imei;
		}

		@Override
		public void onRequestMeid(String meid) {

		}

		@Override
		public void onRequestDeviceId(String deviceId) {

		}

		@Override
		public void onRequestSubscriberId(String subscriberId) {

		}

		@Override
		public void onRequestSimSerialNumber(String simSerialNumber) {
			usimSerialNumber = simSerialNumber;
		}

		@Override
		public void onError(JSONObject result) {
			// If any of the three keys is missing, getString throws and the error is only logged,
			// so even a failed serial request then does not finish.
			try {
				String reqType = result.getString("reqType");
				String errorCode = result.getString("errorCode");
				String errorMsg = result.getString("errorMsg");
				// Known EX codes and all others are handled the same way, by logging. A failed serial
				// request also ends the activity, since only its answer launches the tab.
				switch (errorCode) {
					case "EX20":
					case "EX21":
					case "EX22":
					case "EX23":
						// these error codes get no handling beyond the log below
						break;
					default:
						break;
				}
				Log.e(LOG_TAG, "Failed to get LG U+ usim info. reqType=" + reqType + ", errorCode=" + errorCode + ", errorMsg=" + errorMsg);
				if ("requestSerial".equals(reqType)) {
					setResultMessage("Failed to get LG U+ usim info.");
					finish();
				}
			} catch (Exception e) {
				Log.e(LOG_TAG, "Failed to get LG U+ usim info error response parsing." + e.getMessage());
			}
		}
	};

	private final UsimCallback tsmCallback = new UsimCallback() {
		@Override
		public void onTsmClientReady(TsmClient client) {
			attachTsmClient(client);

			// Reached only when the telecom matched in openUsimBrowser, so this normally adds
			// uplus_yn=Y before the requests go out.
			targetUrl = appendUplusFlag(targetUrl, usimInfo.getTelecom());
			if (ValidationUtils.isNotEmpty(targetUrl)) {
				requestAllUsimInfo();

			} else {
				launchCustomTab(targetUrl);
			}
		}

		@Override
		public void onTsmClientUnavailable() {
			// "Not" never matches the carrier string, so the tab opens with uplus_yn=N and no
			// device parameters.
			targetUrl = appendUplusFlag(targetUrl, "Not");

			launchCustomTab(targetUrl);
		}
	};

	public enum BrowserState {
		NOTHING, OPENED, CLOSED
	}

	/**
	 * Has to run before requestAllUsimInfo, which uses tsmClient and relies on commonApiListener
	 * for the answers.
	 */
	private void attachTsmClient(TsmClient client){
		tsmClient = client;
		tsmClient.setCommonApiListener(commonApiListener);
	}
}
