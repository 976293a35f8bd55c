package com.qihoo.gamecenter.sdk.plugin;

import android.content.Intent;

/** Reads the host's request extras. */
final class IntentUtil {
	static String getAppKey(Intent intent) {
		return intent.getStringExtra("app_key");
	}

	/** Whether the host found the network connected; connected when the host did not say. */
	static boolean isNetworkConnected(Intent intent) {
		return intent.getBooleanExtra("is_network_connected", true);
	}

	/** The orientation of "screen_orientation": true is landscape. */
	static int getScreenOrientation(Intent intent) {
		// A missing extra counts as landscape; ViewUtil.toOrientation turns the flag into the
		// orientation value.
		return ViewUtil.toOrientation(intent.getBooleanExtra("screen_orientation", true));
	}
}
