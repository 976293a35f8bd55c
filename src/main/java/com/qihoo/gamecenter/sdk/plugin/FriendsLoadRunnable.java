/*
 * Posts the opening activity's access token and app key to the invite-info URL and passes the
 * server's reply to the listener.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** Asks the invite info (the invite SMS text) of the account that opened the screen. */
final class FriendsLoadRunnable implements Runnable {
	final Activity activity;
	final InviteInfoListener callback;

	FriendsLoadRunnable(Activity activity, InviteInfoListener callback) {
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public final void run() {
		List<RequestParam> params = new ArrayList<RequestParam>();
		params.add(new RequestParam("access_token", activity.getIntent().getStringExtra("access_token")));
		params.add(new RequestParam("app_key", IntentUtil.getAppKey(activity.getIntent())));
		// Blocks on the HTTP call, so it belongs on a worker thread; the reply is null when the
		// request fails, and the listener gets it on this same thread.
		callback.onInviteInfoLoaded(HttpClientFactory.create(activity, ViewUtil.getHttpOption()).post(params, UrlBuilder.buildInviteInfoUrl()));
	}
}
