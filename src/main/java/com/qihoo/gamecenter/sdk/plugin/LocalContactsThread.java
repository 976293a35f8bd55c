/*
 * Reads the phone's contacts into a fresh map on its own thread, hands the map to the worker only
 * once it is filled, then reports the step finished.
 */
package com.qihoo.gamecenter.sdk.plugin;

import java.util.HashMap;
import java.util.Map;

/** Reads the phone's contacts, then counts its step done. */
final class LocalContactsThread extends Thread {
	final InviteListWorker worker;

	LocalContactsThread(InviteListWorker worker) {
		super("InviteList-contacts");
		this.worker = worker;
	}

	@Override
	public final void run() {
		Map contacts = new HashMap();
		worker.readPhoneContacts(contacts);
		worker.localContacts = contacts;
		worker.onFetchStepDone();
	}
}
