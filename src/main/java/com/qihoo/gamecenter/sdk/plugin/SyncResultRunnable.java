package com.qihoo.gamecenter.sdk.plugin;

/** Hands the head-shot sync's result to the task's callback. */
final class SyncResultRunnable implements Runnable {
	final HeadShotSyncTask task;
	final boolean res;

	SyncResultRunnable(HeadShotSyncTask task, boolean res) {
		this.task = task;
		this.res = res;
	}

	@Override
	public final void run() {
		// The callback is read when this runs, not when the runnable was built.
		task.callback.onSyncResult(res);
	}
}
