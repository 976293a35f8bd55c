/*
 * Handles a friend search reply for the invite screen. errno 0 fills the list from the data array,
 * errno 4001 hides the loading view and shows the not-logged-in layout, and any other errno,
 * unparseable reply or missing data array shows the network error.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.view.View;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import org.json.JSONObject;

/** Shows the friends that a search found; errno 4001 shows the not-logged-in view. */
final class SearchResultCallback implements IDispatcherCallback {
	final InviteFriendsControl control;
	final String keywords;
	final boolean countOnly;

	SearchResultCallback(InviteFriendsControl control, String keywords, boolean countOnly) {
		this.control = control;
		this.keywords = keywords;
		this.countOnly = countOnly;
	}

	@Override
	public final void onFinished(String data) {
		// A reply that arrives after the screen is destroyed is dropped.
		if (control.destroyed) {
			return;
		}
		try {
			JSONObject result = new JSONObject(data);
			if (result.optInt("errno", -1) == 0) {
				control.populateFriends(result.getJSONArray("data"), keywords);
				return;
			}
			if (result.optInt("errno", -1) == 4001) {
				control.hideLoading();
				control.notLoginLayout.setVisibility(View.VISIBLE);
				return;
			}
		} catch (Exception e) {
			LoginLog.error("InviteFriendsActivity", "search failed", e);
		}
		control.showNetworkError();
	}
}
