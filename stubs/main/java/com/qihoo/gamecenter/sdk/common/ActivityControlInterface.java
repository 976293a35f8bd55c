package com.qihoo.gamecenter.sdk.common;

import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the platform SDK host's type: the lifecycle calls that the host's activity
 * forwards to a plug-in's screen.
 */
public interface ActivityControlInterface {
	void onCreateControl(Bundle savedInstanceState);
	void onResumeControl();
	void onPauseControl();
	void onDestroyControl();
	void onActivityResultControl(int requestCode, int resultCode, Intent data);
	void onBackPressedControl();
}
