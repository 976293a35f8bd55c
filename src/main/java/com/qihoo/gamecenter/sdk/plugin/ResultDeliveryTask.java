package com.qihoo.gamecenter.sdk.plugin;

/** Hands the silent login's result to the caller's callback. */
final class ResultDeliveryTask implements Runnable {
	final AutoLoginSilentTask task;
	final String result;

	ResultDeliveryTask(AutoLoginSilentTask task, String result) {
		this.task = task;
		this.result = result;
	}

	@Override
	public final void run() {
		// The result string is passed on as received.
		task.callback.onFinished(result);
	}
}
