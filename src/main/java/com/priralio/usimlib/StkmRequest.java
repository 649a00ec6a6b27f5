/*
 * Builds request messages whose JSON body holds a reqType string naming an operation; the S_
 * constants are the recognised names. Two static checks sort a name into the applet set or the
 * common set. Instances are Parcelable through TsmMsg's single JSON-string encoding.
 */
package com.priralio.usimlib;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;

public class StkmRequest extends TsmMsg {

	final public static String S_installApplet = "installApplet";
	final public static String S_deleteApplet = "deleteApplet";
	final public static String S_lockApplet = "lockApplet";
	final public static String S_unlockApplet = "unlockApplet";
	final public static String S_triggerApplet = "triggerApplet";
	final public static String S_status = "status";

	final public static String S_resetUsim = "resetUsim";
	final public static String S_statusUsim = "statusUsim";

	/**
	 * This is a plain field outside the JSON body, so writeToParcel, which writes only the JSON
	 * text, does not carry it and a rebuilt copy starts false.
	 */
	public boolean isInnerRequest;

	public static final Parcelable.Creator<StkmRequest> CREATOR = new Parcelable.Creator<StkmRequest>() {
		@Override
		public StkmRequest createFromParcel(Parcel in) {
			try {
				return new StkmRequest(in);
			} catch (JSONException e) {
				e.printStackTrace();
		    	return null;
			}
		}
		@Override
		public StkmRequest[] newArray(int size) {
			return new StkmRequest[size];
		}
	};

	StkmRequest(Parcel in) throws JSONException {
		super(in);
	}

	/**
	 * A JSONException from put is only logged and leaves reqType absent, in which case getType
	 * returns null.
	 */
	public StkmRequest(String reqType) {
		try {
			put("reqType", reqType);
		} catch (JSONException e) {
			TsmUtil.loge("StkmRequest", "StkmRequest", e);
		}
	}

	public String getType() {
		try {
			return getString("reqType");
		} catch (JSONException e) {
			TsmUtil.loge("StkmRequest", "getType", e);
			return null;
		}
	}

	/**
	 * The match is exact and case-sensitive, and apiName must be non-null; deleteApplet has the
	 * same text as TsmRequest.T_deleteApplet.
	 */
	public static boolean isAppletsApi(String apiName) {
		return apiName.equals(S_installApplet) ||
				apiName.equals(S_deleteApplet) ||
				apiName.equals(S_lockApplet) ||
				apiName.equals(S_unlockApplet) ||
				apiName.equals(S_triggerApplet);
	}

	public static boolean isCommonApi(String apiName) {
		return apiName.equals(S_status) ||
				apiName.equals(S_statusUsim) ||
				apiName.equals(S_resetUsim);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
	}
}
