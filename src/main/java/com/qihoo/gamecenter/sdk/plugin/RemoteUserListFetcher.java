/*
 * On its own thread, reads the account list from the account service held by the silent login
 * task's manager and hands it to the listener. The listener is called on this worker thread in
 * every case, with null when no service is bound or the remote call fails.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.os.RemoteException;

/** Reads the account list from the task's bound account service, off the main thread. */
final class RemoteUserListFetcher extends Thread {
	final RemoteUserListListener listener;
	final AutoLoginSilentTask task;

	RemoteUserListFetcher(RemoteUserListListener listener, AutoLoginSilentTask task) {
		super("RemoteUserListFetcher");
		this.listener = listener;
		this.task = task;
	}

	@Override
	public final void run() {
		String[] users = null;
		AccountService service = task.accountServiceManager.service;
		try {
			if (service != null) {
				users = service.getUserList();
			}
		} catch (RemoteException e) {
			LoginLog.error("Plugin.RemoteUserListFetcher", "getUserList failed", e);
		}
		listener.onRemoteUserListFetched(users);
	}
}
