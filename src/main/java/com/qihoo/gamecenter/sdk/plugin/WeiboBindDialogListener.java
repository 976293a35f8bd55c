/*
 * Serves both buttons of a weibo prompt. Cancel stores a true flag under the key joined with the
 * current qid, so the choice is kept per account, and either button then lets the worker proceed.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.DialogInterface;

/** The weibo binding dialog: cancel is remembered for the account; either button goes on. */
class WeiboBindDialogListener implements DialogInterface.OnClickListener {
	final InviteListWorker worker;
	final boolean startContactThreads;
	private final String canceledKey;

	WeiboBindDialogListener(InviteListWorker worker, boolean startContactThreads) {
		this(worker, startContactThreads, "weibo_bind_canceled");
	}

	/**
	 * Subclasses pass their own key so that their cancel flags stay separate from the binding
	 * prompt's.
	 */
	WeiboBindDialogListener(InviteListWorker worker, boolean startContactThreads, String canceledKey) {
		this.worker = worker;
		this.startContactThreads = startContactThreads;
		this.canceledKey = canceledKey;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_NEGATIVE) {
			PreferenceUtil.putBoolean(worker.context, canceledKey + PluginState.getCurrentQid(), true);
		}
		worker.proceed(startContactThreads);
	}
}
