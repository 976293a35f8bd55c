/*
 * Checks a Weibo access token against Weibo's token-info endpoint on a worker thread. A remaining
 * lifetime of more than one day stores the new expire_in on the token and hands over to
 * UpdateUserInfoRunnable; every other outcome posts a false TokenCheckResultRunnable when a
 * listener is set.
 */
package com.qihoo.gamecenter.sdk.plugin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

final class WeiboTokenCheckTask implements Runnable {
	final WeiboTokenChecker checker;

	final WeiboLoginToken thirdTokenData;

	WeiboTokenCheckTask(WeiboTokenChecker checker,
			WeiboLoginToken loginTokenData) {
		this.checker = checker;
		this.thirdTokenData = loginTokenData;
	}

	public final void run() {
		String url = "https://api.weibo.com/oauth2/get_token_info";
		LoginLog.debug("Plugin.weibo.CheckWeiboTokenTask", "check url: " + url);
		List list = new ArrayList();
		list.add(new RequestParam("access_token", thirdTokenData.token.accessToken));
		HttpClient httpClient = HttpClientFactory.create(checker.context,
				ViewUtil.getHttpOption());
		String res = httpClient.post(list, url);
		LoginLog.debug("Plugin.weibo.CheckWeiboTokenTask", "check res: " + res);
		boolean preResult = false;
		try {
			JSONObject jsonObject = new JSONObject(res);
			String expireIn = jsonObject.getString("expire_in");
			int secs = Integer.parseInt(expireIn);
			// Strictly over 86400 seconds: "90000" passes, "86400" does not; a missing or
			// non-numeric expire_in throws and counts as failure.
			if (secs > 1 * 24 * 60 * 60) { // 超过1天
				preResult = true;
				this.thirdTokenData.token.expiresIn = expireIn;
				checker.handler.post(new UpdateUserInfoRunnable(this));
				// This path returns without posting a result itself.
				return;
			}
		} catch (Exception e) {
			LoginLog.error("Plugin.weibo.CheckWeiboTokenTask",
					"checkWeiboToken Exception!", e);
		}
		if (checker.callback != null) {
			checker.handler.post(new TokenCheckResultRunnable(checker,
					preResult, thirdTokenData));
		}

	}
}
