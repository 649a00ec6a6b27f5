package com.priralio.blocksmishing.request;

import android.content.Context;

import com.priralio.blocksmishing.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers the regId together with the phone number and device ID.
 */
public class RegIdAddRequest extends BaseRequest {
	
	/**
	 * @note regId 값을 서버에 전송하기 위한 생성자. 보내고자 하는 regId 값을 인자로 받는다.
	 */
	public RegIdAddRequest(Context context, String regId) {
		super(context);
		// Repeats the assignment already done by super; it has no further effect.
		this.context = context;
		setRequestMethod("POST");
		setConnectionMethod("add-reg-id");
		setRequestURL("https://filter-server.example:8445/spam/kisa/add/regId.do");
		setJsonData(buildRegIdJson(context, regId));
	}
	
	/**
	 * @note regId를 서버에 등록하기 위한 json 형태
	 */
	private String buildRegIdJson(Context context, String regId) {
		JSONObject jsonObject = new JSONObject();
		
		try {
			jsonObject.put("ctn", AppUtils.getEncryptedPhoneNumber(context));
			jsonObject.put("regi_id", regId);
			jsonObject.put("device_id", AppUtils.getPhoneNumber(context));
			// "A" is the fixed os_type value this client sends.
			jsonObject.put("os_type", "A");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonObject.toString();
	}
}
