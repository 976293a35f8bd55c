package com.qihoo.gamecenter.sdk.plugin;

/** Hands the invite info to the screen on the UI thread. */
final class FriendsLoadCallback implements InviteInfoListener {
	final InviteFriendsControl control;

	FriendsLoadCallback(InviteFriendsControl control) {
		this.control = control;
	}

	@Override
	public final void onInviteInfoLoaded(final String bodyContent) {
		// Called from the loading thread; the screen's views are touched only on the UI thread.
		control.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				control.onInviteInfoLoaded(bodyContent);
			}
		});
	}
}
