package com.qihoo.gamecenter.sdk.plugin;

/** One friend row of the invite screen. */
final class FriendInfo {
	String qid;
	String nick;
	String phone;
	String face;
	int sortKey;
	boolean invited;
	String group;
	String weiboNick;
	String uid;
	String avatarUrl;

	/** Invited before the screen opened, or since then for this game. */
	boolean isInvited(InvitedFriendStore store, String gamePackageName) {
		// A friend counts as invited when the qid, phone or weibo nick is stored for this game's
		// package.
		return invited || store.contains(gamePackageName, qid) || store.contains(gamePackageName, phone)
				|| store.contains(gamePackageName, weiboNick);
	}
}
