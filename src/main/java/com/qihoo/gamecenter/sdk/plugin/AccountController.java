package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/** Applies login results to the plug-in's state and saved account. */
public final class AccountController {
	final Context context;
	final AccountAgent agent;

	public AccountController(Context context, AccountAgent agent) {
		this.context = context;
		this.agent = agent;
	}

	/**
	 * Takes the login's data (qid, username, access_token, weibo_bind) into PluginState and saves
	 * the account for the next start. A weibo login counts the weibo as bound.
	 */
	void handleLoginSuccess(JSONObject result, String loginSource, String loginType, boolean weiboLogin) throws JSONException {
		// A missing data, qid or access_token throws JSONException; username and weibo_bind fall
		// back to "".
		JSONObject data = result.getJSONObject("data");
		// A missing access_token throws after PluginState has been set, so the login state changes
		// but no account is saved.
		PluginState.setLogin(data.getString("qid"), weiboLogin ? "bindok" : data.optString("weibo_bind"));
		JSONObject account = new JSONObject();
		account.put("qid", data.getString("qid"));
		account.put("username", data.optString("username"));
		account.put("access_token", data.getString("access_token"));
		// The saved account keeps only qid, username and access_token.
		PreferenceUtil.saveAccount(context, account.toString());
		LoginLog.debug("Plugin.AccountController", loginType + " login from " + loginSource + ": " + data.getString("qid"));
	}

	/** The device's accounts, skipping entries that are not JSON. */
	LinkedList parseUserList(String[] userListJson) {
		LinkedList<JSONObject> users = new LinkedList<JSONObject>();
		if (userListJson != null) {
			for (String user : userListJson) {
				try {
					users.add(new JSONObject(user));
				} catch (JSONException e) {
					LoginLog.error("Plugin.AccountController", "bad user: " + user, e);
				}
			}
		}
		return users;
	}

	/** The accounts that hold an access token. */
	AccountList buildAccountList(LinkedList users) {
		LinkedList<JSONObject> accounts = new LinkedList<JSONObject>();
		for (Object user : users) {
			// optString gives "" when there is no token, so those accounts are left out.
			if (((JSONObject) user).optString("access_token").length() > 0) {
				accounts.add((JSONObject) user);
			}
		}
		return new AccountList(accounts);
	}

	/** Logs in with an account's token; the callback gets the result, success or not. */
	void login(JSONObject account, final LoginCallback callback) {
		agent.loginByToken(account.optString("access_token"), new TaskObserver() {
			@Override
			public void onTaskFinished(JSONObject result) {
				callback.onFinished(result);
			}
		});
	}

	/** Logs in with the saved account's token. */
	void loginSavedAccount(final LoginListener listener) {
		// An unreadable saved account calls onFailed at once with the parse message.
		try {
			login(new JSONObject(PreferenceUtil.getSavedAccount(context)), new LoginCallback() {
				@Override
				public void onFinished(JSONObject result) {
					// A reply without errno counts as -1, a failure.
					if (result.optInt("errno", -1) == 0) {
						listener.onSuccess(result);
					} else {
						listener.onFailed(result.optString("errmsg"));
					}
				}
			});
		} catch (JSONException e) {
			listener.onFailed(e.getMessage());
		}
	}

	String getLoginSource() {
		return LoginSourceStore.load(context);
	}

	/** Forgets the logins in flight. */
	void reset() {
		// This only empties the list; tasks that have already started keep running.
		agent.tasks.clear();
	}

	void destroy() {
		reset();
	}
}
