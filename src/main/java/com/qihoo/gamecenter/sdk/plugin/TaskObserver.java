package com.qihoo.gamecenter.sdk.plugin;

import org.json.JSONObject;

/** Receives the result of a login task: errno 0 with the login's data, or the error. */
public interface TaskObserver {
	/**
	 * result may carry a nonzero errno, so check errno before reading data.
	 */
	void onTaskFinished(JSONObject result);
}
