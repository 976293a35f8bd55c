package com.qihoo.gamecenter.sdk.plugin;

/** Receives weibo's user info of the token's account. */
interface UserInfoListener {
	/**
	 * userInfo is weibo's raw reply. onFailure follows a request that got no reply.
	 */
	void onSuccess(String userInfo);

	void onFailure();
}
