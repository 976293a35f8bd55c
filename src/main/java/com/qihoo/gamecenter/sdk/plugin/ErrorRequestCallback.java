package com.qihoo.gamecenter.sdk.plugin;

/** Ends the task with the reply as its error. */
final class ErrorRequestCallback implements RequestCallback {
	final DispatcherTask task;

	ErrorRequestCallback(DispatcherTask task) {
		this.task = task;
	}

	@Override
	public final void onResponse(String response) {
		// Whatever the reply holds, even errno 0, the task ends with it.
		task.finish(BaseTask.parse(response));
	}
}
