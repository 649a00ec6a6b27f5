/*
 * Builds a POST request whose JSON body, written by hand when the object is constructed, lists the
 * given address-book numbers under "number".
 */
package com.priralio.blocksmishing.request;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONObject;

public class AllowAddressAddRequest extends BaseRequest {

	public AllowAddressAddRequest(Context context, ArrayList<String> addrs) {
		super(context);
		setRequestMethod("POST");
		setConnectionMethod("current-address-allow-num-reg");
		setRequestURL("https://filter-server.example:8445/spam/allow/add/address.do");
		setJsonData(buildAllowAddressJson(addrs));
	}

	/**
	 * @note 주소록 번호 목록을 서버에 전송하기 위한 json 형태
	 */
	private String buildAllowAddressJson(ArrayList<String> addrs) {

		int alloAddrSize = addrs.size();
		StringBuffer sb = new StringBuffer();
		
		sb.append("{");
		sb.append("\"number\":[");
		for (int i = 0; i < alloAddrSize; i++) {
			String addr = addrs.get(i);
			sb.append(JSONObject.quote(addr));
			// A comma follows every element except the last, so a list of "a" and "b" gives
			// {"number":["a","b"]} and an empty list gives {"number":[]}; JSONObject.quote adds
			// the quotes and escaping.
			if (i < alloAddrSize - 1) {
				sb.append(",");
			}
		}
		sb.append("]");
		sb.append("}");
		

		String jsonData = sb.toString();

		return jsonData;
	}
}
