package com.qihoo.gamecenter.sdk.plugin;

/** Receives the 360 login's reply for a weibo token, or null. */
interface WeiboLoginListener {
	/**
	 * A reply whose errno is not 0 is passed on as a failed login.
	 */
	void onLoginResult(String result);
}
