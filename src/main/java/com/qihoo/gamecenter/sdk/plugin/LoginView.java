package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.plugin.login.view.ManualLoginProgress;

import java.util.Map;

/** A screen of the login layer: a titled view that the layer shows and hides. */
public class LoginView extends LinearLayout {
	protected ManualLoginProgress manualLoginProgress;
	protected AccountAgent accountAgent;

	public LoginView(Context context, String titleId) {
		super(context);
		setOrientation(VERTICAL);
		TextView title = new TextView(context);
		// StringResolver returns the id itself, so the title shows the id text.
		title.setText(StringResolver.getString(titleId));
		addView(title);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	/**
	 * The default ignores params; screens needing them override this.
	 */
	public void show(Map params) {
		show();
	}

	public void hide() {
		// GONE, not INVISIBLE, so a hidden screen takes no room in the layout.
		setVisibility(View.GONE);
	}

	public void setManualLoginProgress(ManualLoginProgress progress) {
		manualLoginProgress = progress;
	}

	public void setAccountAgent(AccountAgent agent) {
		accountAgent = agent;
	}

	/** Returns whether the screen used the back key. */
	public boolean handleBackPressed() {
		// Returning false leaves the back key to the caller.
		return false;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
