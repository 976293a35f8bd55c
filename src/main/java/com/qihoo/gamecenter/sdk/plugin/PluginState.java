package com.qihoo.gamecenter.sdk.plugin;

/** The plug-in's session state: the logged-in account and the mode of the current run. */
final class PluginState {
	private static boolean supportOffline;
	private static boolean offlineMode;
	private static boolean offlineLogin;
	private static boolean inGame;
	private static String currentQid;
	/**
	 * Starts as "", not null, so it can be compared without a null check.
	 */
	private static String weiboBindState = "";

	/**
	 * Restores every field to its start value, weiboBindState to "".
	 */
	static void reset() {
		supportOffline = false;
		offlineMode = false;
		offlineLogin = false;
		inGame = false;
		currentQid = null;
		weiboBindState = "";
	}

	static void setSupportOffline(boolean value) {
		supportOffline = value;
	}

	static boolean isSupportOffline() {
		return supportOffline;
	}

	static void setOfflineMode(boolean value) {
		offlineMode = value;
	}

	static void setOfflineLogin(boolean value) {
		offlineLogin = value;
	}

	static void setInGame(boolean value) {
		inGame = value;
	}

	/** Set from a login result by AccountController. */
	static void setLogin(String qid, String bindState) {
		currentQid = qid;
		// bindState is stored as given, null included.
		weiboBindState = bindState;
	}

	static String getCurrentQid() {
		return currentQid;
	}

	/** "bindok", "bindnew", "bindexpire", or another value when no weibo is bound. */
	static String getWeiboBindState() {
		return weiboBindState;
	}
}
