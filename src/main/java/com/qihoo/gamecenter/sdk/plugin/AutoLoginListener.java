package com.qihoo.gamecenter.sdk.plugin;

import org.json.JSONObject;

/**
 * Forwards the result to the task; a failure is handed on as a null result, which the task
 * reports as its fallback payload.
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
	public final void onFailed(String error) {
		loginTask.onLoginFinished(null);
	}
}
