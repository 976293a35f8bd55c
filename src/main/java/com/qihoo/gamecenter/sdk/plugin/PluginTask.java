package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

/** A request of the host that the plug-in serves itself. */
interface PluginTask {
	/**
	 * The callback receives the result of this request.
	 */
	void execute(Context context, int dispatchId, Intent data, IDispatcherCallback callback);
}
