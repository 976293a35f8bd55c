package com.qihoo.gamecenter.sdk.plugin;

/** Told whether the weibo head shot became the account's. */
interface HeadShotSyncListener {
	/**
	 * res is false when the head shot was not taken over.
	 */
	void onSyncResult(boolean res);
}
