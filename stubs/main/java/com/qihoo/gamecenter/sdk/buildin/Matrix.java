package com.qihoo.gamecenter.sdk.buildin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.qihoo.gamecenter.sdk.buildin.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

/**
 * Stand-in for the platform SDK host's entry point (the host itself is another company's SDK and
 * is not rebuilt here). It reads the app key and channel from the manifest's meta-data, opens the
 * host's screens (function codes 1 and 14 login, 2 pay and 15 add friend) in ContainerActivity and
 * hands every other function code to the plug-in's DispatcherImpl, which it loads by name.
 */
public final class Matrix {
	public static final String VERSION = "1.0.0";
	private static final String DISPATCHER = "com.qihoo.gamecenter.sdk.plugin.DispatcherImpl";
	private static Context sContext;
	private static int sRequestId;

	private static String getMetaData(Context context, String name) {
		sContext = context.getApplicationContext();
		try {
			Bundle metaData = sContext.getPackageManager().getApplicationInfo(sContext.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			return metaData == null ? null : metaData.getString(name);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getAppKey(Context context) {
		return getMetaData(context, "QIHOO_APP_KEY");
	}

	public static String getChannel() {
		return sContext == null ? null : getMetaData(sContext, "QIHOO_CHANNEL");
	}

	public static String getVersion(Context context) {
		return VERSION;
	}

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static void execute(Activity activity, Intent intent, IDispatcherCallback callback) {
		int functionCode = intent.getIntExtra("function_code", -1);
		if (functionCode == 1 || functionCode == 2 || functionCode == 14 || functionCode == 15) {
			invokeActivity(activity, intent, callback);
			return;
		}
		try {
			Object dispatcher = Class.forName(DISPATCHER).newInstance();
			dispatcher.getClass().getMethod("execute", Context.class, int.class, int.class, Intent.class,
					IDispatcherCallback.class).invoke(dispatcher, activity, ++sRequestId, functionCode, intent, callback);
		} catch (Exception e) {
			callback.onFinished(null);
		}
	}

	public static void invokeActivity(Activity activity, Intent intent, IDispatcherCallback callback) {
		ContainerActivity.start(activity, intent, callback);
	}
}
