package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.plugin.LoginLayer;
import com.qihoo.gamecenter.sdk.plugin.LoginView;

/** The screen telling that the phone number is registered already; back returns to the login input. */
public class PhoneRegistedDialog extends LoginView {
	private final LoginLayer layer;

	public PhoneRegistedDialog(Activity activity, String insdkVersion, Intent intent, LoginLayer layer) {
		super(activity, "phone_registed");
		this.layer = layer;
	}

	@Override
	public boolean handleBackPressed() {
		// State 2 is the login input. Returning true marks the back press as handled.
		layer.switchState(2, null);
		return true;
	}
}
