package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The contacts synced with their accounts, kept as a JSON array under "sync_contacts". */
final class SyncContactStore {
	/** The synced contacts, or null when there are none. */
	static List<JSONObject> getAll(Context context) {
		// An empty stored value means nothing was synced, so the answer is null rather than an
		// empty list.
		String stored = PreferenceUtil.getString(context, "sync_contacts");
		if (stored.length() == 0) {
			return null;
		}
		List<JSONObject> contacts = new ArrayList<JSONObject>();
		try {
			JSONArray array = new JSONArray(stored);
			for (int i = 0; i < array.length(); i++) {
				contacts.add(array.getJSONObject(i));
			}
		} catch (JSONException e) {
			// A malformed array, or an element that is not an object, drops the whole list.
			return null;
		}
		return contacts;
	}

	/**
	 * Returns the first contact whose "phone" equals phone, or null. phone must not be null once
	 * contacts are stored.
	 */
	static JSONObject findByPhone(Context context, String phone) {
		List<JSONObject> contacts = getAll(context);
		if (contacts != null) {
			for (JSONObject contact : contacts) {
				if (phone.equals(contact.optString("phone"))) {
					return contact;
				}
			}
		}
		return null;
	}
}
