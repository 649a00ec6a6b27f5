/*
 * Receives the store or fallback version name from PlayStoreVersionChecker; it may be null.
 */
package com.priralio.blocksmishing.playstorecheck;

public interface VersionCheckCallback {
	public void onAfterGooglePlayStoreCheck( String pStrLatestVersion);
}
