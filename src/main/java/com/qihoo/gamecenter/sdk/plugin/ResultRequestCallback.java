package com.qihoo.gamecenter.sdk.plugin;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/** The auth code's reply: on errno 0 the login's data joins the code, and the result ends the task. */
final class ResultRequestCallback implements RequestCallback {
	final DispatcherTask task;

	ResultRequestCallback(DispatcherTask task) {
		this.task = task;
	}

	@Override
	public final void onResponse(String response) {
		JSONObject result = BaseTask.parse(response);
		JSONObject data = result.optJSONObject("data");
		// Merging needs errno 0, a data object and the task's params; otherwise the reply goes on
		// unchanged.
		if (result.optInt("errno", -1) == 0 && data != null && task.params != null) {
			try {
				for (Iterator<String> keys = task.params.keys(); keys.hasNext();) {
					String key = keys.next();
					// Task params overwrite reply keys of the same name.
					data.put(key, task.params.get(key));
				}
			} catch (JSONException e) {
				LoginLog.error("Plugin.ResultRequestCallback", "merge failed", e);
			}
		}
		task.finish(result);
	}
}
