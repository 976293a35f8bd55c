package com.qihoo.gamecenter.sdk.buildin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;
import com.qihoo.gamecenter.sdk.common.ActivityInitInterface;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the platform SDK host's activity. It shows the plug-in's screen for the intent's
 * function_code (1 and 14: LoginLayer, 15: InviteFriendsControl, loaded by name) and forwards its
 * lifecycle, results and back key to the control that the screen sets; its own control methods
 * are the activity's defaults. Function code 2 is the billing stand-in: it answers unpaid. The
 * result that a screen passes to execCallback goes to the caller's callback.
 */
public class ContainerActivity extends Activity implements ActivityControlInterface, ActivityInitInterface {
	private static final String EXTRA_CALLBACK_ID = "host_callback_id";
	private static final HashMap<Integer, IDispatcherCallback> sCallbacks = new HashMap<Integer, IDispatcherCallback>();
	private static int sNextCallbackId;

	private ActivityControlInterface mControl = this;

	public static void start(Activity from, Intent intent, IDispatcherCallback callback) {
		int id = ++sNextCallbackId;
		sCallbacks.put(id, callback);
		intent.setClass(from, ContainerActivity.class);
		intent.putExtra(EXTRA_CALLBACK_ID, id);
		from.startActivity(intent);
	}

	public void setActivityControl(ActivityControlInterface control) {
		mControl = control;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		NetworkInfo network = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		intent.putExtra("is_network_connected", network != null && network.isConnected());
		int functionCode = intent.getIntExtra("function_code", -1);
		try {
			if (functionCode == 1 || functionCode == 14) {
				Object layer = Class.forName("com.qihoo.gamecenter.sdk.plugin.LoginLayer").newInstance();
				layer.getClass().getMethod("run", ActivityControlInterface.class, int.class, Intent.class)
						.invoke(layer, this, intent.getIntExtra(EXTRA_CALLBACK_ID, 0), intent);
			} else if (functionCode == 15) {
				setActivityControl((ActivityControlInterface) Class.forName("com.qihoo.gamecenter.sdk.plugin.InviteFriendsControl")
						.getConstructor(ActivityControlInterface.class, Intent.class).newInstance(this, intent));
			} else if (functionCode == 2) {
				execCallback(new JSONObject().put("errno", 1).put("errmsg", "unpaid").toString());
				finish();
				return;
			}
		} catch (ReflectiveOperationException | JSONException e) {
			execCallback(null);
			finish();
			return;
		}
		mControl.onCreateControl(savedInstanceState);
	}

	@Override
	public void execCallback(String data) {
		IDispatcherCallback callback = sCallbacks.remove(getIntent().getIntExtra(EXTRA_CALLBACK_ID, 0));
		if (callback != null) {
			callback.onFinished(data);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mControl.onResumeControl();
	}

	@Override
	protected void onPause() {
		mControl.onPauseControl();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mControl.onDestroyControl();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		mControl.onActivityResultControl(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		mControl.onBackPressedControl();
	}

	@Override
	public void onCreateControl(Bundle savedInstanceState) {
	}

	@Override
	public void onResumeControl() {
	}

	@Override
	public void onPauseControl() {
	}

	@Override
	public void onDestroyControl() {
	}

	@Override
	public void onActivityResultControl(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onBackPressedControl() {
		finish();
	}
}
