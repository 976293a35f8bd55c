/*
 * Last-resort connection that always accepts: it switches the login layer to state 2 with no data
 * and takes over the screens.
 */
package com.qihoo.gamecenter.sdk.plugin;

/** Always there: the login input (state 2). */
final class FallbackConnectionTask extends ConnectionTask {
	FallbackConnectionTask(LoginLayer layer) {
		super(layer);
	}

	@Override
	final boolean isAvailable() {
		return true;
	}

	@Override
	final boolean connect() {
		layer.switchState(2, null);
		return true;
	}
}
