package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;

/** Keeps the app store's minimum version, checked again every 60 days by AppStoreCheckTask. */
final class AppStoreUpdater {
	static AppStoreUpdater instance;
	final Context context;
	/**
	 * Volatile, as the check task sets it on another thread.
	 */
	volatile boolean checking;

	AppStoreUpdater(Context context) {
		// Holding the application context keeps the updater from holding an activity.
		this.context = context.getApplicationContext();
	}
}
