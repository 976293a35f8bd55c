/*
 * Turns an alarm broadcast into a status-bar notification: the intent's extra holds JSON whose
 * title and msg become the notification's text, and tapping the notification starts the app's
 * launch activity.
 */
package com.mivivo.platform;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.patigames.milc4china360.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the alarms that pubLocalNoti schedules and shows their content, the JSON
 * {"title", "msg"}, as a notification that opens the game.
 */
public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String title;
		String msg;
		try {
			JSONObject json = new JSONObject(intent.getStringExtra("com.mivivo.platform.AlarmContents"));
			title = json.optString("title");
			msg = json.optString("msg");
		} catch (JSONException e) {
			// Content that is not a JSON object shows nothing; optString gives an empty string for
			// an absent key, so a missing title or msg does not stop the notification.
			return;
		}
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, launch, 0);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(title)
				.setContentText(msg)
				.setContentIntent(contentIntent)
				.setAutoCancel(true)
				.build();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The id is the current time in milliseconds cut down to an int, so each alarm adds its
		// own notification instead of replacing the last one.
		nm.notify((int) System.currentTimeMillis(), notification);
	}
}
