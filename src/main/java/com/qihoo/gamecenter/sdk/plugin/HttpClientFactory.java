package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;

/** Creates the plug-in's HTTP clients; the option is the timeout in milliseconds. */
final class HttpClientFactory {
	/**
	 * The context goes unused; only the timeout reaches the client.
	 */
	static HttpClient create(Context context, int timeout) {
		return new HttpClient(timeout);
	}
}
