/*
 * Sets up a GET request with no body to the download-all endpoint, tagged "download-all" for the
 * request task.
 */
package com.priralio.blocksmishing.request;

import android.content.Context;

public class DownloadAllRequest extends BaseRequest {
	
	public DownloadAllRequest(Context context) {
		super(context);
		setRequestMethod("GET");
		setConnectionMethod("download-all");
		setRequestURL("https://filter-server.example:8445/spam/download/all.do");		
	}
}
