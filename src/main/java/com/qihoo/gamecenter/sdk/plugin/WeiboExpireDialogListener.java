package com.qihoo.gamecenter.sdk.plugin;

import android.content.DialogInterface;

/** The weibo token expiry dialog: cancel is remembered for the account; either button goes on. */
final class WeiboExpireDialogListener implements DialogInterface.OnClickListener {
	final InviteListWorker worker;
	final boolean startContactThreads;

	WeiboExpireDialogListener(InviteListWorker worker, boolean startContactThreads) {
		this.worker = worker;
		this.startContactThreads = startContactThreads;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_NEGATIVE) {
			PreferenceUtil.putBoolean(worker.context, "weibo_refresh_canceled" + PluginState.getCurrentQid(), true);
		}
		worker.proceed(startContactThreads);
	}
}
