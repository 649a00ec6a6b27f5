/*
 * Sets up a GET request with no body to the current-version endpoint; sendRequest later runs it on
 * a new thread.
 */
package com.priralio.blocksmishing.request;

import android.content.Context;

public class VersionCheckRequest extends BaseRequest {

	public VersionCheckRequest(Context context) {
		super(context);
		setRequestMethod("GET");
		setConnectionMethod("current-version");
		setRequestURL("https://filter-server.example:8445/spam/version/current.do");
	}
}
