package com.priralio.usimlib;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;

/**
 * Response message whose error code and message are read from the "errorCode" and "errorMsg" JSON
 * keys.
 */
public class TsmResponse extends TsmMsg {

	public final static String errorCode = "errorCode";
	public final static String errorMsg = "errorMsg";

	public static final Parcelable.Creator<TsmResponse> CREATOR = new Parcelable.Creator<TsmResponse>() {
		@Override
		public TsmResponse createFromParcel(Parcel in) {
			try {
				return new TsmResponse(in);
			} catch (JSONException e) {
				TsmUtil.loge("TsmResponse", "createFromParcel", e);
		    	return null;
			}
		}
		@Override
		public TsmResponse[] newArray(int size) {
			return new TsmResponse[size];
		}
	};

	public TsmResponse() {
		super();
	}

	/**
	 * Stores the status code under "errorCode"; if put fails, only a log entry is left.
	 */
	public TsmResponse(String statusCode) {
		super();
		try {
			put("errorCode", statusCode);
		} catch (JSONException e) {
			TsmUtil.loge("TsmResponse", "TsmResponse", e);
		}
	}
	TsmResponse(Parcel in) throws JSONException {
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
			TsmUtil.loge("TsmResponse", "getErrorCode", e);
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
			TsmUtil.loge("TsmResponse", "getErrorMsg", e);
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
