/*
 * Checks the invitable-friends list that function code 25 returns, built from the platform
 * server's friends and weibo friends plus the test contacts provider. start sends the request
 * through Matrix.execute with the server's token and stores the reply string in result. await
 * polls the main looper until a reply arrives, an alert dialog appears or 10 seconds pass, and
 * returns null when no reply came. Tests that expect a dialog therefore get null from fetch,
 * answer the dialog, then call await again to receive the list. nicks flattens the reply's data
 * array into a comma-separated string.
 */
package com.qihoo.gamecenter.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract;

import com.mivivo.platform.PatiFriends;
import com.mivivo.platform.PatiFriendsTest;
import com.patigames.milc4china360.MainActivity;
import com.patigames.milc4china360.ShadowGameEngine;
import com.qihoo.gamecenter.sdk.buildin.Matrix;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.server.PlatformServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The invitable list, merged from the server and the phone's contacts. */
@RunWith(RobolectricTestRunner.class)
public class InviteListTest {
	private PlatformServer server;
	private MainActivity main;
	private String token;
	/**
	 * Set by the dispatcher callback and cleared by each start, so a reply from an earlier fetch
	 * cannot be taken for the new one.
	 */
	private String result;

	@Before
	public void setUp() throws Exception {
		ShadowGameEngine.reset();
		server = new PlatformServer().start();
		token = server.addAccount("1001", "player", "secret");
		server.addAccount("1002", "barista", "pw");
		server.setInviteText("Come and play");
		Robolectric.setupContentProvider(PatiFriendsTest.ContactsProvider.class, ContactsContract.AUTHORITY);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Logged in as 1001 with weibo state "bindok"; tests that need another binding state set
		// it again before fetching.
		PluginState.setLogin("1001", "bindok");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Asks the list as the host does, with extra paging or filter extras. */
	private void start(Intent extras) {
		result = null;
		// The caller's extras are merged last, so they add paging or filter values and could also
		// replace these keys.
		Intent intent = new Intent().putExtra("function_code", 25).putExtra("app_key", "key").putExtra("access_token", token);
		Matrix.execute(main, intent.putExtras(extras), new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				result = data;
			}
		});
	}

	/** Waits for the list's result, or, when a dialog stops the fetch, for the dialog. */
	private JSONObject await() throws Exception {
		long end = System.currentTimeMillis() + 10000;
		// Stops early when a dialog is shown, because the fetch then waits for an answer; that
		// dialog stays the latest one until a test resets ShadowAlertDialog.
		while (result == null && ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		// Null means no reply, whether a dialog stopped the fetch or time ran out.
		return result == null ? null : new JSONObject(result);
	}

	private JSONObject fetch(Intent extras) throws Exception {
		start(extras);
		return await();
	}

	private static String nicks(JSONObject list) throws Exception {
		StringBuilder nicks = new StringBuilder();
		JSONArray data = list.getJSONArray("data");
		for (int i = 0; i < data.length(); i++) {
			nicks.append(i == 0 ? "" : ",").append(data.getJSONObject(i).getString("nick"));
		}
		return nicks.toString();
	}

	@Test
	public void invitableListReachesTheGame() throws Exception {
		server.setPhone("1002", "13800138000");
		server.addFriend("1001", "1002");
		server.addWeiboFriend("1001", "w1", "latte", null);
		server.addWeiboFriend("1001", "w2", "mocha", "1002");
		PatiFriends.getInstance().set360AccessToken(token);
		// The host path reports to the game through nativeOnGet360InvitableList instead of a
		// dispatcher callback.
		PatiFriends.getInstance().get360InvitableList();
		ShadowGameEngine.Call call = ShadowGameEngine.await("nativeOnGet360InvitableList");
		assertEquals(true, call.arg(0));
		JSONObject list = new JSONObject((String) call.arg(1));
		// Only one Wang Li appears here, while the same contacts give two in the other tests; the
		// difference is that 1002, with phone 13800138000, is now a friend.
		assertEquals("latte,mocha,Wang Li,Zhao Min", nicks(list));
		JSONArray data = list.getJSONArray("data");
		// latte, with no linked account, has otherfriend 2; mocha, linked to 1002, has 3 and is in
		// group weibo.
		assertEquals("2", data.getJSONObject(0).getString("otherfriend"));
		assertEquals("3", data.getJSONObject(1).getString("otherfriend"));
		assertEquals("weibo", data.getJSONObject(1).getString("group"));
		assertEquals("13900139000", data.getJSONObject(2).getString("phone"));
		assertEquals("contacts", data.getJSONObject(3).getString("group"));
	}

	@Test
	public void invitedPhonesAreMergedOnceAndPagedByNick() throws Exception {
		server.setPhone("1002", "13800138000");
		server.addFriend("1001", "1002");
		server.addWeiboFriend("1001", "w1", "latte", null);
		server.addWeiboFriend("1001", "w2", "", null);
		// Function code 19 reports two phones as invited. Its callback is ignored, and the loop
		// below polls the server for about 10 seconds until an invite is recorded.
		Matrix.execute(main, new Intent().putExtra("function_code", 19).putExtra("access_token", token)
				.putExtra("phones", "13900139000,13911112222"), new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
			}
		});
		for (int i = 0; i < 1000 && server.getInvited("1001").isEmpty(); i++) {
			Thread.sleep(10);
		}
		JSONObject list = fetch(new Intent());
		// 13911112222 matches no contact and appears as its own entry with the number as nick.
		// 13900139000 adds no row: the Wang Li entry at index 2 has is_invited 1. The weibo friend
		// with an empty nick is left out.
		assertEquals("13911112222,latte,Wang Li,Zhao Min", nicks(list));
		assertEquals(1, list.getJSONArray("data").getJSONObject(2).getInt("is_invited"));
		// start 1 and count 2 return the second and third entries of the full list, so start
		// counts from zero.
		assertEquals("latte,Wang Li", nicks(fetch(new Intent().putExtra("start", "1").putExtra("count", "2"))));
		// nike_like takes % wildcards: %n% keeps nicks containing n, which drops latte and
		// 13911112222.
		assertEquals("Wang Li,Zhao Min", nicks(fetch(new Intent().putExtra("nike_like", "%n%"))));
	}

	@Test
	public void recommendedUsersOnlyWhenNothingElseIsFound() throws Exception {
		// The invite text is tied to "key", the app key that start sends.
		server.setInviteText("Come and play", "key");
		// An empty weibo state leaves out weibo friends and opens no dialog, so only contacts are
		// returned.
		PluginState.setLogin("1001", "");
		JSONObject list = fetch(new Intent());
		assertEquals("Wang Li,Wang Li,Zhao Min", nicks(list));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Once the invite text is cleared, the reply holds only barista, the other account, in
		// group recommend.
		server.setInviteText(null);
		list = fetch(new Intent());
		assertEquals("barista", nicks(list));
		assertEquals("recommend", list.getJSONArray("data").getJSONObject(0).getString("group"));
	}

	private static String dialogMessage() {
		// Reads the latest alert dialog's message through its shadow; tests compare it with the
		// literal texts they expect.
		return org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void weiboDialogsFollowTheBindingStateAndRememberCancel() throws Exception {
		PluginState.setLogin("1001", "unbind");
		// With weibo unbound, the fetch stops at the bind dialog, so fetch returns null.
		assertNull(fetch(new Intent()));
		assertEquals("bind_weibo_dlg_content", dialogMessage());
		// Cancel is stored for this qid as weibo_bind_canceled1001. The list then arrives without
		// weibo friends, and later fetches skip the dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowAlertDialog.reset();
		assertEquals("Wang Li,Wang Li,Zhao Min", nicks(await()));
		assertTrue(PreferenceUtil.getBoolean(main, "weibo_bind_canceled1001"));
		assertEquals("Wang Li,Wang Li,Zhao Min", nicks(fetch(new Intent())));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		PluginState.setLogin("1001", "bindexpire");
		// An expired binding asks every time: after the positive button the list arrives, yet the
		// next fetch shows the dialog again.
		assertNull(fetch(new Intent()));
		assertEquals("weibo_expire_dlg_text", dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowAlertDialog.reset();
		assertEquals("Wang Li,Wang Li,Zhao Min", nicks(await()));
		assertNull(fetch(new Intent()));
		assertEquals("weibo_expire_dlg_text", dialogMessage());
	}

	@Test
	public void cacheIsKeptWhenTheAccountChangesDuringTheFetch() throws Exception {
		assertEquals("Wang Li,Wang Li,Zhao Min", nicks(fetch(new Intent())));
		server.addWeiboFriend("1001", "w1", "latte", null);
		PluginState.setLogin("1001", "unbind");
		// The fetch stops at the bind dialog as 1001, and the account becomes 1002 before the
		// dialog is answered.
		assertNull(fetch(new Intent()));
		PluginState.setLogin("1002", "unbind");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowAlertDialog.reset();
		// The reply equals the first fetch's list and lacks latte, which was added after it.
		assertEquals("Wang Li,Wang Li,Zhao Min", nicks(await()));
	}

	@Test
	public void failedServerRepliesReachTheCaller() throws Exception {
		// The server does not know this token and answers errno 4001.
		token = "unknown";
		assertEquals(4001, fetch(new Intent()).getInt("errno"));
		server.stop();
		server = new PlatformServer();
		// The replacement server is not started, and the property points requests at another local
		// address, so the request fails. The caller receives errno 400 and "http request
		// exception".
		System.setProperty(PlatformServer.SERVER_PROPERTY, "http://127.0.0.1:9");
		JSONObject error = fetch(new Intent());
		assertEquals(400, error.getInt("errno"));
		assertEquals("http request exception", error.getString("errmsg"));
		// Started before tearDown calls stop on it.
		server.start();
	}
}
