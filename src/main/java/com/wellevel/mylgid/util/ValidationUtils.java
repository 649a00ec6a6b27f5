package com.wellevel.mylgid.util;

import android.net.Uri;

public class ValidationUtils {
	/** The login service's host ("mylgid related hosts", placeholder: the real list is not in the tree) and its sub-domains. */
	private static final String[] ALLOWED_HOSTS = {"mylgid.example"};

	/** Only https URLs to the login service's hosts are allowed. */
	public static boolean isAllowedUrl(String url) {
		if (url == null) return false;
		Uri uri = Uri.parse(url);
		if (!"https".equalsIgnoreCase(uri.getScheme()) || uri.getHost() == null) return false;
		String host = uri.getHost().toLowerCase();
		for (String allowed : ALLOWED_HOSTS) {
			if (host.equals(allowed) || host.endsWith("." + allowed)) return true;
		}
		return false;
	}

	public static boolean isNotEmpty(String s) {
		return s != null && !s.isEmpty();
	}
}
