/*
 * Runs one check of the app store's minimum version, flagging the shared updater as checking for
 * its duration. A successful reply stores the version and the time of the check in preferences;
 * any failure is only logged.
 */
package com.qihoo.gamecenter.sdk.plugin;

import org.json.JSONObject;

/** Fetches the app store's minimum version and stores it with the time of the check. */
final class AppStoreCheckTask implements Runnable {
	final AppStoreUpdater updater;

	AppStoreCheckTask(AppStoreUpdater updater) {
		this.updater = updater;
	}

	@Override
	public final void run() {
		updater.checking = true;
		try {
			String reply = HttpClientFactory.create(updater.context, ViewUtil.getHttpOption()).get(UrlBuilder.buildAppStoreVersionUrl());
			JSONObject result = BaseTask.parse(reply);
			if (result.optInt("errno", -1) == 0) {
				PreferenceUtil.putString(updater.context, "appstore_service_min_ver", result.getJSONObject("data").getString("min_version"));
				// Stored as milliseconds in decimal text, and only after the version itself was
				// saved.
				PreferenceUtil.putString(updater.context, "appstore_service_min_ver_ts", Long.toString(System.currentTimeMillis()));
			}
		} catch (Exception e) {
			LoginLog.error("Plugin.AppStoreCheckTask", "check failed", e);
		} finally {
			updater.checking = false;
		}
	}
}
