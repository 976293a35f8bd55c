/*
 * Handles the answer to the contact authorization dialog for one friend: only the positive button
 * records the consent in preferences and sends the invite.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.DialogInterface;

/** Accepting the contact authorization remembers it and sends the invite. */
final class ContactAuthorizeListener implements DialogInterface.OnClickListener {
	final InviteFriendsControl control;
	final String qid;
	final String phone;
	final String weiboNick;
	final String uid;

	ContactAuthorizeListener(InviteFriendsControl control, String qid, String phone, String weiboNick, String uid) {
		this.control = control;
		this.qid = qid;
		this.phone = phone;
		this.weiboNick = weiboNick;
		this.uid = uid;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			PreferenceUtil.putBoolean(control.activity, "contact_authorized", true);
			// The phone fills two of sendInvite's arguments; cancel does nothing and leaves the
			// flag unset.
			control.sendInvite(qid, phone, phone, weiboNick, uid);
		}
	}
}
