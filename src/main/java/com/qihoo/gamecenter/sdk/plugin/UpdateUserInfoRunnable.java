/*
 * Fetches weibo's user info for a checked token on a new thread named "Weibo-userinfo", so run()
 * returns at once. On a reply it stores the raw JSON and its screen_name on the account and then
 * tells a WeiboUserInfoCallback; a null reply reports failure and leaves the account untouched.
 */
package com.qihoo.gamecenter.sdk.plugin;

import org.json.JSONObject;

/** Asks weibo for the checked token's user info on a worker thread. */
final class UpdateUserInfoRunnable implements Runnable {
	final WeiboTokenCheckTask task;

	UpdateUserInfoRunnable(WeiboTokenCheckTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				WeiboAccount account = task.thirdTokenData.token;
				UserInfoListener listener = new WeiboUserInfoCallback(task.checker, task.thirdTokenData);
				String info = HttpClientFactory.create(task.checker.context, ViewUtil.getHttpOption())
						.get(UrlBuilder.buildWeiboUserInfoUrl(account.accessToken, account.getUid()));
				if (info == null) {
					listener.onFailure();
					return;
				}
				account.userInfoJson = info;
				account.nickName = BaseTask.parse(info).optString("screen_name");
				listener.onSuccess(info);
			}
		}, "Weibo-userinfo").start();
	}
}
