package com.qihoo.gamecenter.sdk.plugin;

import android.util.Log;

/** The plug-in's log, written to the Android log. */
final class LoginLog {
	static void debug(String tag, String message) {
		Log.d(tag, message);
	}

	static void error(String tag, String message, Throwable e) {
		// The throwable's stack trace is written along with the message.
		Log.e(tag, message, e);
	}
}
