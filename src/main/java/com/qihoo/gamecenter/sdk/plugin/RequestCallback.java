package com.qihoo.gamecenter.sdk.plugin;

/** Receives a request's reply, or null, on the main thread. */
interface RequestCallback {
	/**
	 * RequestHelper delivers it through the main looper.
	 */
	void onResponse(String response);
}
