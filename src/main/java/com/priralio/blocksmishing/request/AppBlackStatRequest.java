/*
 * Builds a POST request that reports an action on an app package. The body carries an encrypted
 * device number under "ctn", the package under "pkg_name" and the action under "act". The
 * constructor picks one of two builders based on the Android version.
 */
package com.priralio.blocksmishing.request;

import android.content.Context;

import com.priralio.blocksmishing.util.AppUtils;
import com.priralio.blocksmishing.util.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AppBlackStatRequest extends BaseRequest {

	public AppBlackStatRequest(Context context, String packageName, String act) {
		super(context);
		setRequestMethod("POST");
		setConnectionMethod("add-app-black-stat");
		setRequestURL("https://filter-server.example:8445/spam/kisa/add/appBlackStat.do");

		int sdkVersion = android.os.Build.VERSION.SDK_INT;
		
		// From API 23 (M) onward, the number comes from the "gcm_ctn" preference and is encrypted
		// here instead of coming from getEncryptedPhoneNumber.
		if (sdkVersion >= android.os.Build.VERSION_CODES.M) {
			setJsonData(buildAppBlackStatJsonWithSavedCtn(context, packageName, act));
		} else {
			setJsonData(buildAppBlackStatJson(context, packageName, act));
		}
	}

	/**
	 * @note 패키지별 블랙리스트 통계를 서버에 전송하기 위한 json 형태
	 */
	private String buildAppBlackStatJson(Context context, String packageName, String act) {

		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("ctn", AppUtils.getEncryptedPhoneNumber(context));
			// If packageName or act is null, JSONObject.put removes the key, so that key is then
			// missing from the body.
			jsonObject.put("pkg_name", packageName);
			jsonObject.put("act", act);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject.toString();
	}
	
	/**
	 * @note 안드로이드 M 이상에서는 저장해 놓은 전화번호를 암호화하여 사용한다.
	 */
	private String buildAppBlackStatJsonWithSavedCtn(Context context, String packageName, String act) {
		JSONObject jsonObject = new JSONObject();

		try {
			// getPhoneNumber runs before the lookup, whether or not a saved value exists.
			String savedCtn = PreferenceUtil.getSPString(context, "gcm_ctn", AppUtils.getPhoneNumber(context));
			jsonObject.put("ctn", AppUtils.encryptString(context, savedCtn));
			jsonObject.put("pkg_name", packageName);
			jsonObject.put("act", act);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject.toString();
	}
}
