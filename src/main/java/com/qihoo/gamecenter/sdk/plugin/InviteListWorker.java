/*
 * Builds the list of users a player can invite by merging a server response with phone contacts
 * and a synced contact cache, then returns one page of it. The manager starts the main thread.
 * proceed, reached after the optional Weibo binding dialog in checkWeiboBinding, starts either the
 * contact-read and request threads or only the request thread. Finished steps are counted through
 * onFetchStepDone. The call that brings pendingSteps to zero merges, sorts and caches the list,
 * queries the requested page and posts ResultNotifyTask to the main handler. finish hands the JSON
 * to the callback and detaches the worker.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

final class InviteListWorker {
	String accountId;
	// steps still pending before the results are merged: server request and local contact read
	AtomicInteger pendingSteps;
	InviteCache inviteCache;
	Context context;
	IDispatcherCallback callback;
	String countParam;
	String dialogText;
	Intent intent;
	// phone number -> contact display name
	Map localContacts;
	boolean loaded;
	Handler mainHandler;
	/**
	 * Started by InviteListManager.execute; the other two threads are started only through
	 * proceed.
	 */
	Thread mainThread;
	private Thread requestThread;
	final InviteListManager owner;
	/**
	 * Raw reply of the request step; it stays the result as-is when errno is not 0 or the merge
	 * fails part way.
	 */
	String serverResponse;
	String resultJson;
	String extraResult;
	String startParam;
	String activityClass;
	private Thread contactsThread;
	/**
	 * Cleared by InviteListManager.cancelWorker; the contact read loop stops once it is false.
	 */
	boolean running;

	public InviteListWorker(InviteListManager manager, Context context) {
	    mainThread = new InviteListMainThread(this);
	    contactsThread = new LocalContactsThread(this);
	    requestThread = new InviteListRequestThread(this);

		owner = manager;
		activityClass = "com.qihoo.gamecenter.sdk.buildin.activity.ContainerActivity";
		dialogText = null;
		mainHandler = new Handler();
		// Counts the server request and the local contact read; restartFetch removes one when
		// contacts are skipped.
		pendingSteps = new AtomicInteger(2);
		running = false;
		accountId = null;
		loaded = false;
		inviteCache = InviteCache.getInstance(context);
		// Captured at construction and compared with the current qid at merge time to decide
		// whether the cache is refreshed.
		accountId = PluginState.getCurrentQid();
	}

	// Called when one of the pending steps is done; merges everything once all of them have finished.
	void onFetchStepDone() {
		// decrementAndGet is atomic, so when two steps finish on different threads exactly one of
		// them sees zero and runs the merge. Example: 2 becomes 1 after the first step, and 1
		// becomes 0 after the second, which merges.
		if (pendingSteps.decrementAndGet() <= 0) {
			LoginLog.debug("Plugin.getInviteAvailableList.Worker", "server_ret_json: " + serverResponse);
			// The raw reply is the default result, kept if errno is not 0 or an exception stops
			// the merge before the page replaces it.
			resultJson = serverResponse;
			try {
				JSONObject response = new JSONObject(serverResponse);
				if (response.getInt("errno") == 0) {
					List list = new ArrayList<>();
					JSONObject data = response.getJSONObject("data");
					JSONArray friends = data.optJSONArray("friends");
					JSONArray weiboFriends = data.optJSONArray("weibofriends");
					JSONArray invitedFriends = data.optJSONArray("invitedfriends");
					Set usedPhones = new HashSet<>();
					long startTime = System.currentTimeMillis();
					// Server friends are only normalized so that their phones enter usedPhones;
					// they are not added to the list, which keeps them out of the contact entries
					// added later.
					if (friends != null && friends.length() > 0) {
						for (int i = 0; i < friends.length(); i++) {
							JSONObject friend = friends.getJSONObject(i);
							if (friend != null) {
								processUser(friend, localContacts, false, usedPhones, false);
							}
						}
					}
					if (weiboFriends != null && weiboFriends.length() > 0) {
						for (int i = 0; i < weiboFriends.length(); i++) {
							JSONObject friend = weiboFriends.getJSONObject(i);
							if (friend != null) {
								String qid = friend.optString("qid", null);
								// A qid of "0" is stored as empty. Entries with a real qid get
								// otherfriend 3, the others 2, and because these entries count as
								// remote, one without a nick is dropped by processUser.
								if ("0".equals(qid)) {
									friend.remove("qid");
									friend.put("qid", "");
									qid = "";
								}
								if (!TextUtils.isEmpty(qid) && !qid.equals("0")) {
									friend.put("otherfriend", "3");
								} else {
									friend.put("otherfriend", "2");
								}
								friend.put("group", "weibo");
								friend.put("weibonick", friend.optString("nick", ""));
								if (processUser(friend, localContacts, true, usedPhones, true)) {
									list.add(friend);
								}
							}
						}
					}
					if (invitedFriends != null && invitedFriends.length() > 0) {
						for (int i = 0; i < invitedFriends.length(); i++) {
							JSONObject invited = invitedFriends.getJSONObject(i);
							if (invited == null) {
								continue;
							}
							LoginLog.debug("Plugin.getInviteAvailableList.Worker", "invited friends: " + invited.toString());
							String qid = invited.optString("qid");
							JSONObject user = invited;
							// An invited entry with no qid but with a phone may be replaced by the
							// synced contact for that phone when the contact cache preference is
							// on. The invite flags and time are copied onto that contact, and its
							// qid then decides otherfriend.
							if (TextUtils.isEmpty(qid)) {
								String phone = invited.optString("phone", "");
								if (!TextUtils.isEmpty(phone)) {
									JSONObject cached;
									if (!PreferenceUtil.getBoolean(context, "load_contact_cache")) {
										cached = null;
									} else {
										cached = SyncContactStore.findByPhone(context, phone);
									}
									if (cached != null) {
										// use the synced contact entry, carrying over the invite state
										try {
											qid = cached.optString("qid", "");
											cached.put("is_friend", invited.optInt("is_friend", 0));
											cached.put("is_invited", invited.optInt("is_invited", 0));
											cached.put("last_invited_time", invited.optInt("last_invited_time", 0));
											user = cached;
											LoginLog.debug("Plugin.getInviteAvailableList.Worker", "invited friends add user info :" + user.toString());
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							}
							if (TextUtils.isEmpty(qid)) {
								user.put("otherfriend", "0");
							} else {
								user.put("otherfriend", "1");
							}
							// Kept entries go to contacts when they still have a phone after
							// processUser, otherwise to recommend.
							if (processUser(user, localContacts, true, usedPhones, false)) {
								if (!TextUtils.isEmpty(user.optString("phone", ""))) {
									user.put("group", "contacts");
								} else {
									user.put("group", "recommend");
								}
								list.add(user);
							}
						}
					}
					LoginLog.debug("Plugin.getInviteAvailableList.Worker", "process server ret cost = " + Long.toString(System.currentTimeMillis() - startTime));
					long stepStart = System.currentTimeMillis();
					// Synced contacts are added only when their phone is among the local contacts;
					// they are marked used so the next loop skips them.
					if (localContacts.size() > 0) {
						mergeContactsWithPhones(localContacts, usedPhones, list);
					}
					LoginLog.debug("Plugin.getInviteAvailableList.Worker", "update from phone qid data cost = " + Long.toString(System.currentTimeMillis() - stepStart));
					long contactsStart = System.currentTimeMillis();
					// Each local phone not yet used becomes a bare contact entry: empty qid and
					// avatar, no invite state, otherfriend 0, and a display name resolved from the
					// contacts map.
					if (localContacts.size() > 0) {
						Iterator iterator = localContacts.keySet().iterator();
						while (iterator.hasNext()) {
							String phoneKey = (String) iterator.next();
							if (!usedPhones.contains(phoneKey)) {
								String phone = ViewUtil.normalizePhone(context, phoneKey);
								String nick = ViewUtil.resolveDisplayName(context, "", "", phoneKey, localContacts, false);
								JSONObject contact = new JSONObject();
								contact.put("is_friend", 0);
								contact.put("qid", "");
								contact.put("phone", phone);
								contact.put("is_invited", 0);
								contact.put("nick", nick);
								contact.put("last_invited_time", 0);
								contact.put("avatar", "");
								contact.put("otherfriend", "0");
								contact.put("group", "contacts");
								list.add(contact);
								LoginLog.debug("Plugin.getInviteAvailableList.Worker", "add local contact: " + contact.toString());
							}
						}
					}
					LoginLog.debug("Plugin.getInviteAvailableList.Worker", "add local phones cost = " + Long.toString(System.currentTimeMillis() - contactsStart));
					long sortStart = System.currentTimeMillis();
					LoginLog.debug("Plugin.getInviteAvailableList.Worker", "save cache data: " + list.toString());
					// Recommended users are fetched synchronously, and only when no other entry
					// was gathered.
					if (list.size() <= 0) {
						LoginLog.debug("Plugin.getInviteAvailableList.Worker", "sortlist is empty");
						fetchRecommendUsers(list, localContacts, usedPhones);
					}
					String currentQid = PluginState.getCurrentQid();
					// only refresh the cache if the logged in account did not change meanwhile
					if (TextUtils.isEmpty(currentQid) || TextUtils.isEmpty(accountId) || currentQid.equals(accountId)) {
						// Even when the qid changed and sorting and cache replacement are skipped,
						// the page below is still read from the cache.
						owner.sortInviteList(list);
						LoginLog.debug("Plugin.getInviteAvailableList.Worker", "sort data cost = " + Long.toString(System.currentTimeMillis() - sortStart));
						sortStart = System.currentTimeMillis();
						inviteCache.clear();
						inviteCache.save(list, intent.getStringExtra("app_key"));
					}
					LoginLog.debug("Plugin.getInviteAvailableList.Worker", "add to cache cost = " + Long.toString(System.currentTimeMillis() - sortStart));
					// The page is read from the cache, filtered by start, count, app key and the
					// nike_like extra. The response's data object is replaced by this array, or by
					// an empty array when the query returns null.
					JSONArray page = inviteCache.query(startParam, countParam, intent.getStringExtra("app_key"), intent.getStringExtra("nike_like"));
					if (page != null) {
						response.remove("data");
						response.put("data", page);
					} else {
						JSONArray emptyPage = new JSONArray();
						response.remove("data");
						response.put("data", emptyPage);
					}
					resultJson = response.toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Also reached after a failure in the merge; finish turns a null result into an error
			// payload.
			mainHandler.postDelayed(new ResultNotifyTask(this), 0L);
		}
	}

	/**
	 * Fills the map with phone to display name from the device contacts. A cleaned number must end
	 * with 1, a digit from 3 to 8 and nine more digits; a longer match keeps its last 11
	 * characters, so 8613800000000 becomes 13800000000. The first name seen for a phone wins, and
	 * reading stops once running is false. The cursor is closed in all cases, and any exception
	 * ends the read with whatever was collected.
	 */
	void readPhoneContacts(Map map) {
		if (context != null) {
			Pattern pattern = Pattern.compile(".*1[3-8][0-9]{9}$");
			ContentResolver contentResolver = context.getContentResolver();
			if (contentResolver != null) {
				try {
					String[] projection = {"data1", "display_name"};
					Cursor cursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null,
							null, null);
					if (cursor != null) {
						try {
							while (cursor.moveToNext() && running) {
								String number = cursor.getString(0);
								String displayName = cursor.getString(1);
								String phone = ViewUtil.cleanPhoneNumber(number);
								if (pattern.matcher(phone).matches()) {
									if (phone.length() > 11) {
										phone = phone.substring(phone.length() - 11, phone.length());
									}
									if (!map.containsKey(phone)) {
										map.put(phone, displayName);
									}
								}
							}
						} finally {
							cursor.close();
						}
					}
				} catch (Exception e) {}
			}
		}
	}

	/**
	 * Normalizes one user in place and reports whether to keep it. A remote entry with an empty
	 * nick is rejected. A phone that normalizes to empty rejects a non-remote entry without qid;
	 * otherwise that phone is blanked. The phone is cut to its last 11 characters and added to
	 * usedPhones even when empty. With resolveNick, a non-null display name that differs replaces
	 * the nick.
	 */
	final boolean processUser(JSONObject user, Map contacts, boolean resolveNick, Set usedPhones, boolean remote) {
		boolean userValid = false;
		try {
			String phone = user.optString("phone", "");
			String qid = user.optString("qid", "");
			String nick = user.optString("nick", "");
			if (!remote || !TextUtils.isEmpty(nick)) {
				if (!TextUtils.isEmpty(phone)) {
					String phoneNum = ViewUtil.normalizePhone(this.context, phone);
					if (TextUtils.isEmpty(phoneNum)) {
						phoneNum = "";
						if (TextUtils.isEmpty(qid) && !remote) {
							return false;
						}
						user.put("phone", "");
					}
					phone = phoneNum;
				}
				if (phone.length() > 11) {
					phone = phone.substring(phone.length() - 11, phone.length());
				}
				if (resolveNick) {
					String displayName = ViewUtil.resolveDisplayName(context, nick, qid, phone, contacts, false);
					if (!(displayName == null || displayName.equals(nick))) {
						user.put("nick", displayName);
					}
				}
				ViewUtil.sanitizeUser(user);
				usedPhones.add(phone);
				userValid = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// an entry that failed part way is still kept
			userValid = true;
		}
		return userValid;
	}

	/**
	 * Runs the recommended-user request on the calling thread, inside the merge. Nothing is added
	 * when the reply is empty, errno is not 0 (a missing errno reads as -1), or the reply cannot
	 * be parsed. Otherwise each entry kept by processUser is tagged recommend and appended.
	 */
	private void fetchRecommendUsers(List list, Map contacts, Set usedPhones) {
		LoginLog.debug("Plugin.getInviteAvailableList.Worker", "doFetchRecommenUser Entry!");
		RecommendUserRequest request = new RecommendUserRequest(context);
		String response = request.fetch(intent);
		if (TextUtils.isEmpty(response)) {
			LoginLog.debug("Plugin.getInviteAvailableList.Worker", "recommend user return empty!");
			return;
		}
		try {
			JSONObject result = new JSONObject(response);
			if (result.optInt("errno", -1) != 0) {
				return;
			}
			JSONObject data = result.optJSONObject("data");
			if (data != null) {
				JSONArray recommendUsers = data.optJSONArray("recommusers");
				if (recommendUsers != null && recommendUsers.length() > 0) {
					for (int i = 0; i < recommendUsers.length(); i++) {
						JSONObject recommendUser = recommendUsers.getJSONObject(i);
						if (!(recommendUser == null || !processUser(recommendUser, contacts, true, usedPhones, false))) {
							recommendUser.put("group", "recommend");
							list.add(recommendUser);
						}
					}
					return;
				}
				return;
			}
		} catch (Exception e) {
			LoginLog.error("Plugin.getInviteAvailableList.Worker", "doFetchRecommenUser Exception!", e);
		}
	}

	/**
	 * Returns null unless the load_contact_cache preference is set. Each synced contact is reset
	 * to a non-friend, uninvited contacts entry with otherfriend 1 and a resolved nick. An
	 * exception stops this part way, and the partly updated list is still returned.
	 */
	private List loadContactCache() {
		List contacts = null;
		if (PreferenceUtil.getBoolean(context, "load_contact_cache")) {
			contacts = SyncContactStore.getAll(context);
			if (contacts == null) {
				LoginLog.debug("Plugin.getInviteAvailableList.Worker", "Syn Contact Data is null");
			} else {
				LoginLog.debug("Plugin.getInviteAvailableList.Worker", "Syn Contact Data: " + contacts.toString());
				try {
					for (JSONObject contact : (List<JSONObject>) contacts) {
						contact.put("otherfriend", "1");
						contact.put("is_friend", 0);
						contact.put("is_invited", 0);
						contact.put("nick", ViewUtil.resolveDisplayName(context, contact.optString("nick"), contact.optString("qid"), ViewUtil.normalizePhone(context, contact.optString("phone", "")), null, false));
						contact.put("last_invited_time", 0);
						contact.put("group", "contacts");
					}
				} catch (Exception e) {}
			}
		}
		return contacts;
	}

	/**
	 * True only when the result is non-empty and, once decoded with the account id, parses to JSON
	 * with errno 0; any failure gives false.
	 */
	static boolean checkResponseOk(String result, String accountId) {
		boolean responseOk = false;
		if (!TextUtils.isEmpty(result)) {
			try {
				if (new JSONObject(ViewUtil.decodeResponse(result, accountId)).optInt("errno", -1) == 0) {
					responseOk = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return responseOk;
	}

	/**
	 * getString is used here, so a synced contact without a phone key aborts the whole merge while
	 * keeping the entries already added. A non-empty phone that normalizes to empty skips the
	 * contact; an empty phone stays empty. Example: with local key 13800000000 and an unused
	 * contact whose phone normalizes to it, the contact is appended under contacts. If its qid is
	 * the logged-in one, the phone is only marked used and the contact is not listed.
	 */
	private void mergeContactsWithPhones(Map map, Set usedSet, List out) {
		try {
			List contacts = loadContactCache();
			if (contacts != null) {
				for (int i = 0; i < contacts.size(); i++) {
					JSONObject contact = (JSONObject) contacts.get(i);
					String phone = contact.getString("phone");
					if (TextUtils.isEmpty(phone) || !TextUtils.isEmpty(phone = ViewUtil.normalizePhone(context, phone))) {
						if (phone.length() > 11) {
							phone = phone.substring(phone.length() - 11, phone.length());
						}
						if (!usedSet.contains(phone)) {
							if (map.containsKey(phone)) {
								String qid = contact.optString("qid", "");
								if (!TextUtils.isEmpty(qid) && qid.equals(PluginState.getCurrentQid())) {
									usedSet.add(phone);
								} else {
									ViewUtil.sanitizeUser(contact);
									contact.put("group", "contacts");
									out.add(contact);
									usedSet.add(phone);
								}
							}
						}
					}
				}
			}
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts both fetch steps. A Thread can be started only once, so for one worker this and
	 * restartFetch are alternatives.
	 */
	final void startContactThreads() {
		contactsThread.start();
		requestThread.start();
	}

	/**
	 * Delivers the merged JSON, or a 400 error payload when no result was set, then asks the
	 * manager to drop its current worker.
	 */
	final void finish() {
		if (callback != null) {
			if (resultJson == null) {
				resultJson = ViewUtil.buildResultJson(400, "http request exception");
				LoginLog.debug("Plugin.getInviteAvailableList.Worker", "GetInviteAvailableList result is null");
			} else {
				LoginLog.debug("Plugin.getInviteAvailableList.Worker", "GetInviteAvailableList result is " + resultJson);
				ViewUtil.appendLog(context, "gmsdk.log", "Plugin.getInviteAvailableList.Worker", "final result: " + resultJson);
			}
			callback.onFinished(resultJson);
		}
		InviteListManager.instance.cancelWorker();
	}

	/**
	 * Proceeds at once when Weibo is bound (bindok or bindnew), or when the user earlier declined
	 * the refresh or binding prompt for the current qid, which is stored as a preference.
	 * Otherwise it shows a confirm dialog whose listener receives startContactThreads.
	 */
	final void checkWeiboBinding(boolean startContactThreads) {
		LoginLog.debug("Plugin.getInviteAvailableList.Worker", "checkBindWeibo Entry!");
		String bindState = PluginState.getWeiboBindState();
		if (bindState.equals("bindok") || bindState.equals("bindnew")) {
			LoginLog.debug("Plugin.getInviteAvailableList.Worker", "weibo bind ok!");
			proceed(startContactThreads);
		} else if (bindState.equals("bindexpire")) {
			LoginLog.debug("Plugin.getInviteAvailableList.Worker", "weibo token expire!");
			if (PreferenceUtil.getBoolean(context, "weibo_refresh_canceled" + PluginState.getCurrentQid())) {
				LoginLog.debug("Plugin.getInviteAvailableList.Worker", "user has canceled weibo token refresh!");
				proceed(startContactThreads);
				return;
			}
			WeiboExpireDialogListener expireListener = new WeiboExpireDialogListener(this, startContactThreads);
			String title = StringResolver.getString(ResourceIds.weibo_expire_dlg_title);
			String text = StringResolver.getString(ResourceIds.weibo_expire_dlg_text);
			ViewUtil.showConfirmDialog(context, intent, title, text, "重新登录", expireListener);
		} else {
			LoginLog.debug("Plugin.getInviteAvailableList.Worker", "no weibo binded!");
			if (PreferenceUtil.getBoolean(context, "weibo_bind_canceled" + PluginState.getCurrentQid())) {
				LoginLog.debug("Plugin.getInviteAvailableList.Worker", "use has canceled weibo binding");
				proceed(startContactThreads);
				return;
			}
			WeiboBindDialogListener bindListener = new WeiboBindDialogListener(this, startContactThreads);
			String title = StringResolver.getString(ResourceIds.bind_weibo_dlg_title);
			String content = StringResolver.getString(ResourceIds.bind_weibo_dlg_content);
			ViewUtil.showConfirmDialog(context, intent, title, content, "绑定微博", bindListener);
		}
	}

	final void proceed(boolean startContactThreads) {
		if (startContactThreads) {
			startContactThreads();
		} else {
			restartFetch();
		}
	}

	// skips reading local contacts and only runs the server request
	final void restartFetch() {
		// The empty map means the merge adds no local contacts, and lowering pendingSteps to 1
		// lets the request step alone trigger the merge.
		localContacts = new HashMap();
		pendingSteps.decrementAndGet();
		requestThread.start();
	}

	/**
	 * Fetches the invite dialog config with the current time appended to the query and stores its
	 * text in dialogText. Returns no_dialog_show when the config maps the intent's app key to "1",
	 * and ok when the text is non-empty. Returns error when there is no reply, the text key is
	 * missing, or any other failure occurs.
	 */
	final String getInviteDlgText() {
		String appKey = intent.getStringExtra("app_key");
		long currentTimeMillis = System.currentTimeMillis();
		String json = HttpClientFactory.create(context, ViewUtil.getHttpOption()).get("http://cdn.example/html/gamecenter/invitetext.json?time=" + Long.toString(currentTimeMillis));
		if (json != null) {
			LoginLog.debug("Plugin.getInviteAvailableList.Worker", "Json = " + json);
			try {
				JSONObject jsonObject = new JSONObject(json);
				dialogText = jsonObject.getString("text");
				LoginLog.debug("Plugin.getInviteAvailableList.Worker", "DlgText = " + dialogText);
				if (jsonObject.optString(appKey, "").equals("1")) {
					return "no_dialog_show";
				}
				if (dialogText != null && !TextUtils.isEmpty(dialogText)) {
					return "ok";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		LoginLog.debug("Plugin.getInviteAvailableList.Worker", "getInviteDlgText failed");
		return "error";
	}
}
