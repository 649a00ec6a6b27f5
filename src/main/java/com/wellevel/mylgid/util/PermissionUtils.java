/*
 * Checks and reads the phone-state and phone-number permissions. hasPermissions is used before
 * asking, shouldShowRationale decides whether to explain first, and isAllGranted reads the result
 * array the system returns.
 */
package com.wellevel.mylgid.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/** The phone permissions the login screen needs to read the number and SIM identifiers. */
public class PermissionUtils {
	public static String[] REQUIRED_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS};

	public static boolean hasPermissions(Context context, String[] permissions) {
		for (String permission : permissions) {
			// Stops at the first permission that is not granted; an empty list returns true.
			if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) return false;
		}
		return true;
	}

	public static boolean shouldShowRationale(Activity activity, String[] permissions) {
		for (String permission : permissions) {
			// Returns true as soon as any one permission needs a rationale; an empty list returns
			// false.
			if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) return true;
		}
		return false;
	}

	public static boolean isAllGranted(int[] grantResults) {
		// An empty result array, which the system delivers when the request is interrupted, counts
		// as not granted.
		if (grantResults.length == 0) return false;
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) return false;
		}
		return true;
	}
}
