/*
 * Sets up a GET request for changed data and passes the given version as a query parameter.
 */
package com.priralio.blocksmishing.request;

import android.content.Context;

public class DownloadChangedRequest extends BaseRequest {
	
	public DownloadChangedRequest(Context context, String ver) {
		super(context);
		setRequestMethod("GET");
		setConnectionMethod("download-changed");
		setRequestURL(appendVersionParam("https://filter-server.example:8445/spam/download/changed.do", ver));
	}

	/**
	 * @note url 뒤에 ver 파라미터를 붙인다.
	 */
	private String appendVersionParam(String url, String versionParam) {
		
		String newUrl = url;		
		// The base URL never ends in "?", so one is always added; ver "7" yields
		// ".../changed.do?ver=7", with no encoding.
		if (!url.endsWith("?")) {
			newUrl += "?";
		}
		
		String verParam = "ver=" + versionParam;
		newUrl += verParam;
		
		return newUrl; 
	}
}
