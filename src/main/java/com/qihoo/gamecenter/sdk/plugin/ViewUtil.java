package com.qihoo.gamecenter.sdk.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/** The plug-in's shared helpers. */
final class ViewUtil {
	/** The timeout of the plug-in's HTTP requests, in milliseconds. */
	static int getHttpOption() {
		// 20000 ms is 20 seconds, used for every plug-in request.
		return 20000;
	}

	static boolean isNetworkAvailable(Context context) {
		// No active network, or one that is still connecting, counts as unavailable.
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

	static void showToast(Context context, String text, String insdkVersion) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** Shows the text and answers false when there is no network. */
	static boolean checkNetwork(Context context, String text, int orientation) {
		if (isNetworkAvailable(context)) {
			return true;
		}
		showToast(context, text, null);
		return false;
	}

	/** A plug-in screen without a title bar, with the keyboard hidden until a field is touched. */
	static void setupWindow(Window window) {
		// Must run before the window's content is set, or Android throws.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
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
			// org.json drops a key whose value is null, so a null errmsg leaves "errmsg" out.
			return new JSONObject().put("errno", errno).put("errmsg", errmsg).toString();
		} catch (JSONException e) {
			// put only throws for non-finite numbers, and none are passed here.
			return null;
		}
	}

	/** Shows a dialog with a positive button and a cancel button; the listener serves both. */
	static void showConfirmDialog(Context context, Intent intent, String title, String text, String positive,
			DialogInterface.OnClickListener listener) {
		// The dialog is not cancelable, so it closes only through a button. The listener tells the
		// buttons apart by which.
		new AlertDialog.Builder(context).setTitle(title).setMessage(text).setPositiveButton(positive, listener)
				.setNegativeButton(android.R.string.cancel, listener).setCancelable(false).show();
	}

	/** Keeps the digits and the plus sign of a phone number. */
	static String cleanPhoneNumber(String number) {
		// Null gives "". For example, "+86 138-0013-8000" gives "+8613800138000".
		return number == null ? "" : number.replaceAll("[^0-9+]", "");
	}

	/**
	 * An optional "86" or "+86", then 1, a digit from 3 to 8, and nine more digits.
	 */
	private static final Pattern MOBILE = Pattern.compile("(\\+?86)?1[3-8][0-9]{9}");

	/** The 11 digits of a mainland mobile number, or "" for any other number. */
	static String normalizePhone(Context context, String phone) {
		String cleaned = cleanPhoneNumber(phone);
		// Taking the last 11 digits drops the prefix; for example, "+8613800138000" gives
		// "13800138000".
		return MOBILE.matcher(cleaned).matches() ? cleaned.substring(cleaned.length() - 11) : "";
	}

	/** The phone's name in the local contacts, else the nick, else the phone, else the qid. */
	static String resolveDisplayName(Context context, String nick, String qid, String phone, Map contacts, boolean lookupAddressBook) {
		// contacts maps a phone number to a name. A blank name falls through to the nick.
		Object local = contacts == null || phone == null ? null : contacts.get(phone);
		if (local != null && local.toString().length() > 0) {
			return local.toString();
		}
		// Empty strings count as missing. qid is returned even when it is null or empty.
		return nick != null && nick.length() > 0 ? nick : phone != null && phone.length() > 0 ? phone : qid;
	}

	/** Fills the fields that the invite list reads with their defaults where they are missing. */
	static void sanitizeUser(JSONObject user) throws JSONException {
		for (String key : new String[] { "qid", "nick", "phone", "face" }) {
			// Both a missing key and JSONObject.NULL become "".
			if (!user.has(key) || user.isNull(key)) {
				user.put(key, "");
			}
		}
		for (String key : new String[] { "is_friend", "is_invited", "last_invited_time" }) {
			// Missing or non-numeric values become 0; numeric strings such as "3" become 3.
			user.put(key, user.optInt(key, 0));
		}
	}

	/** Appends a line to a log file in the app's files folder. */
	static void appendLog(Context context, String fileName, String tag, String text) {
		try {
			// true appends to the file instead of overwriting it, and the file is created if
			// absent.
			FileWriter writer = new FileWriter(new File(context.getFilesDir(), fileName), true);
			writer.write(tag + ": " + text + "\n");
			writer.close();
		} catch (IOException e) {
			// A write failure is only logged, so logging never breaks the caller.
			LoginLog.error(tag, "appendLog failed", e);
		}
	}

	/** The server's replies are plain JSON, so the reply is the text itself. */
	static String decodeResponse(String response, String accountId) {
		return response;
	}
}
