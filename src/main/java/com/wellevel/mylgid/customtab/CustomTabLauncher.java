package com.wellevel.mylgid.customtab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

/**
 * Opens a URL in a browser that offers custom tabs, for a result, so the caller learns when it
 * closes. androidx.browser is not available, so this is a plain VIEW intent aimed at that browser.
 */
public class CustomTabLauncher {
	private static final String ACTION_CUSTOM_TABS_CONNECTION = "android.support.customtabs.action.CustomTabsService";

	private final String url;
	private final String packageName;
	private final int requestCode;

	public CustomTabLauncher(Activity activity, String url, String packageName, int requestCode) {
		this.url = url;
		this.packageName = packageName;
		this.requestCode = requestCode;
	}

	/** The first installed browser with a custom tabs service, or null when there is none. */
	public static String findCompatiblePackage(Context context) {
		List<ResolveInfo> services = context.getPackageManager().queryIntentServices(new Intent(ACTION_CUSTOM_TABS_CONNECTION), 0);
		return services.isEmpty() ? null : services.get(0).serviceInfo.packageName;
	}

	public void launch(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.setPackage(packageName);
		activity.startActivityForResult(intent, requestCode);
	}
}
