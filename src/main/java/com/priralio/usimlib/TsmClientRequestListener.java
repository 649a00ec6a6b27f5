package com.priralio.usimlib;

import org.json.JSONObject;

/**
 * Progress ({"progress","msg"}) and the final response of a TsmRequest started through TsmClient.
 */
public interface TsmClientRequestListener {
	void onProgressChanged(JSONObject json);
	void onRequestStopped(TsmRequest req, TsmResponse res);
}
