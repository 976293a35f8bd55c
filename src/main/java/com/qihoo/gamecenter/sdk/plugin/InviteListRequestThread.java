/*
 * Posts the account's access token and app key to the invite list address on its own thread,
 * stores the raw reply in the worker's serverResponse, and then reports its fetch step finished.
 */
package com.qihoo.gamecenter.sdk.plugin;

import java.util.ArrayList;
import java.util.List;

/** Asks the server's invite list of the account, then counts its step done. */
final class InviteListRequestThread extends Thread {
	final InviteListWorker worker;

	InviteListRequestThread(InviteListWorker worker) {
		super("InviteList-request");
		this.worker = worker;
	}

	@Override
	public final void run() {
		List<RequestParam> params = new ArrayList<RequestParam>();
		params.add(new RequestParam("access_token", worker.intent.getStringExtra("access_token")));
		params.add(new RequestParam("app_key", IntentUtil.getAppKey(worker.intent)));
		worker.serverResponse = HttpClientFactory.create(worker.context, ViewUtil.getHttpOption())
				.post(params, UrlBuilder.buildInviteListUrl());
		// Called only after serverResponse is written, so the worker has the reply when it counts
		// this step.
		worker.onFetchStepDone();
	}
}
