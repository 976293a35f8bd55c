/*
 * A LoginView keyed "weibo_bind_phone_check"; the constructor keeps none of the intent, version or
 * layer passed in.
 */
package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.plugin.LoginLayer;
import com.qihoo.gamecenter.sdk.plugin.LoginView;

/** A login screen with its title. */
public class WeiboBindPhoneCheckDlg extends LoginView {
	public WeiboBindPhoneCheckDlg(Activity activity, String insdkVersion, Intent intent, LoginLayer layer) {
		super(activity, "weibo_bind_phone_check");
	}
}
