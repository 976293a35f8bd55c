/*
 * Holds one process-wide task that builds the invite-candidate list, with a single active worker
 * at a time. execute cancels any previous worker, configures a new one from the intent's start and
 * count extras, and starts that worker's main thread. The worker later sorts through
 * sortInviteList and detaches itself through cancelWorker.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import java.util.Collections;
import java.util.List;

public final class InviteListManager implements PluginTask {
	static InviteListManager instance = new InviteListManager();
	private int dispatchId;
	private InviteListWorker worker = null;

	private InviteListManager() {
	}

	public static InviteListManager getInstance() {
		return instance;
	}

	void sortInviteList(List list) {
		if (list != null) {
			// Sorts in place; a null list is ignored.
			Collections.sort(list, new InviteUserComparator(this));
		}
	}

	@Override
	public final void execute(Context context, int dispatchId, Intent data, IDispatcherCallback callback) {
		this.dispatchId = dispatchId;
		// The old worker is only flagged to stop and then forgotten; code that checks running,
		// such as the contact read loop, stops early.
		cancelWorker();
		worker = new InviteListWorker(this, context);
		worker.context = context;
		worker.intent = data;
		worker.callback = callback;
		worker.startParam = data.getStringExtra("start");
		worker.countParam = data.getStringExtra("count");
		worker.running = true;
		worker.mainThread.start();
	}
	
	public final void cancelWorker() {
		if (worker != null) {
			worker.running = false;
			worker = null;
		}
	}
}
