package com.qihoo.gamecenter.sdk.plugin;

/** Receives what the modification of the account's name and nick changed, or null. */
interface ModifyUserInfoListener {
	/**
	 * A null result means there is nothing to report.
	 */
	void onModifyResult(String result);
}
