/*
 * Gets a connected TSM client for an activity once the phone permissions listed in PermissionUtils
 * are held, and reports the outcome through UsimCallback. start either connects at once or asks
 * the system for the permissions. In the second case the activity must call onPermissionGranted or
 * onPermissionDenied and then notifyPermissionResult, which reads the flag they set. connect
 * creates a client, and its listener chooses ready or unavailable once the service answers.
 * release disconnects the client that was created last.
 */
package com.wellevel.mylgid.usim;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

import com.priralio.usimlib.TsmClient;
import com.priralio.usimlib.TsmClientConnectListener;
import com.wellevel.mylgid.util.PermissionUtils;

/**
 * Connects to the USIM (TSM) agent for the activity, after its own phone permission request
 * (request code 101, answered through the activity's onRequestPermissionsResult), and reports a
 * usable client or none to the callback.
 */
public class UsimRequester {
	public static final int REQUEST_CODE_PERMISSION = 101;

	private final Activity activity;
	private final UsimCallback callback;
	private TsmClient tsmClient;
	/**
	 * This flag defaults to false, so calling notifyPermissionResult with no grant reported ends
	 * in onTsmClientUnavailable.
	 */
	private boolean permissionGranted;

	public UsimRequester(Activity activity, UsimCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public void start() {
		if (PermissionUtils.hasPermissions(activity, PermissionUtils.REQUIRED_PERMISSIONS)) {
			connect();
		} else {
			ActivityCompat.requestPermissions(activity, PermissionUtils.REQUIRED_PERMISSIONS, REQUEST_CODE_PERMISSION);
		}
	}

	public void onPermissionGranted() {
		permissionGranted = true;
	}

	public void onPermissionDenied() {
		permissionGranted = false;
	}

	public void notifyPermissionResult() {
		if (permissionGranted) {
			connect();
		} else {
			callback.onTsmClientUnavailable();
		}
	}

	private void connect() {
		tsmClient = new TsmClient(activity);
		tsmClient.setConnectListener(new TsmClientConnectListener() {
			@Override
			public void onServiceConnected() {
				// Only STATE_CODE_USABLE counts as ready; every other agent state is reported as
				// unavailable.
				if (tsmClient.requestAgentStateWithUI() == TsmClient.STATE_CODE_USABLE) {
					callback.onTsmClientReady(tsmClient);
				} else {
					callback.onTsmClientUnavailable();
				}
			}

			@Override
			public void onServiceConnectFail() {
				callback.onTsmClientUnavailable();
			}
		});
		tsmClient.connectToService();
	}

	public void release() {
		// The client is null when connect never ran, for example after a denied permission.
		if (tsmClient != null) tsmClient.disconnectFromService();
	}
}
