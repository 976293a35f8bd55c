/*
 * A LoginView under "reset_pwd_with_sms_code"; the intent, version and layer passed to the
 * constructor are not kept.
 */
package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.plugin.LoginLayer;
import com.qihoo.gamecenter.sdk.plugin.LoginView;

/** A login screen with its title. */
public class ResetPwdWithSmsCode extends LoginView {
	public ResetPwdWithSmsCode(Activity activity, String insdkVersion, Intent intent, LoginLayer layer) {
		super(activity, "reset_pwd_with_sms_code");
	}
}
