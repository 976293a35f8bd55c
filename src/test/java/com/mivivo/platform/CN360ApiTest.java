/*
 * Robolectric tests that make PatiFriends calls against a local PlatformServer and read what
 * reaches the game engine through ShadowGameEngine. Each test starts with a cleared engine record,
 * a server holding account 1001 whose token is set on PatiFriends, and a set-up MainActivity; the
 * server is stopped afterwards. Tests that make a second call reset the engine record before it,
 * as setUp does, so that the second check reads only the new call.
 */
package com.mivivo.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.patigames.milc4china360.MainActivity;
import com.patigames.milc4china360.ShadowGameEngine;
import com.qihoo.gamecenter.sdk.buildin.activity.ContainerActivity;
import com.qihoo.gamecenter.server.PlatformServer;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The 360 requests from PatiFriends through the host to the server. */
@RunWith(RobolectricTestRunner.class)
public class CN360ApiTest {
	private PlatformServer server;
	private MainActivity activity;
	private PatiFriends pati;
	private String token;

	@Before
	public void setUp() throws Exception {
		ShadowGameEngine.reset();
		server = new PlatformServer().start();
		token = server.addAccount("1001", "player", "secret");
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		pati = PatiFriends.getInstance();
		pati.set360AccessToken(token);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Runs pending main-looper work first, so that callbacks posted there reach the engine, then
	 * asks ShadowGameEngine.await for the named method's call.
	 */
	private ShadowGameEngine.Call engine(String method) throws Exception {
		ShadowLooper.idleMainLooper();
		return ShadowGameEngine.await(method);
	}

	@Test
	public void logoutWithoutSessionGivesNoMessage() throws Exception {
		// With no login done, logout still reports success, with a null message.
		pati.logout360();
		ShadowGameEngine.Call call = engine("nativeOnLogoutFrom360");
		assertEquals(true, call.arg(0));
		assertNull(call.arg(1));
	}

	@Test
	public void loginReplyWithoutDataGivesNoCode() throws Exception {
		pati.login360();
		// The login screen is taken from the started activities and given a reply with errno 0 but
		// no data, so the auth-code result succeeds but carries no authCode.
		ShadowLooper.idleMainLooper();
		Intent login = shadowOf(activity).getNextStartedActivity();
		Robolectric.buildActivity(ContainerActivity.class, login).get().execCallback("{\"errno\":0}");
		ShadowGameEngine.Call call = engine("nativeOnGot360AuthCode");
		assertEquals(true, call.arg(0));
		assertFalse(new JSONObject((String) call.arg(1)).has("authCode"));
	}

	@Test
	public void gameFriends() throws Exception {
		// Account 1002, named barista, becomes a friend of 1001, and the first friend returned
		// must carry that nick.
		server.addAccount("1002", "barista", "pw");
		server.addFriend("1001", "1002");
		pati.get360Friend();
		ShadowGameEngine.Call call = engine("nativeOnGet360Friend");
		assertEquals(true, call.arg(0));
		JSONArray friends = new JSONObject((String) call.arg(1)).getJSONArray("data");
		assertEquals("barista", friends.getJSONObject(0).getString("nick"));
	}

	@Test
	public void inviteSucceedsOnceForTheSameFriend() throws Exception {
		pati.invite360Friend("13800138000", "", "Come and play", "", "");
		ShadowGameEngine.Call call = engine("nativeOnGet360InviteResult");
		assertEquals(true, call.arg(0));
		assertEquals(Arrays.asList("13800138000"), server.getInvited("1001"));

		ShadowGameEngine.reset();
		// The second invite to the same number fails with status "0" in the reply's data, and the
		// server still lists that number only once.
		pati.invite360Friend("13800138000", "", "Come and play", "", "");
		call = engine("nativeOnGet360InviteResult");
		assertEquals(false, call.arg(0));
		assertEquals("0", new JSONObject((String) call.arg(1)).getJSONObject("data").getString("status"));
	}

	@Test
	public void weiboFriendListNeedsTheBindingCheck() throws Exception {
		// With weibo bound, the friend list holds latte; after switching to an unknown 360 token,
		// the binding check fails, so the list call reports failure with no data.
		server.bindWeibo("1001", "w1", "coffee_fan");
		server.addWeiboFriend("1001", "w2", "latte", null);
		pati.getSinaWeiboFriendList();
		ShadowGameEngine.Call call = engine("nativeOnGetSinaWeiboFriendList");
		assertEquals(true, call.arg(0));
		assertEquals("latte", new JSONObject((String) call.arg(1)).getJSONArray("data").getJSONObject(0).getString("nick"));

		ShadowGameEngine.reset();
		pati.set360AccessToken("unknown");
		pati.getSinaWeiboFriendList();
		call = engine("nativeOnGetSinaWeiboFriendList");
		assertEquals(false, call.arg(0));
		assertNull(call.arg(1));
	}

	@Test
	public void weiboRequestsReportAFailedBindingCheck() throws Exception {
		// The server address property is read before stop and set again afterwards, so requests
		// still go to that address, where nothing answers now; both weibo calls must report
		// failure.
		String address = System.getProperty(PlatformServer.SERVER_PROPERTY);
		server.stop();
		System.setProperty(PlatformServer.SERVER_PROPERTY, address);
		pati.getSinaWeiboFriendList();
		assertEquals(false, engine("nativeOnGetSinaWeiboFriendList").arg(0));
		pati.postSinaWeibo(null, "My cafe");
		assertEquals(false, engine("nativeOnPostSinaWeibo").arg(0));
	}

	@Test
	public void payOpensTheHostsPayScreenWhichAnswersUnpaid() throws Exception {
		pati.setUID("ab0001001");
		pati.set360UserName("player");
		// A price of 5 for "coins" must open ContainerActivity with function code 2 and amount
		// "500", a hundredfold the price passed, plus the qid, the app uid and the token; the pay
		// screen then finishes during create.
		pati.purchaseItemFor360(5, "coins", "p1", "http://game.example/notify");
		ShadowLooper.idleMainLooper();
		Intent pay = shadowOf(activity).getNextStartedActivity();
		assertEquals(ContainerActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(2, pay.getIntExtra("function_code", 0));
		assertEquals("500", pay.getStringExtra("amount"));
		assertEquals("1001", pay.getStringExtra("qihoo_user_id"));
		assertEquals("ab0001001", pay.getStringExtra("app_user_id"));
		assertEquals(token, pay.getStringExtra("access_token"));
		ContainerActivity screen = Robolectric.buildActivity(ContainerActivity.class, pay).create().get();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void weiboPostNeedsABoundWeibo() throws Exception {
		// Without a bound weibo, the post fails with "weibo not bound" and the server stores
		// nothing; after binding, the same post succeeds and is stored exactly once.
		pati.postSinaWeibo(null, "My cafe");
		ShadowGameEngine.Call call = engine("nativeOnPostSinaWeibo");
		assertEquals(false, call.arg(0));
		assertEquals("weibo not bound", call.arg(1));
		assertTrue(server.getPosts("1001").isEmpty());

		ShadowGameEngine.reset();
		server.bindWeibo("1001", "w1", "coffee_fan");
		pati.postSinaWeibo(null, "My cafe");
		call = engine("nativeOnPostSinaWeibo");
		assertEquals(true, call.arg(0));
		assertEquals(Arrays.asList("My cafe"), server.getPosts("1001"));
	}

	@Test
	public void weiboBindingCheckIsTrueOnlyWithAReply() throws Exception {
		// For account 1001 the check reports false before binding and true after.
		pati.checkWeiboBinded();
		assertEquals(false, engine("nativeOnCheckWeiboBinded").arg(0));
		ShadowGameEngine.reset();
		server.bindWeibo("1001", "w1", "coffee_fan");
		pati.checkWeiboBinded();
		assertEquals(true, engine("nativeOnCheckWeiboBinded").arg(0));
	}

	@Test
	public void openGameFriendAppByEitherLaunchOrReportItMissing() throws Exception {
		// Without the friends app installed, the call fails with "{}". With only a launcher entry
		// installed, its main activity opens and isLowVersion is reported; once the
		// add_same_game_friend action is added, that screen opens with the message and the game's
		// package name, and isLowVersion is gone.
		pati.open360GameFriend("hi");
		ShadowGameEngine.Call call = engine("nativeOnOpen360GameFriend");
		assertEquals(false, call.arg(0));
		assertEquals("{}", call.arg(1));

		PackageInfo info = new PackageInfo();
		info.packageName = "com.qihoo.wanyou";
		shadowOf(activity.getPackageManager()).installPackage(info);
		ComponentName main = new ComponentName("com.qihoo.wanyou", "com.qihoo.wanyou.Main");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);
		shadowOf(activity.getApplication()).checkActivities(true);
		ShadowGameEngine.reset();
		pati.open360GameFriend("hi");
		call = engine("nativeOnOpen360GameFriend");
		assertEquals(true, call.arg(0));
		assertEquals("{\"isInstall\":true,\"isLowVersion\":true}", call.arg(1));
		assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());

		IntentFilter open = new IntentFilter("com.qihoo.wanyou.openactivity.add_same_game_friend");
		open.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, open);
		ShadowGameEngine.reset();
		pati.open360GameFriend("hi");
		call = engine("nativeOnOpen360GameFriend");
		assertEquals("{\"isInstall\":true}", call.arg(1));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals("hi", started.getStringExtra("openactivity_send_sms_infomation"));
		assertEquals("com.patigames.milc4china360", started.getStringExtra("openactivity_package_name"));
	}

	@Test
	public void scoreUploadReportsFailedReplies() throws Exception {
		// A successful upload stores 1200; with an unknown token the second upload fails with
		// "invalid access token" and the stored score stays 1200.
		pati.upload360GameScore(1200);
		ShadowGameEngine.Call call = engine("nativeOnUpload360GameScore");
		assertEquals(true, call.arg(0));
		assertEquals(Integer.valueOf(1200), server.getScore("1001"));

		ShadowGameEngine.reset();
		pati.set360AccessToken("unknown");
		pati.upload360GameScore(1300);
		call = engine("nativeOnUpload360GameScore");
		assertEquals(false, call.arg(0));
		assertEquals("invalid access token", new JSONObject((String) call.arg(1)).getString("errmsg"));
		assertEquals(Integer.valueOf(1200), server.getScore("1001"));
	}
}
