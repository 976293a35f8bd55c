package com.qihoo.gamecenter.sdk.plugin;

import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;

/** Starts a login layer in the host's activity. */
public interface LoginEventListener {
	/**
	 * Runs with the host's activity control and its request code and intent.
	 */
	void run(ActivityControlInterface activityControl, int requestCode, Intent intent);
}
