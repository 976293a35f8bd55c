package com.qihoo.gamecenter.sdk.plugin;

/** Receives the device's accounts as JSON strings (null when the service gave none). */
interface RemoteUserListListener {
	/**
	 * Runs on the fetcher's thread, not the main thread.
	 */
	void onRemoteUserListFetched(String[] userListJson);
}
