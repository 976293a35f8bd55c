package com.qihoo.gamecenter.sdk.plugin;

/** The weibo token expiry dialog: cancel is remembered for the account; either button goes on. */
final class WeiboExpireDialogListener extends WeiboBindDialogListener {
	WeiboExpireDialogListener(InviteListWorker worker, boolean startContactThreads) {
		// Uses its own key, so cancelling this dialog does not suppress the binding dialog.
		super(worker, startContactThreads, "weibo_refresh_canceled");
	}
}
