package com.qihoo.gamecenter.sdk.plugin;

/** Told whether the weibo token has more than a day left. */
interface TokenCheckListener {
	/**
	 * When valid is false, WeiboLoginFlow sends the login back to the login input.
	 */
	void onTokenChecked(boolean valid, WeiboLoginToken token);
}
