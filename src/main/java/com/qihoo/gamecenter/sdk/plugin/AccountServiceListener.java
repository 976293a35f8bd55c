package com.qihoo.gamecenter.sdk.plugin;

/** Told when the device's account service is bound (null when there is none) or lost. */
interface AccountServiceListener {
	/**
	 * null means no service is installed or the bind failed.
	 */
	void onServiceReady(AccountService service);

	void onAccountDisconnected();
}
