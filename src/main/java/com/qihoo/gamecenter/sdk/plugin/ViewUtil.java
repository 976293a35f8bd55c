package com.qihoo.gamecenter.sdk.plugin;

/** The plug-in's shared helpers. */
final class ViewUtil {
	/** The timeout of the plug-in's HTTP requests, in milliseconds. */
	static int getHttpOption() {
		return 20000;
	}
}
