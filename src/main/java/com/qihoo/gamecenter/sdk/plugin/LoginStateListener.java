package com.qihoo.gamecenter.sdk.plugin;

import java.util.Map;

/** Switches the login layer between its screens. */
public interface LoginStateListener {
	int getState();

	/**
	 * params may be null; PrimaryConnectionTask passes null.
	 */
	void switchState(int newState, Map params);
}
