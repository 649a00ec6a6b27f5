package com.wellevel.mylgid.telephony;

import android.content.Context;
import android.telephony.TelephonyManager;

/** Reads the operator of the inserted SIM. */
public class UsimInfo {
	private final TelephonyManager telephonyManager;

	public UsimInfo(Context context) {
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/** The SIM operator name, e.g. "LG U+". */
	public String getTelecom() {
		return telephonyManager.getSimOperatorName();
	}
}
