/*
 * Handles the server's reply to one friend invite. The invite counts as accepted only when errno
 * is 0 and data.status is the string "1"; then the friend's qid, name and weibo nick are recorded
 * for the promoted game and the list redraws, and any other reply shows errmsg as a toast.
 */
package com.qihoo.gamecenter.sdk.plugin;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import org.json.JSONObject;

/** Marks the friend invited when the server took the invite, else shows the server's message. */
final class InviteResultCallback implements IDispatcherCallback {
	final InviteFriendsControl control;
	final String qid;
	final String name;
	final String weiboNick;

	InviteResultCallback(InviteFriendsControl control, String qid, String name, String weiboNick) {
		this.control = control;
		this.qid = qid;
		this.name = name;
		this.weiboNick = weiboNick;
	}

	@Override
	public final void onFinished(String data) {
		JSONObject result = BaseTask.parse(data);
		JSONObject status = result.optJSONObject("data");
		// A reply without errno reads as -1, so it takes the error branch.
		if (result.optInt("errno", -1) == 0 && status != null && "1".equals(status.optString("status"))) {
			control.friendFilter.add(control.gamePackageName, qid, name, weiboNick);
			control.adapter.notifyDataSetChanged();
		} else {
			ViewUtil.showToast(control.activity, result.optString("errmsg"), null);
		}
	}
}
