/*
 * Handles two messages for InviteFriendsControl, skipping both once the activity is finishing: 1
 * reruns searchFriends with countOnly true only if msg.obj still equals searchKeyword, so a
 * superseded keyword is skipped; 2 hides the letter indicator.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.os.Handler;
import android.os.Message;

final class InviteFriendsHandler extends Handler {
	final InviteFriendsControl invitePage;

	InviteFriendsHandler(InviteFriendsControl invitePage) {
		this.invitePage = invitePage;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (!invitePage.activity.isFinishing()) {
			switch (msg.what) {
			case 1:
				String kw = (String) msg.obj;
				if (invitePage.searchKeyword.equals(kw)) {
					invitePage.searchFriends(invitePage.searchKeyword, true);
				}
				break;
			case 2:
				invitePage.hideLetterIndicator();
				break;
			}
		}
	}
}
