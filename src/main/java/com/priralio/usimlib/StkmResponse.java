package com.priralio.usimlib;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;

/**
 * Response message whose error code and message are read from the "errorCode" and "errorMsg" JSON
 * keys.
 */
public class StkmResponse extends TsmMsg {

	public final static String errorCode = "errorCode";
	public final static String errorMsg = "errorMsg";

	public static final Parcelable.Creator<StkmResponse> CREATOR = new Parcelable.Creator<StkmResponse>() {
		@Override
		public StkmResponse createFromParcel(Parcel in) {
			try {
				return new StkmResponse(in);
			} catch (JSONException e) {
				TsmUtil.loge("StkmResponse", "createFromParcel", e);
		    	return null;
			}
		}
		@Override
		public StkmResponse[] newArray(int size) {
			return new StkmResponse[size];
		}
	};

	public StkmResponse() {
		super();
	}

	/**
	 * Stores the status code under "errorCode"; if put fails, only a log entry is left.
	 */
	public StkmResponse(String statusCode) {
		super();
		try {
			put("errorCode", statusCode);
		} catch (JSONException e) {
			TsmUtil.loge("StkmResponse", "StkmResponse", e);
		}
	}
	StkmResponse(Parcel in) throws JSONException {
		super(in);
	}

	/**
	 * Returns null both when the key is missing and when it cannot be read as a string.
	 */
	public String getErrorCode() {
		try {
			String strRet = null;
			if (has(errorCode)) {
				strRet = getString(errorCode);
			}
			return strRet;
		} catch (JSONException e) {
			TsmUtil.loge("StkmResponse", "getErrorCode", e);
			return null;
		}
	}

	/**
	 * Same null contract as getErrorCode, applied to the "errorMsg" key.
	 */
	public String getErrorMsg() {
		try {
			String strRet = null;
			if (has(errorMsg)) {
				strRet = getString(errorMsg);
			}
			return strRet;
		} catch (JSONException e) {
			TsmUtil.loge("StkmResponse", "getErrorMsg", e);
			return null;
		}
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
