package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves the host's requests by function code: 25, the invitable list, is InviteListManager's; a
 * code that no plug-in task serves goes to the
 * platform server with the intent's extras as parameters, on a worker thread; the reply, or null,
 * reaches the callback on the main thread.
 */
public final class DispatcherImpl {
	public final void execute(final Context context, int id, final int functionCode, final Intent intent,
			final IDispatcherCallback callback) {
		// Code 25 is answered by InviteListManager and starts no thread here.
		if (functionCode == 25) {
			InviteListManager.getInstance().execute(context, id, intent, callback);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<RequestParam> params = new ArrayList<RequestParam>();
				Bundle extras = intent.getExtras();
				for (String key : extras.keySet()) {
					// Each value becomes text through String.valueOf, so a null extra is sent as
					// "null".
					params.add(new RequestParam(key, String.valueOf(extras.get(key))));
				}
				// The reply is null when the request fails or the status is not 200.
				final String reply = HttpClientFactory.create(context, ViewUtil.getHttpOption())
						.post(params, UrlBuilder.buildFunctionUrl(functionCode));
				LoginLog.debug("Plugin.DispatcherImpl", functionCode + ": " + reply);
				// The callback always runs on the main thread, so it may touch views.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						callback.onFinished(reply);
					}
				});
			}
		}, "Dispatcher-" + functionCode).start();
	}
}
