package com.qihoo.gamecenter.sdk.plugin;

import android.text.TextUtils;

/**
 * Logs in silently with the first cached account of the device, else with the saved account, else
 * answers the fallback.
 */
final class UserListReadyTask implements Runnable {
	final AutoLoginSilentTask task;

	UserListReadyTask(AutoLoginSilentTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		// The cached list takes precedence over the saved account, and only its first entry is
		// tried.
		if (task.hasCachedUserList()) {
			task.accountHelper.login((org.json.JSONObject) task.cachedAccountList.accounts.get(0), new AutoLoginCallback(task));
		} else if (!TextUtils.isEmpty(PreferenceUtil.getSavedAccount(task.context))) {
			task.accountHelper.loginSavedAccount(new AutoLoginListener(task));
		} else {
			// With no account to log in with, the fallback answer goes out before the helper is
			// reset.
			task.postFallbackResult();
			task.accountHelper.reset();
		}
	}
}
