/*
 * Builds the login input from plain widgets in code and sends every click through one onClick. It
 * tells the login button and the weibo button apart by identity and treats any other view as an
 * account button, which carries its access token as its tag. Logins go through the account agent
 * with a LoginResultObserver, and the manual progress is shown first; refresh hides it again.
 * Every activity result, whatever its request code, starts a new WeiboLoginFlow.
 */
package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.qihoo.gamecenter.sdk.plugin.AccountAgent;
import com.qihoo.gamecenter.sdk.plugin.LoginLayer;
import com.qihoo.gamecenter.sdk.plugin.LoginResultObserver;
import com.qihoo.gamecenter.sdk.plugin.LoginView;
import com.qihoo.gamecenter.sdk.plugin.WeiboLoginFlow;
import com.qihoo.gamecenter.sdk.plugin.component.ResizeRelativeLayout;

import java.util.LinkedList;

import org.json.JSONObject;

/**
 * The login input: name and password with a login button, a weibo button that starts the weibo
 * authorization screen for result 32973, and the device's accounts, each logging in on a click.
 */
public class LoginInputDialog extends LoginView implements View.OnClickListener {
	/**
	 * The request code passed to startActivityForResult for the weibo authorization screen.
	 */
	public static final int REQUEST_WEIBO_AUTH = 32973;

	public final EditText nameInput;
	public final EditText passwordInput;
	public final Button loginButton;
	public final Button weiboButton;
	public final LinearLayout accountList;
	private final Activity activity;
	private final Intent intent;
	private final LoginLayer layer;
	private ResizeRelativeLayout mainLayoutParent;
	/**
	 * The source name given to the observer for button logins; setLoginInfo replaces it, and a
	 * null type falls back to "manual".
	 */
	private String loginType = "manual";

	public LoginInputDialog(Activity activity, int originalWindowFlags, String insdkVersion, Intent intent, AccountAgent agent, LoginLayer layer) {
		super(activity, "login");
		this.activity = activity;
		this.intent = intent;
		this.layer = layer;
		setAccountAgent(agent);
		nameInput = new EditText(activity);
		passwordInput = new EditText(activity);
		passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		loginButton = new Button(activity);
		loginButton.setText("login");
		weiboButton = new Button(activity);
		weiboButton.setText("weibo");
		accountList = new LinearLayout(activity);
		accountList.setOrientation(VERTICAL);
		addView(nameInput);
		addView(passwordInput);
		addView(loginButton);
		addView(weiboButton);
		addView(accountList);
		loginButton.setOnClickListener(this);
		weiboButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view == loginButton) {
			// The progress is shown before the call so that it covers the whole request.
			manualLoginProgress.show();
			accountAgent.login(getUserName(), passwordInput.getText().toString(), new LoginResultObserver(layer, loginType));
		} else if (view == weiboButton) {
			// Targets the weibo app's SSO activity by explicit class name and forwards the host
			// intent's app_key as appKey.
			Intent weibo = new Intent().setClassName("com.sina.weibo", "com.sina.weibo.SSOActivity");
			weibo.putExtra("appKey", intent.getStringExtra("app_key"));
			activity.startActivityForResult(weibo, REQUEST_WEIBO_AUTH);
		} else {
			// Any other clicked view is an account button made by updateAccountList; its tag holds
			// the access token used for the login, which is reported under the source "account".
			manualLoginProgress.show();
			accountAgent.loginByToken((String) view.getTag(), new LoginResultObserver(layer, "account"));
		}
	}

	/** The weibo authorization screen's result logs in with its token. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		new WeiboLoginFlow(layer).start(resultCode, data);
	}

	public void setMainLayoutParent(ResizeRelativeLayout parent) {
		mainLayoutParent = parent;
	}

	/** Shows a button for each account ({"username", "access_token"}); null clears the list. */
	public void updateAccountList(LinkedList accounts) {
		// Old buttons are removed first so that repeated calls do not pile up lists.
		accountList.removeAllViews();
		if (accounts != null) {
			for (Object item : accounts) {
				JSONObject account = (JSONObject) item;
				Button button = new Button(activity);
				button.setText(account.optString("username"));
				// A missing key gives optString's empty string, so such a button shows no name and
				// logs in with an empty token.
				button.setTag(account.optString("access_token"));
				button.setOnClickListener(this);
				accountList.addView(button);
			}
		}
	}

	/** Shows the input again after a login failed. */
	public void refresh() {
		manualLoginProgress.hide();
	}

	public String getUserName() {
		return nameInput.getText().toString();
	}

	public void setLoginInfo(String name, String password, String type) {
		nameInput.setText(name);
		passwordInput.setText(password);
		loginType = type == null ? "manual" : type;
	}
}
