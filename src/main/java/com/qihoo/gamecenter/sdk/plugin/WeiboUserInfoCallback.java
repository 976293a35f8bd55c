/*
 * Finishes a token check once the user-info lookup ends: both outcomes post
 * TokenCheckResultRunnable with true on the checker's handler when a listener is set. On success a
 * changed remote name replaces the token's userName, and the token is saved through
 * WeiboTokenStore.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.text.TextUtils;

import org.json.JSONObject;

final class WeiboUserInfoCallback implements UserInfoListener {
	final WeiboTokenChecker checker;

	final WeiboLoginToken thirdTokenData;

	WeiboUserInfoCallback(
			WeiboTokenChecker checker,
			WeiboLoginToken token) {
		this.checker = checker;
		this.thirdTokenData = token;
	}

	@Override
	public final void onFailure() {
		if (checker.callback != null) {
			checker.handler.post(new TokenCheckResultRunnable(checker,
					true, thirdTokenData));
		}
	}

	@Override
	public final void onSuccess(String userInfo) {
		LoginLog.debug("Plugin.weibo.CheckWeiboTokenTask", "user info=" + userInfo);

		try {
			JSONObject jsonObject = new JSONObject(userInfo);
			// uname is preferred, with name as fallback; a null default lets isEmpty catch absent
			// keys.
			String remoteUserName = jsonObject.optString("uname", null);
			if (TextUtils.isEmpty(remoteUserName)) {
				remoteUserName = jsonObject.optString("name", null);
			}
			if (!TextUtils.isEmpty(remoteUserName)
					&& !remoteUserName.equals(thirdTokenData.token.userName)) {
				thirdTokenData.token.userName = remoteUserName;
				WeiboTokenStore.save(thirdTokenData);
			}
		} catch (Exception e) {
			// A parse failure is only logged; the result posted below is still true.
			LoginLog.error("Plugin.weibo.CheckWeiboTokenTask",
					"doUpdateUserInfo exception!", e);
		}

		if (checker.callback != null) {
			checker.handler.post(new TokenCheckResultRunnable(checker,
					true, thirdTokenData));
		}
	}
}
