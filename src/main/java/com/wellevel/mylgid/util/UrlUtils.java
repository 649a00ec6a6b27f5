/*
 * URL-decodes and form-encodes strings in UTF-8, and opens the store listing of a package.
 */
package com.wellevel.mylgid.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class UrlUtils {
	public static String decodeUrl(String url) {
		try {
			// Java requires UTF-8 support, so the fallback that returns the input unchanged is not
			// expected to run.
			return URLDecoder.decode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return url;
		}
	}

	/** An unread (null) value is sent as an empty parameter. */
	public static String encodeParam(String value) {
		if (value == null) return "";
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	public static void openPlayStore(Context context, String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		// This flag is needed when context is not an activity, because starting an activity from
		// any other context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
