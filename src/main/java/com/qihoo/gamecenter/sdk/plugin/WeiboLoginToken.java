package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;

/** The weibo token that the authorization screen gave, while it is checked. */
public final class WeiboLoginToken {
	final Context context;
	/**
	 * Holds the account itself, so changes made through it are seen by the flow's account.
	 */
	final WeiboAccount token;

	WeiboLoginToken(Context context, WeiboAccount token) {
		this.context = context;
		this.token = token;
	}
}
