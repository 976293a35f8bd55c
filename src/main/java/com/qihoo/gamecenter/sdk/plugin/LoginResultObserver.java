package com.qihoo.gamecenter.sdk.plugin;

import com.qihoo.gamecenter.sdk.common.ActivityInitInterface;

import org.json.JSONObject;

/**
 * Ends a login started from the login screens: a success is applied and delivered to the host's
 * caller, and the screen finishes; a failure shows the server's message and the login input.
 */
public final class LoginResultObserver implements TaskObserver {
	final LoginLayer layer;
	final String loginType;

	public LoginResultObserver(LoginLayer layer, String loginType) {
		this.layer = layer;
		this.loginType = loginType;
	}

	@Override
	public final void onTaskFinished(JSONObject result) {
		// A missing errno reads as -1 and is treated as failure.
		if (result.optInt("errno", -1) == 0) {
			try {
				// If applying or delivering throws, the screen stays and takes the failure path
				// below.
				layer.accountController.handleLoginSuccess(result, layer.accountController.getLoginSource(), loginType, false);
				((ActivityInitInterface) layer.activity).execCallback(result.toString());
				layer.activity.finish();
				return;
			} catch (Exception e) {
				LoginLog.error("Plugin.LoginResultObserver", "bad login result", e);
			}
		}
		ViewUtil.showToast(layer.activity, result.optString("errmsg"), layer.insdkVersion);
		// State 2 is the login input screen.
		layer.switchState(2, layer.getState(), null);
	}
}
