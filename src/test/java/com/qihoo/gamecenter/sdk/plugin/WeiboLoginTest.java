/*
 * Covers login with a weibo token. loginWithWeibo clears toasts and the saved account so the input
 * dialog appears, opens the login screen through PatiFriends and presses the weibo button. It then
 * answers the authorization activity with a RESULT_OK intent carrying the token, uid and a
 * userName. The platform server holds weibo users with a token lifetime and an avatar, and the
 * tests check what the plugin writes back to the server and to preferences after login.
 */
package com.qihoo.gamecenter.sdk.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.mivivo.platform.PatiFriends;
import com.patigames.milc4china360.MainActivity;
import com.patigames.milc4china360.ShadowGameEngine;
import com.qihoo.gamecenter.sdk.buildin.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.plugin.login.view.LoginInputDialog;
import com.qihoo.gamecenter.server.PlatformServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The weibo login of the login screen, from the authorization screen's token. */
@RunWith(RobolectricTestRunner.class)
public class WeiboLoginTest {
	/**
	 * One day in seconds; token lifetimes given to addWeiboUser are multiples of it.
	 */
	private static final long DAY = 24 * 60 * 60;
	/**
	 * The avatar bytes the server hands out; the uploaded head shot is compared with them byte for
	 * byte.
	 */
	private static final byte[] AVATAR = { 1, 2, 3, 4 };
	private PlatformServer server;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		ShadowGameEngine.reset();
		server = new PlatformServer().start();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Opens the login screen, presses the weibo button and answers with the authorization screen's token. */
	private ContainerActivity loginWithWeibo(String token, String uid) {
		ShadowToast.reset();
		// An empty saved account stops the screen from logging in again automatically with a
		// previous login, so the input dialog and its weibo button are shown.
		PreferenceUtil.saveAccount(main, "");
		PatiFriends.getInstance().login360();
		ShadowLooper.idleMainLooper();
		ContainerActivity screen = Robolectric.buildActivity(ContainerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		LoginLayerTest.find(screen.getWindow().getDecorView(), LoginInputDialog.class, true).get(0).weiboButton.performClick();
		Intent authorize = shadowOf(screen).getNextStartedActivityForResult().intent;
		// The weibo button starts an activity for result in the com.sina.weibo package, and
		// receiveResult answers it directly.
		assertEquals("com.sina.weibo", authorize.getComponent().getPackageName());
		shadowOf(screen).receiveResult(authorize, Activity.RESULT_OK,
				new Intent().putExtra("access_token", token).putExtra("uid", uid).putExtra("userName", "old name"));
		return screen;
	}

	private static void awaitToast() throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
	}

	@Test
	public void weiboTokenLogsInAndTakesNameNickAndHeadShotFromWeibo() throws Exception {
		// A 30-day token is accepted, and login finishes with a 36-character auth code.
		server.addWeiboUser("w9", "coffee_fan", "Coffee Fan", "wtoken", 30 * DAY, AVATAR);
		ContainerActivity screen = loginWithWeibo("wtoken", "w9");
		ShadowGameEngine.Call call = ShadowGameEngine.await("nativeOnGot360AuthCode");
		assertEquals(true, call.arg(0));
		assertEquals(36, new JSONObject((String) call.arg(1)).getString("authCode").length());
		assertTrue(screen.isFinishing());

		// The server created an account for w9. The plugin copied the weibo name, nick and avatar
		// to it and recorded the head sync in preferences keyed by qid.
		String qid = server.getWeiboAccountQid("w9");
		assertEquals(qid, PluginState.getCurrentQid());
		assertEquals("coffee_fan", server.getName(qid));
		assertEquals("Coffee Fan", server.getNick(qid));
		assertArrayEquals(AVATAR, server.getHeadShot(qid));
		assertTrue(PreferenceUtil.getBoolean(main, "weibo_head_synced" + qid));
		assertTrue(PreferenceUtil.getString(main, "weibo_token").contains("\"user_name\":\"coffee_fan\""));
		assertTrue(PreferenceUtil.getSavedAccount(main).contains("coffee_fan"));
	}

	@Test
	public void expiringOrRefusedTokensStayOnTheLoginInput() throws Exception {
		server.addWeiboUser("w1", "latte", "Latte", "short", DAY, AVATAR);
		server.addWeiboUser("w2", "mocha", "Mocha", "long", 30 * DAY, AVATAR);
		// A one-day token is refused with the expire text, and no account is created for w1.
		ContainerActivity screen = loginWithWeibo("short", "w1");
		awaitToast();
		assertEquals(StringResolver.getString(ResourceIds.weibo_expire_dlg_text), ShadowToast.getTextOfLatestToast());
		assertNull(server.getWeiboAccountQid("w1"));
		assertFalse(screen.isFinishing());

		// A valid token sent with another user's uid is refused by the server; the input stays and
		// the game gets no auth code.
		screen = loginWithWeibo("long", "w1");
		awaitToast();
		assertEquals("weibo token refused", ShadowToast.getTextOfLatestToast());
		assertEquals(1, LoginLayerTest.find(screen.getWindow().getDecorView(), LoginInputDialog.class, true).size());
		assertTrue(ShadowGameEngine.calls("nativeOnGot360AuthCode").isEmpty());
	}

	@Test
	public void nameIsTakenOncePerAccountAndAFailedDownloadSkipsTheHeadShot() throws Exception {
		// With an empty nick and no avatar, the name becomes the nick and the failed download
		// skips the head shot. The head-sync flag stays false while info_modified_by_weibo is set.
		server.addWeiboUser("w9", "coffee_fan", "", "wtoken", 30 * DAY, null);
		loginWithWeibo("wtoken", "w9");
		ShadowGameEngine.await("nativeOnGot360AuthCode");
		String qid = server.getWeiboAccountQid("w9");
		assertEquals("coffee_fan", server.getNick(qid));
		assertNull(server.getHeadShot(qid));
		assertFalse(PreferenceUtil.getBoolean(main, "weibo_head_synced" + qid));
		assertTrue(PreferenceUtil.getBoolean(main, "info_modified_by_weibo" + qid));

		ShadowGameEngine.reset();
		// After the rename, the second login still succeeds but the name stays coffee_fan, since
		// info_modified_by_weibo marks it as already taken.
		server.renameWeiboUser("w9", "espresso");
		loginWithWeibo("wtoken", "w9");
		assertEquals(true, ShadowGameEngine.await("nativeOnGot360AuthCode").arg(0));
		assertEquals("coffee_fan", server.getName(qid));
	}
}
