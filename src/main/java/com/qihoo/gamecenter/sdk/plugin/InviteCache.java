/*
 * Keeps the invitable users of the last fetch in a SQLite table, one row per user holding its app
 * key, nick and full JSON, so that pages can be read back without another fetch. One process-wide
 * helper is shared through getInstance, and its operations are synchronized on it. Rows keep their
 * insertion order through the autoincrement id, so a list saved already sorted comes back in that
 * order from the ORDER BY id query.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The invitable list of the last fetch, in its sorted order, paged by start and count. */
final class InviteCache extends SQLiteOpenHelper {
	private static InviteCache instance;

	private InviteCache(Context context) {
		super(context, "qihoo_invite_cache.db", null, 1);
	}

	static synchronized InviteCache getInstance(Context context) {
		if (instance == null) {
			// Built from the application context, so the shared helper holds no activity.
			instance = new InviteCache(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE invite_user (id INTEGER PRIMARY KEY AUTOINCREMENT, app_key TEXT, nick TEXT, json TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	synchronized void clear() {
		getWritableDatabase().delete("invite_user", null, null);
	}

	/**
	 * Inserts every item in one transaction, so a failure partway rolls the whole batch back. Each
	 * item must be a JSONObject or the cast throws, and a null appKey is stored as an empty
	 * string, the same value query looks up.
	 */
	synchronized void save(List list, String appKey) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (Object item : list) {
				ContentValues values = new ContentValues();
				values.put("app_key", appKey == null ? "" : appKey);
				values.put("nick", ((JSONObject) item).optString("nick"));
				values.put("json", item.toString());
				db.insert("invite_user", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * The page of the app's users from start, at most count of them (all when either is null),
	 * whose nick matches the LIKE pattern nickLike when it is given.
	 */
	synchronized JSONArray query(String start, String count, String appKey, String nickLike) throws JSONException {
		List<String> args = new ArrayList<String>();
		String sql = "SELECT json FROM invite_user WHERE app_key = ?";
		args.add(appKey == null ? "" : appKey);
		if (nickLike != null) {
			sql += " AND nick LIKE ?";
			args.add(nickLike);
		}
		sql += " ORDER BY id";
		// Paging applies only when both are given, and count is added first because the
		// placeholders run LIMIT then OFFSET: start 20 and count 10 give the 21st to 30th rows.
		if (start != null && count != null) {
			sql += " LIMIT ? OFFSET ?";
			args.add(count);
			args.add(start);
		}
		JSONArray page = new JSONArray();
		Cursor cursor = getReadableDatabase().rawQuery(sql, args.toArray(new String[0]));
		while (cursor.moveToNext()) {
			page.put(new JSONObject(cursor.getString(0)));
		}
		cursor.close();
		return page;
	}
}
