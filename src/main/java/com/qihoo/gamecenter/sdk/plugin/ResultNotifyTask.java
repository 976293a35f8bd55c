package com.qihoo.gamecenter.sdk.plugin;

/** Ends the worker on the main thread. */
final class ResultNotifyTask implements Runnable {
	final InviteListWorker worker;

	ResultNotifyTask(InviteListWorker worker) {
		this.worker = worker;
	}

	@Override
	public final void run() {
		// Posted so that finish runs on the main thread, not a worker.
		worker.finish();
	}
}
