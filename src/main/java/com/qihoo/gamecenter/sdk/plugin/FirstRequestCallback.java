package com.qihoo.gamecenter.sdk.plugin;

import org.json.JSONObject;

/** The login's reply: on errno 0 its data becomes the task's params and the auth code is asked. */
final class FirstRequestCallback implements RequestCallback {
	final DispatcherTask task;

	FirstRequestCallback(DispatcherTask task) {
		this.task = task;
	}

	@Override
	public final void onResponse(String response) {
		JSONObject result = BaseTask.parse(response);
		// A reply without errno counts as a failure and ends the task.
		if (result.optInt("errno", -1) != 0) {
			task.finish(result);
			return;
		}
		// optJSONObject leaves the params null when the reply has no data object.
		task.params = result.optJSONObject("data");
		task.requestResult();
	}
}
