package com.qihoo.gamecenter.sdk.plugin;

import org.json.JSONObject;

/** Receives a login's result, whatever it is. */
abstract class LoginCallback {
	/**
	 * Called with the result, successful or not.
	 */
	public abstract void onFinished(JSONObject result);
}
