/*
 * Builds a POST request that tells the server the registration id could not be obtained, with the
 * encrypted device number under "ctn".
 */
package com.priralio.blocksmishing.request;

import android.content.Context;

import com.priralio.blocksmishing.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegIdFailStatRequest extends BaseRequest {
	
	public RegIdFailStatRequest(Context context) {
		super(context);
		setRequestMethod("POST");
		setConnectionMethod("get-reg-id-fail");
		setRequestURL("https://filter-server.example:8445/spam/kisa/add/getRegiIdFailStat.do");
		setJsonData(buildRegIdFailJson(context));
	}
	
	/**
	 * @note regId 획득 실패를 서버에 알리기 위한 json 형태
	 */
	private String buildRegIdFailJson(Context context) {
		JSONObject jsonObject = new JSONObject();
		
		try {
			jsonObject.put("ctn", AppUtils.getEncryptedPhoneNumber(context));
			// "A" is sent as os_type; the body holds only these two keys and no detail about the
			// failure.
			jsonObject.put("os_type", "A");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonObject.toString();
	}
}
