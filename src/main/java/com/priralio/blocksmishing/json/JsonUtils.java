/*
 * Reads optional fields from org.json objects and converts between JSONArray and Java string
 * lists. The opt* readers fall back to the default (null for strings and arrays) only when the key
 * is absent; a present value that cannot be converted still throws JSONException. The three
 * converters catch every exception, print it and return what was built before the failure.
 */
package com.priralio.blocksmishing.json;

import com.priralio.blocksmishing.util.FlkLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * Unlike JSONObject.optString, an absent key gives null rather than an empty string, so
     * callers test for null.
     */
    public static String optString(JSONObject json, String name) throws JSONException {
        if(!json.has(name)) return null;
        return json.getString(name);
    }

    public static int optInt(JSONObject json, String name) throws JSONException {
        return optInt(json, name, 0);
    }

    public static int optInt(JSONObject json, String name, int defValue) throws JSONException {
        if(!json.has(name)) return defValue;
        return json.getInt(name);
    }

    public static long optLong(JSONObject json, String name, long defValue) throws JSONException {
        if(!json.has(name)) return defValue;
        return json.getLong(name);
    }

    public static double optDouble(JSONObject json, String name, double defValue) throws JSONException {
        if(!json.has(name)) return defValue;
        return json.getDouble(name);
    }

    /**
     * The float default is widened to double and narrowed back, so an absent key returns defValue
     * unchanged; a present value is narrowed from getDouble.
     */
    public static float optFloat(JSONObject json, String name, float defValue) throws JSONException {
        return (float) optDouble(json, name, defValue);
    }

    public static JSONArray optJsonArray(JSONObject json, String name) throws JSONException {
        if(!json.has(name)) return null;
        return json.getJSONArray(name);
    }

    /**
     * JSON String Array 를 String List 로 반환
     */
    public static ArrayList<String> toStringList(JSONArray arr) {
        // Stays null until arr.length() succeeds, so a null arr returns null, while a failure on
        // element i returns the first i strings.
        ArrayList<String> list = null;
        try {
            final int size = arr.length();
            list = new ArrayList<String>();
            for (int i = 0; i < size; i++) {
                list.add(arr.getString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * String List 를 JSON String Array 로 반환
     */
    public static JSONArray listToJsonArray(ArrayList<String> list) {
        JSONArray arr = new JSONArray();
        // A null list throws inside the try and yields an empty array; a failure part way keeps
        // the elements already put.
        try {
            for (int i = 0; i < list.size(); i++) {
                arr.put(list.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arr;
    }

    /**
     * Object 배열을 JSON String Array 로 반환
     */
    public static JSONArray objectArrayToJsonArray(Object[] list) {
        JSONArray arr = new JSONArray();
        try {
            for (int i = 0; i < list.length; i++) {
            	// A null element throws from toString, leaving the array with only the elements
            	// before it.
            	FlkLogger.logFlk2("NumList  :  " + list[i].toString());
                arr.put(list[i].toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arr;
    }
}
