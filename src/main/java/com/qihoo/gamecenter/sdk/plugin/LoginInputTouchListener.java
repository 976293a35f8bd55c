/*
 * Dismisses the soft keyboard whenever a touch reaches the view this listener is attached to,
 * using that view's window token.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Hides the soft keyboard when the login input's surroundings are touched. */
final class LoginInputTouchListener implements View.OnTouchListener {
	final LoginLayer layer;

	LoginInputTouchListener(LoginLayer layer) {
		this.layer = layer;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		((InputMethodManager) layer.activity.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(view.getWindowToken(), 0);
		// Returning false leaves the touch unconsumed, so the view still handles it as usual.
		return false;
	}
}
