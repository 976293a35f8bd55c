package com.qihoo.gamecenter.sdk.plugin;

/** Hands the weibo login's reply to the task's callback. */
final class LoginResultRunnable implements Runnable {
	final WeiboLoginByTokenTask task;
	final String result;

	LoginResultRunnable(WeiboLoginByTokenTask task, String result) {
		this.task = task;
		this.result = result;
	}

	@Override
	public final void run() {
		// The result is passed on unchanged, on the thread this is posted to.
		task.callback.onLoginResult(result);
	}
}
