package com.qihoo.gamecenter.sdk.plugin;

import android.app.Activity;
import android.app.AlertDialog;

/** Asks the user to let the invite go to a phone number from the contacts. */
final class ContactAuthorizeDialog {
	final Activity activity;
	final ContactAuthorizeListener listener;

	ContactAuthorizeDialog(Activity activity, ContactAuthorizeListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	void show() {
		// Both buttons share the one listener, which acts only on OK.
		new AlertDialog.Builder(activity).setMessage(ResourceUtil.getStringId(activity, "qihoo_contact_authorize"))
				.setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).show();
	}
}
