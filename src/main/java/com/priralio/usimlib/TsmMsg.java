/*
 * A JSONObject that is also Parcelable: it writes itself as one JSON string and rebuilds by
 * parsing that string back. Subclasses get parcel support by calling TsmMsg(Parcel) and delegating
 * writeToParcel here.
 */
package com.priralio.usimlib;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class TsmMsg extends JSONObject implements Parcelable {

	public static final Parcelable.Creator<TsmMsg> CREATOR = new Parcelable.Creator<TsmMsg>() {
		@Override
		public TsmMsg createFromParcel(Parcel in) {
			try {
				return new TsmMsg(in);
			} catch (JSONException e) {
				TsmUtil.loge("TsmMsg", "createFromParcel", e);
		    	return null;
			}
		}
		@Override
		public TsmMsg[] newArray(int size) {
			return new TsmMsg[size];
		}
	};

	TsmMsg() {
		super();
	}
	/**
	 * Reading must mirror writeToParcel's single writeString; text that is not valid JSON throws
	 * JSONException.
	 */
	TsmMsg(Parcel in) throws JSONException {
		super(in.readString());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(toString());
	}
}
