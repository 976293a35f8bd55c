package com.qihoo.gamecenter.sdk.plugin;

import android.text.TextUtils;

/** A weibo account's token and what weibo told of the account. */
public final class WeiboAccount {
	String accessToken;
	String uid;
	String userName;
	String nickName;
	String userInfoJson;
	/** Seconds left, set once the token was checked. */
	String expiresIn;

	String getUid() {
		return uid;
	}

	/** Checked, with time left. */
	boolean isValid() {
		try {
			// A missing, zero, negative or non-numeric expiresIn all count as invalid.
			return !TextUtils.isEmpty(accessToken) && expiresIn != null && Long.parseLong(expiresIn) > 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
