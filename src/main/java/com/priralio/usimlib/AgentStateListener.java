package com.priralio.usimlib;

import org.json.JSONObject;

/**
 * Agent state codes (TsmClient.STATE_CODE_*) pushed by the agent, and its progress
 * ({"progress","msg"}) while it makes the USIM usable.
 */
public interface AgentStateListener {
	void onRequestState(int state);
	void onProgressChanged(JSONObject json);
}
