/*
 * Starts syncing the head shot of the modified user on a new thread, with a HeadShotModifyCallback
 * bound to this runnable to take the sync's result.
 */
package com.qihoo.gamecenter.sdk.plugin;

import org.json.JSONObject;

/** Starts the head-shot sync of the modified account; HeadShotModifyCallback ends the modification. */
final class StartHeadShotSyncRunnable implements Runnable {
	final UserInfoModifyRunnable modifyRunnable;
	final JSONObject result;

	StartHeadShotSyncRunnable(UserInfoModifyRunnable modifyRunnable, JSONObject result) {
		this.modifyRunnable = modifyRunnable;
		this.result = result;
	}

	@Override
	public final void run() {
		HeadShotSyncTask sync = new HeadShotSyncTask(modifyRunnable.task.context, modifyRunnable.task.userInfo);
		// The callback is set before the thread starts, so it is in place by the time the sync can
		// finish.
		sync.callback = new HeadShotModifyCallback(this);
		new Thread(new HeadShotSyncRunnable(sync), "HeadShot-sync").start();
	}
}
