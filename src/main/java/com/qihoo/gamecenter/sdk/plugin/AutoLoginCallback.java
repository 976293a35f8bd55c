/*
 * Passes each finished login result straight to the owning auto-login task's onLoginFinished
 * handler.
 */
package com.qihoo.gamecenter.sdk.plugin;

import org.json.JSONObject;

final class AutoLoginCallback extends LoginCallback {
	final AutoLoginSilentTask loginTask;

	AutoLoginCallback(AutoLoginSilentTask owner) {
		loginTask = owner;
	}

	@Override
	public final void onFinished(JSONObject result) {
		loginTask.onLoginFinished(result);
	}
}
