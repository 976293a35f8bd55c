package com.qihoo.gamecenter.sdk.plugin;

import org.json.JSONObject;

/**
 * Only success is forwarded to the task. onFailed does nothing, so a failure never reaches
 * onLoginFinished through this listener.
 */
final class AutoLoginListener implements LoginListener {
	final AutoLoginSilentTask loginTask;

	AutoLoginListener(AutoLoginSilentTask owner) {
		loginTask = owner;
	}

	@Override
	public final void onSuccess(JSONObject result) {
		loginTask.onLoginFinished(result);
	}

	@Override
	public final void onFailed(String error) {}
}
