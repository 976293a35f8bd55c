package com.qihoo.gamecenter.sdk.plugin;

import org.json.JSONException;
import org.json.JSONObject;

/** A request task whose result goes to its observer. */
abstract class BaseTask {
	final int id;
	final RequestEntity entity;
	final TaskObserver observer;

	BaseTask(int id, RequestEntity entity, TaskObserver observer) {
		this.id = id;
		this.entity = entity;
		this.observer = observer;
	}

	public abstract void start();

	protected void onFinish() {
	}

	/** Ends the task and hands the result to the observer. */
	final void finish(JSONObject result) {
		// onFinish runs before the observer sees the result.
		onFinish();
		// With no observer, finish only runs onFinish.
		if (observer != null) {
			observer.onTaskFinished(result);
		}
	}

	/** The reply as JSON; a missing or unreadable reply gives errno -1. */
	static JSONObject parse(String response) {
		// Catching Exception also covers a null reply, not only bad JSON.
		try {
			return new JSONObject(response);
		} catch (Exception e) {
			JSONObject error = new JSONObject();
			try {
				// put with an int and a String cannot fail here, so the checked exception is
				// turned into an unchecked one.
				error.put("errno", -1).put("errmsg", "http request failed");
			} catch (JSONException impossible) {
				throw new IllegalStateException(impossible);
			}
			return error;
		}
	}
}
