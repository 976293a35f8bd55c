package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** Sends the login requests on a worker thread; the reply reaches the callback on the main thread. */
final class RequestHelper {
	/**
	 * intent is not used here; send builds the parameters from it.
	 */
	static void sendWithEntity(final Context context, Intent intent, final RequestEntity entity, final RequestCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The post runs on the new thread, keeping network work off the main thread.
				final String reply = HttpClientFactory.create(context, ViewUtil.getHttpOption()).post(entity.params, entity.url);
				// The reply is posted to the main looper, so callbacks may touch views.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						callback.onResponse(reply);
					}
				});
			}
		}, "Login-request").start();
	}

	/** Asks the auth code of the session's account for the app of the intent. */
	static void send(Context context, Intent intent, RequestCallback callback) {
		List<RequestParam> params = new ArrayList<RequestParam>();
		params.add(new RequestParam("client_id", IntentUtil.getAppKey(intent)));
		params.add(new RequestParam("response_type", intent.getStringExtra("response_type")));
		sendWithEntity(context, intent, new RequestEntity(UrlBuilder.buildAuthCodeUrl(), params), callback);
	}
}
