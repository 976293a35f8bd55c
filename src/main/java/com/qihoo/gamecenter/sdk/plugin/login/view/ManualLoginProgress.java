package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.app.Activity;

import com.qihoo.gamecenter.sdk.plugin.LoginView;

/** The progress shown over the login screens while a login the user started is in flight. */
public class ManualLoginProgress extends LoginView {
	public ManualLoginProgress(Activity activity, String insdkVersion) {
		// "login_progress" names the screen; insdkVersion is not kept.
		super(activity, "login_progress");
	}
}
