package com.qihoo.gamecenter.sdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/** The plug-in's shared helpers. */
final class ViewUtil {
	/** The timeout of the plug-in's HTTP requests, in milliseconds. */
	static int getHttpOption() {
		return 20000;
	}

	static boolean isNetworkAvailable(Context context) {
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

	static void showToast(Context context, String text, String insdkVersion) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** screen_orientation true is landscape. */
	static int toOrientation(boolean landscape) {
		return landscape ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
	}

	static void applyScreenOrientation(boolean landscape, Activity activity) {
		activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/** {"errno": errno, "errmsg": errmsg} */
	static String buildResultJson(int errno, String errmsg) {
		try {
			return new JSONObject().put("errno", errno).put("errmsg", errmsg).toString();
		} catch (JSONException e) {
			return null;
		}
	}
}
