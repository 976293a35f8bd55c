/*
 * A progress view that shows a username taken from its show parameters. show(Map) fills the text
 * first and only then shows the view; a null map gives an empty name.
 */
package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.plugin.LoginLayer;
import com.qihoo.gamecenter.sdk.plugin.LoginView;

import java.util.Map;

/** The progress shown while the saved account logs in, with its user name. */
public class AutoLoginProgress extends LoginView {
	public final TextView userName;

	public AutoLoginProgress(Activity activity, Intent intent, String insdkVersion, LoginLayer layer) {
		super(activity, "auto_login_progress");
		userName = new TextView(activity);
		addView(userName);
	}

	@Override
	public void show(Map params) {
		// A missing key gives the text "null", because String.valueOf turns null into that word.
		userName.setText(params == null ? "" : String.valueOf(params.get("login_progress_username")));
		show();
	}
}
