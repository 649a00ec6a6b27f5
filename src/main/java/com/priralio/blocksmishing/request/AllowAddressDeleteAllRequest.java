/*
 * Sets up a GET request with no body to the endpoint that deletes all allowed addresses;
 * sendRequest sends it later.
 */
package com.priralio.blocksmishing.request;

import android.content.Context;

public class AllowAddressDeleteAllRequest extends BaseRequest {

	public AllowAddressDeleteAllRequest(Context context) {
		super(context);
		setRequestMethod("GET");
		setConnectionMethod("address-all-del");
		setRequestURL("https://filter-server.example:8445/spam/allow/delete/address/all.do");
	}
}
