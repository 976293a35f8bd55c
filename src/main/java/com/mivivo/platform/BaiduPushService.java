package com.mivivo.platform;

import android.app.Activity;

import com.baidu.push.PushProvider;

/**
 * Binds the game with the Baidu push provider: the bind result goes to
 * onBaiduPushServiceRegistered and each pushed message to onRemoteNotificationReceived.
 */
public class BaiduPushService {
	/**
	 * Each bind result and each pushed message goes straight on to the given bridge.
	 */
	public static void register(Activity activity, final PatiFriends patiFriends) {
		PushProvider.bind(activity, new PushProvider.Listener() {
			@Override
			public void onBind(String channelId, String userId) {
				patiFriends.onBaiduPushServiceRegistered(channelId, userId);
			}

			@Override
			public void onMessage(String message) {
				patiFriends.onRemoteNotificationReceived(message);
			}
		});
	}

	/**
	 * Stops the pushes that register started.
	 */
	public static void unregister(Activity activity) {
		PushProvider.unbind(activity);
	}
}
