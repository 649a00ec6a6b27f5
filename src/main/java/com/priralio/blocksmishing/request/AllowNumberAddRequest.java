/*
 * Builds a POST request whose JSON body holds the given allow-list numbers as an array under
 * "number", converted by JsonUtils.listToJsonArray.
 */
package com.priralio.blocksmishing.request;

import android.content.Context;

import com.priralio.blocksmishing.json.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllowNumberAddRequest extends BaseRequest {

	public AllowNumberAddRequest(Context context, ArrayList<String> allowNumList) {
		super(context);
		setRequestMethod("POST");
		setConnectionMethod("allow-num-list-add");
		setRequestURL("https://filter-server.example:8445/spam/allow/add/number.do");
		setJsonData(buildAllowNumberJson(allowNumList));
	}

	/**
	 * @note 허용 번호 목록을 서버에 전송하기 위한 json 형태
	 */
	private String buildAllowNumberJson(ArrayList<String> allowNumList) {
		JSONArray jsonArray = JsonUtils.listToJsonArray(allowNumList);
		JSONObject jsonObject = new JSONObject();
		// The key is a literal, so this put is not expected to throw; if it did, the body would be
		// the empty object {}.
		try {
			jsonObject.put("number", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject.toString();
	}
}
