/*
 * Builds a POST request that reports an app-usage event. The body carries an encrypted device
 * number under "ctn", the event id under "event_id" and the action under "act". The constructor
 * picks one of two builders based on the Android version.
 */
package com.priralio.blocksmishing.request;

import android.content.Context;

import com.priralio.blocksmishing.util.AppUtils;
import com.priralio.blocksmishing.util.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AppStatRequest extends BaseRequest {

	public AppStatRequest(Context context, String eventId, String act) {
		super(context);
		setRequestMethod("POST");
		setConnectionMethod("add-app-stat");
		setRequestURL("https://filter-server.example:8445/spam/kisa/add/appStat.do");

		int sdkVersion = android.os.Build.VERSION.SDK_INT;
		// On API 23 (M) and later, the number is read from the "gcm_ctn" preference and encrypted
		// with encryptString instead of using getEncryptedPhoneNumber.
		if (sdkVersion >= android.os.Build.VERSION_CODES.M) {
			setJsonData(buildAppStatJsonWithSavedCtn(context, eventId, act));
		} else {
			setJsonData(buildAppStatJson(context, eventId, act));
		}
	}

	/**
	 * @note 앱 사용 통계를 서버에 전송하기 위한 json 형태
	 */
	private String buildAppStatJson(Context context, String eventId, String act) {

		// Both builders produce the same three keys, so the body has the same shape on every
		// Android version.
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("ctn", AppUtils.getEncryptedPhoneNumber(context));
			jsonObject.put("event_id", eventId);
			jsonObject.put("act", act);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject.toString();
	}
	
	/**
	 * @note 안드로이드 M 이상에서는 저장해 놓은 전화번호를 암호화하여 사용한다.
	 */
	private String buildAppStatJsonWithSavedCtn(Context context, String eventId, String act) {
		JSONObject jsonObject = new JSONObject();

		try {
			String savedCtn = PreferenceUtil.getSPString(context, "gcm_ctn", AppUtils.getPhoneNumber(context));
			jsonObject.put("ctn", AppUtils.encryptString(context, savedCtn));
			jsonObject.put("event_id", eventId);
			jsonObject.put("act", act);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject.toString();
	}
}
