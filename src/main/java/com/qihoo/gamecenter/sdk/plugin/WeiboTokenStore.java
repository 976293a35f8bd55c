/*
 * Writes the token's access token, uid, user name and expiry as one JSON string under
 * "weibo_token". A JSON error is only logged, and nothing is saved in that case.
 */
package com.qihoo.gamecenter.sdk.plugin;

import org.json.JSONException;
import org.json.JSONObject;

/** Keeps the last weibo token with its user name. */
final class WeiboTokenStore {
	static void save(WeiboLoginToken token) {
		try {
			PreferenceUtil.putString(token.context, "weibo_token", new JSONObject().put("access_token", token.token.accessToken)
					.put("uid", token.token.uid).put("user_name", token.token.userName).put("expires_in", token.token.expiresIn).toString());
		} catch (JSONException e) {
			LoginLog.error("Plugin.WeiboTokenStore", "save failed", e);
		}
	}
}
