/*
 * Turns a server reply string into a typed response object chosen by the action name.
 * parseResponseData dispatches to one private parser per action; each parser first calls
 * parseBaseFields to copy the shared "result" field, then parses the same string again for its own
 * fields. JSON errors are caught and printed, so a parser hands back its response object with the
 * fields set before the error instead of throwing. The list parsers turn arrays of JSON objects
 * into lists of string maps, skipping entries with empty values.
 */
package com.priralio.blocksmishing.json;

import android.content.Context;

import com.priralio.blocksmishing.response.AckResponse;
import com.priralio.blocksmishing.response.BaseResponse;
import com.priralio.blocksmishing.response.BlockListResponse;
import com.priralio.blocksmishing.response.BlockNumberAddResponse;
import com.priralio.blocksmishing.response.RegIdFailStatResponse;
import com.priralio.blocksmishing.response.AppStatResponse;
import com.priralio.blocksmishing.response.VersionCheckResponse;
import com.priralio.blocksmishing.response.AddressDeleteAllResponse;
import com.priralio.blocksmishing.response.ItemListResponse;
import com.priralio.blocksmishing.response.ListUpdateResponse;
import com.priralio.blocksmishing.response.PlainResponse;
import com.priralio.blocksmishing.response.StatusResponse;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {

    /**
     * action must be non-null because equals is called on it. An action matching no branch returns
     * the plain BaseResponse created first, with nothing parsed. The return type is Object, so
     * callers cast to the class the action maps to, for example "download-changed" to
     * ListUpdateResponse.
     */
    public Object parseResponseData(Context context, String action, String jsonString) {
        BaseResponse result = new BaseResponse();
        if(action.equals("allow-num-list-add")) {
            result = parseAllowNumList(jsonString);
        } else if(action.equals("current-address-allow-num-reg")) {
            result = parseAllowNumReg(jsonString);
        } else if(action.equals("block-num-list-add")) {
            result = parseBlockNumList(jsonString);
        } else if(action.equals("current-version")) {
            // The "current-version" reply is parsed into a VersionCheckResponse, and "download-all"
            // into a BlockListResponse. The class names do not follow the action names, so check
            // the mapping before changing either side.
            result = parseCurrentVersion(jsonString);
        } else if(action.equals("download-all")) {
            // Matching is exact and case-sensitive, tested top to bottom.
            result = parseDownloadAll(jsonString);
        } else if(action.equals("download-changed")) {
            result = parseDownloadChanged(jsonString);
        } else if(action.equals("address-all-del")) {
            result = parseAddressDel(jsonString);
        } else if(action.equals("add-reg-id")) {
            result = parseAddRegId(jsonString);
        } else if(action.equals("add-app-stat")) {
            result = parseAddAppStat(jsonString);
        } else if(action.equals("add-app-black-stat")) {
            result = parseAddAppBlackStat(jsonString);
        } else if(action.equals("get-reg-id-fail")) {
            result = parseGetRegIdFail(jsonString);
        }
        return result;
    }

    /**
     * Sets result only when the key exists, leaving the response's own default otherwise.
     * Malformed JSON is printed and ignored here; the calling parser then fails on its own parse
     * and catches that too, so an invalid string yields a response with nothing set.
     */
    private void  parseBaseFields(BaseResponse response, String jsonString) {
        JSONObject json;
        try {
            json = new JSONObject(jsonString);
            if(json.has("result")) response.setResult(JsonUtils.optString(json, "result"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each element of "list" must be a JSON object; entries whose key or number is absent or empty
     * are skipped. For example [{"key":"a","number":"1"},{"key":"","number":"2"}] yields the
     * single map {key=a, number=1}.
     */
    private ItemListResponse parseAllowNumList(String jsonString) {
        ItemListResponse response = new ItemListResponse();
        parseBaseFields(response, jsonString);
        try {
            JSONObject json = new JSONObject(jsonString);
            if(json.has("list")) {
                HashMap<String, String> map;
                JSONArray list = JsonUtils.optJsonArray(json, "list");
                ArrayList<HashMap<String, String>> listMap = new ArrayList<HashMap<String, String>>();
                for(int i = 0; i < list.length(); i++) {
                    map = new HashMap<String, String>();
                    // A non-object element throws ClassCastException, caught by the Exception
                    // handler below; setList is then never reached, so the whole list is dropped,
                    // not just that entry.
                    JSONObject object = (JSONObject) list.get(i);
                    String key = JsonUtils.optString(object, "key");
                    String number = JsonUtils.optString(object, "number");
                    if(key != null && key.length() > 0 && number != null && number.length() > 0) {
                        map.put("key", key);
                        map.put("number", number);
                        listMap.add(map);
                    }
                }
                // setList is not called when "list" is absent, while an empty array gives an empty
                // list.
                response.setList(listMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * This has the same structure and the same skip rules as parseAllowNumList, but it fills a
     * BlockNumberAddResponse.
     */
    private BlockNumberAddResponse parseBlockNumList(String jsonString) {
        BlockNumberAddResponse response = new BlockNumberAddResponse();
        parseBaseFields(response, jsonString);
        try {
            JSONObject json = new JSONObject(jsonString);
            if(json.has("list")) {
                JSONObject object;
                HashMap<String, String> map;
                JSONArray list = JsonUtils.optJsonArray(json, "list");
                ArrayList<HashMap<String, String>> listMap = new ArrayList<HashMap<String, String>>();
                for(int i = 0; i < list.length(); i++) {
                    map = new HashMap<String, String>();
                    object = (JSONObject) list.get(i);
                    String key = JsonUtils.optString(object, "key");
                    String number = JsonUtils.optString(object, "number");
                    if(key != null && key.length() > 0 && number != null && number.length() > 0) {
                        map.put("key", key);
                        map.put("number", number);
                        listMap.add(map);
                    }
                }
                response.setList(listMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Only the shared result field is read for this action; the five parsers below likewise add
     * nothing beyond parseBaseFields.
     */
    private AckResponse parseAllowNumReg(String jsonString) {
        AckResponse response = new AckResponse();
        parseBaseFields(response, jsonString);
        return response;
    }

    private AddressDeleteAllResponse parseAddressDel(String jsonString) {
        AddressDeleteAllResponse response = new AddressDeleteAllResponse();
        parseBaseFields(response, jsonString);
        return response;
    }

    private StatusResponse parseAddRegId(String jsonString) {
        StatusResponse response = new StatusResponse();
        parseBaseFields(response, jsonString);
        return response;
    }

    private AppStatResponse parseAddAppStat(String jsonString) {
        AppStatResponse response = new AppStatResponse();
        parseBaseFields(response, jsonString);
        return response;
    }

    private PlainResponse parseAddAppBlackStat(String jsonString) {
        PlainResponse response = new PlainResponse();
        parseBaseFields(response, jsonString);
        return response;
    }

    private RegIdFailStatResponse parseGetRegIdFail(String jsonString) {
        RegIdFailStatResponse response = new RegIdFailStatResponse();
        parseBaseFields(response, jsonString);
        return response;
    }

    /**
     * Each of method, reason, version and download-all is set only if present, and download-all is
     * passed on as a String rather than a boolean.
     */
    private VersionCheckResponse parseCurrentVersion(String jsonString) {
        VersionCheckResponse response = new VersionCheckResponse();
        parseBaseFields(response, jsonString);
        JSONObject json;
        try {
            json = new JSONObject(jsonString);
            if(json.has("method")) response.setMethod(JsonUtils.optString(json, "method"));
            if(json.has("reason")) response.setReason(JsonUtils.optString(json, "reason"));
            if(json.has("version")) response.setVersion(JsonUtils.optString(json, "version"));
            if(json.has("download-all")) response.setDownloadAll(JsonUtils.optString(json, "download-all"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }
    /**
     * The white and black arrays hold objects with "n" and "d"; pairs with an empty value are
     * skipped. Both arrays share one try block in that order, so a JSONException, such as an entry
     * missing "d" which getString rejects, stops the parse: an error in white loses both lists, an
     * error in black keeps white.
     */
    private BlockListResponse parseDownloadAll(String jsonString) {
        BlockListResponse response = new BlockListResponse();
        parseBaseFields(response, jsonString);
        try {
            JSONObject json = new JSONObject(jsonString);
            if(json.has("method")) response.setMethod(JsonUtils.optString(json, "method"));
            if(json.has("reason")) response.setReason(JsonUtils.optString(json, "reason"));
            if(json.has("version")) response.setVersion(JsonUtils.optString(json, "version"));

            if(json.has("white")) {
                HashMap<String, String> map;
                JSONArray list = JsonUtils.optJsonArray(json, "white");
                ArrayList<HashMap<String, String>> listMap = new ArrayList<HashMap<String, String>>();
                for(int i = 0; i < list.length(); i++) {
                    map = new HashMap<String, String>();
                    // Only JSONException is caught in this method, so a non-object element's
                    // ClassCastException reaches the caller.
                    JSONObject jobj = (JSONObject) list.get(i);
                    // Example: {"n":"a","d":""} is skipped because d is empty, while
                    // {"n":"a","d":"x"} becomes the map {n=a, d=x}.
                    if(jobj.getString("n") != null && jobj.getString("n").length() > 0 &&
						jobj.getString("d") != null && jobj.getString("d").length() > 0) {
                        map.put("n", jobj.getString("n"));
                        map.put("d", jobj.getString("d"));
                        listMap.add(map);
                    }
                }
                response.setWhiteList(listMap);
            }

            if(json.has("black")) {
                HashMap<String, String> map;
                JSONArray list = JsonUtils.optJsonArray(json, "black");
                ArrayList<HashMap<String, String>> listMap = new ArrayList<HashMap<String, String>>();
                for(int i = 0; i < list.length(); i++) {
                    map = new HashMap<String, String>();
                    JSONObject jobj = (JSONObject) list.get(i);
                    if(jobj.getString("n") != null && jobj.getString("n").length() > 0 &&
						jobj.getString("d") != null && jobj.getString("d").length() > 0) {
                        map.put("n", jobj.getString("n"));
                        map.put("d", jobj.getString("d"));
                        listMap.add(map);
                    }
                }
                response.setBlackList(listMap);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Here white and black are objects, not arrays: "added" holds n/d objects filtered as in
     * parseDownloadAll, and "deleted" holds plain strings. Steps run white added, white deleted,
     * black added, black deleted, so a JSONException keeps every list set before it and drops the
     * rest.
     */
    private ListUpdateResponse parseDownloadChanged(String jsonString) {
        ListUpdateResponse response = new ListUpdateResponse();
        parseBaseFields(response, jsonString);
        try {
            JSONObject json = new JSONObject(jsonString);
            if(json.has("method")) response.setMethod(JsonUtils.optString(json, "method"));
            if(json.has("reason")) response.setReason(JsonUtils.optString(json, "reason"));
            if(json.has("version")) response.setVersion(JsonUtils.optString(json, "version"));

            if(json.has("white")) {
                // getJSONObject throws if white is an array, as in a download-all reply, which
                // skips both white and black.
                JSONObject whiteObj = json.getJSONObject("white");
                if(whiteObj.has("added")) {
                    JSONArray added = JsonUtils.optJsonArray(whiteObj, "added");
                    HashMap<String, String> map;
                    ArrayList<HashMap<String, String>> listMap = new ArrayList<HashMap<String, String>>();
                    for(int i = 0; i < added.length(); i++) {
                        map = new HashMap<String, String>();
                        JSONObject jobj = (JSONObject) added.get(i);
                        if(jobj.getString("n") != null && jobj.getString("n").length() > 0 &&
							jobj.getString("d") != null && jobj.getString("d").length() > 0) {
                            map.put("n", jobj.getString("n"));
                            map.put("d", jobj.getString("d"));
                            listMap.add(map);
                        }
                    }
                    response.setWhiteAddList(listMap);
                }
                if(whiteObj.has("deleted")) {
                    JSONArray deleted = JsonUtils.optJsonArray(whiteObj, "deleted");
                    ArrayList<String> delList = new ArrayList<String>();
                    for(int i = 0; i < deleted.length(); i++) {
                        // Each deleted entry is read by getString and kept even when empty.
                        delList.add(deleted.getString(i));
                    }
                    response.setWhiteDelList(delList);
                }
            }

            if(json.has("black")) {
                JSONObject blackObj = json.getJSONObject("black");
                if(blackObj.has("added")) {
                    JSONArray added = JsonUtils.optJsonArray(blackObj, "added");
                    HashMap<String, String> map;
                    ArrayList<HashMap<String, String>> listMap = new ArrayList<HashMap<String, String>>();
                    for(int i = 0; i < added.length(); i++) {
                        map = new HashMap<String, String>();
                        JSONObject jobj = (JSONObject) added.get(i);
                        if(jobj.getString("n") != null && jobj.getString("n").length() > 0 &&
							jobj.getString("d") != null && jobj.getString("d").length() > 0) {
                            map.put("n", jobj.getString("n"));
                            map.put("d", jobj.getString("d"));
                            listMap.add(map);
                        }
                    }
                    response.setBlackAddList(listMap);
                }
                if(blackObj.has("deleted")) {
                    JSONArray deleted = JsonUtils.optJsonArray(blackObj, "deleted");
                    ArrayList<String> delList = new ArrayList<String>();
                    for(int i = 0; i < deleted.length(); i++) {
                        delList.add(deleted.getString(i));
                    }
                    response.setBlackDelList(delList);
                }

            }
        } catch (JSONException e) {
            // The response still carries result and whichever fields and lists were set before the
            // error.
            e.printStackTrace();
        }

        return response;
    }

}
