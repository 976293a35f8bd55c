package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.plugin.LoginLayer;
import com.qihoo.gamecenter.sdk.plugin.LoginView;
import com.qihoo.gamecenter.sdk.plugin.WeiboLoginFlow;

/** The one-key login screen; the weibo authorization screen's result logs in with its token. */
public class OneKeyLoginDlg extends LoginView {
	private final LoginLayer layer;

	public OneKeyLoginDlg(Activity activity, String insdkVersion, Intent intent, LoginLayer layer) {
		super(activity, "one_key_login");
		this.layer = layer;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code is handled here, and start goes on only for RESULT_OK with data.
		new WeiboLoginFlow(layer).start(resultCode, data);
	}
}
