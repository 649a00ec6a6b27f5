package com.priralio.usimlib;

import org.json.JSONObject;

/**
 * Callback set for the common device-identity queries, with one method per identifier and onError
 * carrying a JSON result on failure.
 */
public interface CommonApiRequestListener {
	void onError(JSONObject result);
	void onRequestImei(String imei);
	void onRequestMeid(String meid);
	// Added after the other callbacks: listeners written before it ignore the ICCID.
	default void onRequestIccId(String iccid) {}
	void onRequestDeviceId(String deviceId);
	void onRequestSerial(String serial);
	void onRequestSimSerialNumber(String serial);
	void onRequestSubscriberId(String subscriberId);
}
