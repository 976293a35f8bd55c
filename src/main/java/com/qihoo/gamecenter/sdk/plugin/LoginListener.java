package com.qihoo.gamecenter.sdk.plugin;

import org.json.JSONObject;

/** Receives a login's success or its error message. */
interface LoginListener {
	void onSuccess(JSONObject result);

	/**
	 * Receives the failure's message text in place of a result.
	 */
	void onFailed(String error);
}
