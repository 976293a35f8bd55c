/*
 * Forwards every lifecycle call of a plug-in screen, unchanged, to the host activity's control, so
 * a subclass can override a method and call super to keep the host's behaviour.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.Intent;
import android.os.Bundle;

import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;

/** A screen's control that hands each call on to the host's own control. */
class BaseActivityControl implements ActivityControlInterface {
	/**
	 * The host's control; each of the six methods passes its arguments straight to it.
	 */
	private final ActivityControlInterface control;

	BaseActivityControl(ActivityControlInterface control) {
		this.control = control;
	}

	@Override
	public void onCreateControl(Bundle savedInstanceState) {
		control.onCreateControl(savedInstanceState);
	}

	@Override
	public void onResumeControl() {
		control.onResumeControl();
	}

	@Override
	public void onPauseControl() {
		control.onPauseControl();
	}

	@Override
	public void onDestroyControl() {
		control.onDestroyControl();
	}

	@Override
	public void onActivityResultControl(int requestCode, int resultCode, Intent data) {
		control.onActivityResultControl(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressedControl() {
		control.onBackPressedControl();
	}
}
