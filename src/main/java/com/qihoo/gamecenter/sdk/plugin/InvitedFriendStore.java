package com.qihoo.gamecenter.sdk.plugin;

import java.util.HashSet;
import java.util.Set;

/** The friends invited while the screen is open, per promoted game, by qid, phone or weibo nick. */
final class InvitedFriendStore {
	private final Set<String> invited = new HashSet<String>();

	void add(String gamePackageName, String qid, String phone, String weiboNick) {
		for (String key : new String[] { qid, phone, weiboNick }) {
			if (key != null && key.length() > 0) {
				// Keys carry the game prefix, so a qid invited for one game stays open for
				// another.
				invited.add(gamePackageName + "/" + key);
			}
		}
	}

	boolean contains(String gamePackageName, String key) {
		return key != null && key.length() > 0 && invited.contains(gamePackageName + "/" + key);
	}
}
