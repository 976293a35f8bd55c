/*
 * Starts a token check: checkToken keeps the context and listener, then runs WeiboTokenCheckTask
 * on a new thread; results come back through handler on the constructing thread's Looper.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.os.Handler;

final public class WeiboTokenChecker {

	TokenCheckListener callback;

	Context context;

	Handler handler = new Handler();

	final public void checkToken(Context context, WeiboLoginToken loginTokenData,
			TokenCheckListener callback) {
		this.context = context;
		this.callback = callback;

		Thread thread = new Thread(new WeiboTokenCheckTask(this, loginTokenData));
		thread.start();
	}

}
