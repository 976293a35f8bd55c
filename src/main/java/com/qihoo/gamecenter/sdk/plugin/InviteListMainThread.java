package com.qihoo.gamecenter.sdk.plugin;

/**
 * Fetches the invite dialog text, then on the main thread checks the weibo binding ("ok"), goes
 * on without the weibo dialogs ("no_dialog_show"), or, without an invite text to send to them,
 * goes on without the local contacts ("error").
 */
final class InviteListMainThread extends Thread {
	final InviteListWorker worker;

	InviteListMainThread(InviteListWorker worker) {
		super("InviteList-main");
		this.worker = worker;
	}

	@Override
	public final void run() {
		// The fetch runs on this thread; state must not be null, as equals is called on it.
		final String state = worker.getInviteDlgText();
		worker.mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (state.equals("ok")) {
					worker.checkWeiboBinding(true);
				} else {
					// Any other state goes on; only "no_dialog_show" passes true.
					worker.proceed(state.equals("no_dialog_show"));
				}
			}
		});
	}
}
