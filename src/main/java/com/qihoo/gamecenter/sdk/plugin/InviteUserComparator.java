package com.qihoo.gamecenter.sdk.plugin;

import java.util.Comparator;

import org.json.JSONObject;

/** Orders the invitable users by the pinyin of their nick. */
final class InviteUserComparator implements Comparator<JSONObject> {
	final InviteListManager manager;

	InviteUserComparator(InviteListManager manager) {
		this.manager = manager;
	}

	@Override
	public final int compare(JSONObject a, JSONObject b) {
		// A missing nick compares as "" and sorts first; the manager is not used.
		return PinyinUtil.toPinyin(a.optString("nick")).compareTo(PinyinUtil.toPinyin(b.optString("nick")));
	}
}
