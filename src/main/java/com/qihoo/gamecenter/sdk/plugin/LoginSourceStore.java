package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;

/** Keeps which app the login was started from. */
final class LoginSourceStore {
	static void save(Context context, String loginFrom) {
		// null is stored as "", which load also returns when nothing is saved.
		PreferenceUtil.putString(context, "login_source", loginFrom == null ? "" : loginFrom);
	}

	static String load(Context context) {
		return PreferenceUtil.getString(context, "login_source");
	}
}
