/*
 * Logs in again with the account saved in preferences. It is available whenever a saved account
 * string exists; connect shows the progress screen (state 4) with the saved username, then starts
 * a token login whose result LoginResultObserver handles under the login type "saved".
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** The account saved by an earlier login logs in again with its token (state 4). */
final class SecondaryConnectionTask extends ConnectionTask {
	SecondaryConnectionTask(LoginLayer layer) {
		super(layer);
	}

	@Override
	final boolean isAvailable() {
		return !TextUtils.isEmpty(PreferenceUtil.getSavedAccount(layer.activity));
	}

	@Override
	final boolean connect() {
		try {
			JSONObject account = new JSONObject(PreferenceUtil.getSavedAccount(layer.activity));
			Map<String, String> params = new HashMap<String, String>();
			params.put("login_progress_username", account.optString("username"));
			layer.switchState(4, params);
			layer.accountController.agent.loginByToken(account.getString("access_token"), new LoginResultObserver(layer, "saved"));
			return true;
		} catch (JSONException e) {
			// A saved string that is not JSON or lacks access_token makes connect report false,
			// and no login request is sent.
			return false;
		}
	}
}
