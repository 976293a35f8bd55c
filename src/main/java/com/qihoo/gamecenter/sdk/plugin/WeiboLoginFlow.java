package com.qihoo.gamecenter.sdk.plugin;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

/**
 * The weibo login of the login screens, from the authorization screen's result (32973): the token
 * is checked (one that is expiring or invalid ends on the login input), the 360 account logs in
 * with it, takes its name, nick and head shot from weibo once, and the login ends with the auth
 * code as the name-and-password login does.
 */
public final class WeiboLoginFlow implements TokenCheckListener, WeiboLoginListener, ModifyUserInfoListener {
	final LoginLayer layer;
	private WeiboAccount account;
	private JSONObject loginReply;

	public WeiboLoginFlow(LoginLayer layer) {
		this.layer = layer;
	}

	public void start(int resultCode, Intent data) {
		// A cancelled authorization, or one with no data, ends the flow with nothing shown.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		account = new WeiboAccount();
		account.accessToken = data.getStringExtra("access_token");
		account.uid = data.getStringExtra("uid");
		account.userName = data.getStringExtra("userName");
		// The flow hides this progress itself only when the token check fails.
		layer.manualLoginProgress.show();
		new WeiboTokenChecker().checkToken(layer.activity, new WeiboLoginToken(layer.activity, account), this);
	}

	@Override
	public void onTokenChecked(boolean valid, WeiboLoginToken token) {
		if (!valid) {
			layer.manualLoginProgress.hide();
			ViewUtil.showToast(layer.activity, StringResolver.getString(ResourceIds.weibo_expire_dlg_text), layer.insdkVersion);
			// State 2 is the login input.
			layer.switchState(2, layer.getState(), null);
			return;
		}
		new WeiboLoginByTokenTask(layer.activity, layer.intent).login(token.token, this);
	}

	@Override
	public void onLoginResult(String result) {
		loginReply = BaseTask.parse(result);
		try {
			// A missing errno counts as failure.
			if (loginReply.optInt("errno", -1) == 0) {
				// The account is recorded as logged in before its user info is modified.
				layer.accountController.handleLoginSuccess(loginReply, layer.accountController.getLoginSource(), "weibo", true);
				// A reply without data or qid throws, and the login ends as a failure through the
				// observer.
				String qid = loginReply.getJSONObject("data").getString("qid");
				// account still holds the token and user name from the authorization screen.
				new UserInfoModifyTask(layer.activity, layer.intent).modifyUserInfo(account, true, true, qid, this);
				return;
			}
		} catch (Exception e) {
			LoginLog.error("Plugin.WeiboLoginFlow", "bad login reply", e);
		}
		// Every path that does not start the modification ends here with the login reply.
		new LoginResultObserver(layer, "weibo").onTaskFinished(loginReply);
	}

	@Override
	public void onModifyResult(String result) {
		JSONObject modified = BaseTask.parse(result);
		// loginReply was set in onLoginResult, which is the only place the modification starts.
		JSONObject data = loginReply.optJSONObject("data");
		try {
			// Only a confirmed rename replaces the username in the reply's data.
			if (modified.optBoolean("username_modified") && data != null) {
				data.put("username", modified.optString("new_user_name"));
			}
		} catch (org.json.JSONException e) {
			LoginLog.error("Plugin.WeiboLoginFlow", "bad modify result", e);
		}
		DispatcherTask task = new DispatcherTask(layer.accountController.agent, null, new LoginResultObserver(layer, "weibo"));
		// The task is registered with the agent before the reply is fed to it.
		layer.accountController.agent.tasks.add(task);
		// The login then ends as the name-and-password login does, carrying any new username.
		new FirstRequestCallback(task).onResponse(loginReply.toString());
	}
}
