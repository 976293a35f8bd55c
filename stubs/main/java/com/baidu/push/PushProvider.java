package com.baidu.push;

import android.content.Context;

import java.util.Random;
import java.util.UUID;

/**
 * Stand-in for the push provider's client library (the provider's service is not available here).
 * bind registers the app's listener and answers with a channel id and a user id it generates;
 * send delivers a message to the bound listener, as the provider's server would.
 */
public final class PushProvider {
	public interface Listener {
		void onBind(String channelId, String userId);
		void onMessage(String message);
	}

	private static Listener sListener;

	public static void bind(Context context, Listener listener) {
		sListener = listener;
		String channelId = Long.toString(Math.abs(new Random().nextLong()));
		String userId = UUID.nameUUIDFromBytes((context.getPackageName() + channelId).getBytes()).toString();
		listener.onBind(channelId, userId);
	}

	public static void unbind(Context context) {
		sListener = null;
	}

	/** Returns false when no app is bound, so the message is dropped. */
	public static boolean send(String message) {
		Listener listener = sListener;
		if (listener == null) {
			return false;
		}
		listener.onMessage(message);
		return true;
	}
}
