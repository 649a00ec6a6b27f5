package com.priralio.usimlib;

/**
 * Told when the agent has registered this client (onSEServiceConnected), or when the agent
 * service could not be bound at all.
 */
public interface TsmClientConnectListener {
	void onServiceConnected();
	void onServiceConnectFail();
}
