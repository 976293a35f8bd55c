package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.content.SharedPreferences;

/** The plug-in's preferences: flags, the saved login and the contact authorization. */
final class PreferenceUtil {
	private static SharedPreferences prefs(Context context) {
		// One private file holds every key of the plug-in.
		return context.getSharedPreferences("qihoo_plugin", Context.MODE_PRIVATE);
	}

	static String getString(Context context, String key) {
		// A missing key reads as "", so callers test for empty, not null.
		return prefs(context).getString(key, "");
	}

	static void putString(Context context, String key, String value) {
		// commit writes synchronously; the value is on disk when this returns.
		prefs(context).edit().putString(key, value).commit();
	}

	static boolean getBoolean(Context context, String key) {
		return prefs(context).getBoolean(key, false);
	}

	static void putBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	/** The saved login as JSON {"qid","username","access_token"}, or "" when none. */
	static String getSavedAccount(Context context) {
		return getString(context, "saved_account");
	}

	static void saveAccount(Context context, String account) {
		putString(context, "saved_account", account);
	}

	/** Until the user accepts the contact authorization dialog. */
	static boolean needContactAuthorize(Context context) {
		// A missing flag reads false, so authorization is needed until it is stored true.
		return !getBoolean(context, "contact_authorized");
	}
}
