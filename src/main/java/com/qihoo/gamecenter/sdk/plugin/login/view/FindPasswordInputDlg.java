/*
 * A LoginView keyed "find_password_input"; the constructor keeps none of its intent, version or
 * layer arguments.
 */
package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.plugin.LoginLayer;
import com.qihoo.gamecenter.sdk.plugin.LoginView;

/** A login screen with its title. */
public class FindPasswordInputDlg extends LoginView {
	public FindPasswordInputDlg(Activity activity, String insdkVersion, Intent intent, LoginLayer layer) {
		super(activity, "find_password_input");
	}
}
