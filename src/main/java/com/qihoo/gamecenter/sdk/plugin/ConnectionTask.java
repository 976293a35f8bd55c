package com.qihoo.gamecenter.sdk.plugin;

/** One way to reach an account when the login screens open. */
abstract class ConnectionTask {
	final LoginLayer layer;

	ConnectionTask(LoginLayer layer) {
		this.layer = layer;
	}

	/**
	 * Whether this way can be tried at the moment.
	 */
	abstract boolean isAvailable();

	/** Returns whether this way took over the screens. */
	abstract boolean connect();
}
