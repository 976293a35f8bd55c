/*
 * Debounces the search box: each edit stores the text and replaces any pending message 1 with one
 * due in 500 ms carrying it, so typing "a" then "ab" quickly searches only "ab".
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.text.Editable;
import android.text.TextWatcher;

/** Searches for the typed keyword half a second after the last keystroke (message 1). */
final class SearchTextWatcher implements TextWatcher {
	final InviteFriendsControl control;

	SearchTextWatcher(InviteFriendsControl control) {
		this.control = control;
	}

	@Override
	public final void afterTextChanged(Editable text) {
		control.searchKeyword = text.toString();
		// Dropping the pending message first is what lets only the last edit's text be searched.
		control.handler.removeMessages(1);
		control.handler.sendMessageDelayed(control.handler.obtainMessage(1, control.searchKeyword), 500);
	}

	@Override
	public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence text, int start, int before, int count) {
	}
}
