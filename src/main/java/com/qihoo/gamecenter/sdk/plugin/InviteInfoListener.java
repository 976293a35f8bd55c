package com.qihoo.gamecenter.sdk.plugin;

/** Receives the reply of the invite info request. */
interface InviteInfoListener {
	/**
	 * Called with the body of the invite info reply.
	 */
	void onInviteInfoLoaded(String bodyContent);
}
