package com.wellevel.mylgid.usim;

import com.priralio.usimlib.TsmClient;

/** Result of UsimRequester: a connected TSM client, or none. */
public interface UsimCallback {
	void onTsmClientReady(TsmClient client);

	void onTsmClientUnavailable();
}
