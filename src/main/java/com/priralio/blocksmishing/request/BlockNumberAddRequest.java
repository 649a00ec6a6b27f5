/*
 * Builds a POST request that uploads the given numbers to block, sending them as a JSON array
 * under "number" built by JsonUtils.
 */
package com.priralio.blocksmishing.request;

import android.content.Context;

import com.priralio.blocksmishing.json.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlockNumberAddRequest extends BaseRequest {
	
	public BlockNumberAddRequest(Context context, ArrayList<String> blockNumberList) {
		super(context);
		setRequestMethod("POST");
		setConnectionMethod("block-num-list-add");
		setRequestURL("https://filter-server.example:8445/spam/block/add/number.do");
		setJsonData(buildNumberListJson(blockNumberList));
	}
	
	/**
	 * @note 수신차단할 번호들의 리스트를 서버에 전송하기 위한 json 형태
	 */
	private String buildNumberListJson(ArrayList<String> blockNumberList) {
		JSONArray jsonArray = JsonUtils.listToJsonArray(blockNumberList);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("number", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The body is turned into a string inside the constructor, so later edits to
		// blockNumberList do not change what is stored.
		return jsonObject.toString();
	}
}
