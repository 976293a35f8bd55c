/*
 * Exercises the login screen's states and its host paths against the local platform server.
 * openLogin starts login through PatiFriends, idles the main looper, merges optional extras into
 * the started intent and builds the container activity. openScreen instead sends an intent through
 * Matrix.execute and appends each reply to results. controlOf and layerOf read the private
 * mControl field by reflection to reach the LoginLayer, so tests can switch states directly. find
 * walks the view tree depth-first, shown narrows it to visible LoginView instances other than
 * ManualLoginProgress, and type fills and submits the first visible LoginInputDialog.
 */
package com.qihoo.gamecenter.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import com.mivivo.platform.PatiFriends;
import com.patigames.milc4china360.MainActivity;
import com.patigames.milc4china360.ShadowGameEngine;
import com.qihoo.gamecenter.sdk.buildin.Matrix;
import com.qihoo.gamecenter.sdk.buildin.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.plugin.login.view.AutoLoginProgress;
import com.qihoo.gamecenter.sdk.plugin.login.view.LoginInputDialog;
import com.qihoo.gamecenter.sdk.plugin.login.view.ManualLoginProgress;
import com.qihoo.gamecenter.sdk.plugin.login.view.UseOtherPhoneNumRegDialog;
import com.qihoo.gamecenter.server.PlatformServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The login screens as the host shows them, with the platform server. */
@RunWith(RobolectricTestRunner.class)
public class LoginLayerTest {
	private PlatformServer server;
	private MainActivity main;
	/**
	 * Replies in arrival order; offlineLoginAnswersOfflineAndRefusesCode14 reads index 0 and index
	 * 1 for its first two screens.
	 */
	private final List<String> results = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		ShadowGameEngine.reset();
		// The static instance is cleared so each test begins with none.
		AppStoreUpdater.instance = null;
		server = new PlatformServer().start();
		server.addAccount("1001", "player", "secret");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The host's login request as CN360API builds it, opened in the host's activity. */
	private ContainerActivity openLogin(Intent extras) {
		// The looper is idled so the activity start that login360 asks for is recorded before
		// getNextStartedActivity reads it.
		PatiFriends.getInstance().login360();
		ShadowLooper.idleMainLooper();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// Extras are merged into the started intent before the activity is built, so the screen
		// sees them when it reads its intent.
		if (extras != null) {
			intent.putExtras(extras);
		}
		return Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
	}

	/** Opens a host screen with the intent; its result goes to results. */
	private ContainerActivity openScreen(Intent intent) {
		// Unlike openLogin, the result arrives through this callback instead of a native engine
		// call.
		Matrix.execute(main, intent, new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				results.add(data);
			}
		});
		return Robolectric.buildActivity(ContainerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private static LoginActivityControl controlOf(ContainerActivity screen) throws Exception {
		// mControl is private, so it is read by reflection; renaming the field breaks every test
		// that uses controlOf or layerOf.
		Field control = ContainerActivity.class.getDeclaredField("mControl");
		control.setAccessible(true);
		return (LoginActivityControl) control.get(screen);
	}

	private static LoginLayer layerOf(ContainerActivity screen) throws Exception {
		return controlOf(screen).loginLayer;
	}

	/**
	 * Checks the view itself and then recurses into each child, giving matches in depth-first
	 * order. visibleOnly tests only each view's own visibility, so a visible child of a hidden
	 * parent still matches.
	 */
	static <T extends View> List<T> find(View view, Class<T> type, boolean visibleOnly) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(view) && (!visibleOnly || view.getVisibility() == View.VISIBLE)) {
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found.addAll(find(((ViewGroup) view).getChildAt(i), type, visibleOnly));
			}
		}
		return found;
	}

	/**
	 * ManualLoginProgress views are removed while iterating over a copy, because removing from the
	 * list being iterated would throw ConcurrentModificationException.
	 */
	private static List<LoginView> shown(Activity screen) {
		List<LoginView> views = find(screen.getWindow().getDecorView(), LoginView.class, true);
		for (LoginView view : new ArrayList<LoginView>(views)) {
			if (view instanceof ManualLoginProgress) {
				views.remove(view);
			}
		}
		return views;
	}

	private static void type(ContainerActivity screen, String name, String password) {
		// Uses the first visible input dialog; get(0) throws IndexOutOfBoundsException when none
		// is shown.
		LoginInputDialog input = find(screen.getWindow().getDecorView(), LoginInputDialog.class, true).get(0);
		input.nameInput.setText(name);
		input.passwordInput.setText(password);
		input.loginButton.performClick();
	}

	/**
	 * Returns after 10 seconds even if the screen never finishes, so callers assert the outcome
	 * themselves.
	 */
	private static void awaitFinish(Activity screen) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!screen.isFinishing() && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
	}

	@Test
	public void login360DeliversTheAuthCodeAndLogout360EndsTheSession() throws Exception {
		ContainerActivity screen = openLogin(null);
		type(screen, "player", "secret");
		// A successful login gives true and a JSON holding a 36-character authCode and the app
		// key, and the screen finishes.
		ShadowGameEngine.Call call = ShadowGameEngine.await("nativeOnGot360AuthCode");
		assertEquals(true, call.arg(0));
		JSONObject json = new JSONObject((String) call.arg(1));
		assertEquals(36, json.getString("authCode").length());
		assertEquals(Matrix.getAppKey(main), json.getString("appKey"));
		assertTrue(screen.isFinishing());
		assertEquals("1001", PluginState.getCurrentQid());

		// The logout reply names the user who logged in.
		PatiFriends.getInstance().logout360();
		call = ShadowGameEngine.await("nativeOnLogoutFrom360");
		assertEquals("logout player", call.arg(1));
	}

	@Test
	public void wrongPasswordShowsTheServersErrorAndBackCancels() throws Exception {
		ContainerActivity screen = openLogin(null);
		type(screen, "player", "wrong");
		long end = System.currentTimeMillis() + 10000;
		// The server's error reaches the user as a toast after the reply, so the test polls for
		// it.
		while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		assertEquals("wrong user name or password", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		// The layer stays in state 2 (the input dialog) and the progress view is gone, so the user
		// can type again.
		assertEquals(2, layerOf(screen).getState());
		assertTrue(find(screen.getWindow().getDecorView(), ManualLoginProgress.class, true).isEmpty());

		// Back from the input cancels: the game gets false and a JSON without authCode.
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
		ShadowGameEngine.Call call = ShadowGameEngine.await("nativeOnGot360AuthCode");
		assertEquals(false, call.arg(0));
		assertFalse(new JSONObject((String) call.arg(1)).has("authCode"));
	}

	@Test
	public void eachStateShowsItsViewAndTheBackKeyFollowsIt() throws Exception {
		ContainerActivity screen = openLogin(null);
		LoginLayer layer = layerOf(screen);
		// Each state is paired by index with the simple class name of the one view it must show.
		int[] states = { 3, 5, 6, 7, 8, 9, 10, 11, 12, 13 };
		String[] views = { "FindPasswordDialog", "SetPasswordDialog", "PhoneRegistedDialog", "UseOtherPhoneNumRegDialog",
				"RegWaitSmsCodeDialog", "FindPasswordInputDlg", "ResetPwdWithSmsCode", "ResetPwdWithoutSmsCode",
				"OneKeyLoginDlg", "WeiboBindPhoneCheckDlg" };
		for (int i = 0; i < states.length; i++) {
			layer.switchState(states[i], null);
			List<LoginView> shown = shown(screen);
			assertEquals(1, shown.size());
			assertEquals(views[i], shown.get(0).getClass().getSimpleName());
			// For states below 12, back returns to state 2 and the input dialog. States 12 and 13
			// are skipped here, and 12 is checked further down, where back finishes the screen.
			if (states[i] < 12) {
				screen.onBackPressed();
				assertEquals(2, layer.getState());
				assertEquals(LoginInputDialog.class, shown(screen).get(0).getClass());
			}
		}
		// State 0 shows no login view.
		layer.switchState(0, null);
		assertTrue(shown(screen).isEmpty());
		// State 4 shows the name from the login_progress_username entry, and back there changes
		// neither the state nor the screen.
		layer.switchState(4, Collections.singletonMap("login_progress_username", "player"));
		AutoLoginProgress progress = (AutoLoginProgress) shown(screen).get(0);
		assertEquals("player", progress.userName.getText().toString());
		screen.onBackPressed();
		assertEquals(4, layer.getState());
		assertFalse(screen.isFinishing());
		// From state 12, back ends the login and reports false to the game.
		layer.switchState(12, null);
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
		assertEquals(false, ShadowGameEngine.await("nativeOnGot360AuthCode").arg(0));
	}

	@Test
	public void stateSevenPicksTheRegisterViewByType() throws Exception {
		LoginLayer layer = layerOf(openLogin(null));
		// Each pair is a dlgtype value and the type the dialog ends up with: nosim and nophonenum
		// pass through, while "other" gives 360register.
		String[][] cases = { { "nosim", "nosim" }, { "nophonenum", "nophonenum" }, { "other", "360register" } };
		for (String[] c : cases) {
			layer.switchState(7, Collections.singletonMap("dlgtype", c[0]));
			List<LoginView> shown = shown(layer.activity);
			assertEquals(1, shown.size());
			assertEquals(c[1], ((UseOtherPhoneNumRegDialog) shown.get(0)).type);
		}
		// With no map at all, the dialog also falls back to 360register.
		layer.switchState(7, null);
		assertEquals("360register", ((UseOtherPhoneNumRegDialog) shown(layer.activity).get(0)).type);
	}

	@Test
	public void activityResultsFillTheLoginInput() throws Exception {
		ContainerActivity screen = openLogin(null);
		LoginLayer layer = layerOf(screen);
		Intent data = new Intent().putExtra("login_name", "player").putExtra("login_pwd", "secret");
		// Request 102 with result 101 fills the input's user name from login_name.
		controlOf(screen).onActivityResultControl(102, 101, data);
		assertEquals("player", layer.loginInputDialog.getUserName());

		// Result 102 for the same request starts another ContainerActivity for result, with
		// function_code 10. Its answer comes back as request 103, whose RESULT_OK fills both name
		// and password.
		controlOf(screen).onActivityResultControl(102, 102, new Intent());
		Intent next = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(10, next.getIntExtra("function_code", 0));
		assertEquals(ContainerActivity.class.getName(), next.getComponent().getClassName());
		controlOf(screen).onActivityResultControl(103, Activity.RESULT_OK, new Intent().putExtra("login_name", "barista").putExtra("login_pwd", "pw"));
		assertEquals("barista", layer.loginInputDialog.getUserName());
		assertEquals("pw", layer.loginInputDialog.passwordInput.getText().toString());
	}

	@Test
	public void deviceAccountsAreListedInTheInputAndLogInOnAClick() throws Exception {
		String token = server.addAccount("1002", "barista", "pw");
		// Installs a device account service that reports barista with a valid token, so the input
		// lists one account.
		AutoLoginSilentTaskTest.installAccountService(main.getApplication(),
				"{\"qid\":\"1002\",\"username\":\"barista\",\"access_token\":\"" + token + "\"}");
		ContainerActivity screen = openLogin(null);
		// The extra idle lets queued main-thread work run before the account list is counted.
		ShadowLooper.idleMainLooper();
		LoginInputDialog input = find(screen.getWindow().getDecorView(), LoginInputDialog.class, true).get(0);
		assertEquals(1, input.accountList.getChildCount());
		// Clicking the listed account logs in as 1002 without typing.
		input.accountList.getChildAt(0).performClick();
		assertEquals(true, ShadowGameEngine.await("nativeOnGot360AuthCode").arg(0));
		assertEquals("1002", PluginState.getCurrentQid());
	}

	@Test
	public void savedAccountLogsInAgainOrFallsBackToTheInput() throws Exception {
		// The first, typed login saves the account. The engine is reset afterwards so the next
		// await sees only the automatic login.
		type(openLogin(null), "player", "secret");
		ShadowGameEngine.await("nativeOnGot360AuthCode");
		ShadowGameEngine.reset();

		ContainerActivity screen = openLogin(null);
		// With a saved account, the screen opens in state 4 with the saved name and logs in
		// without input.
		assertEquals(4, layerOf(screen).getState());
		assertEquals("player", ((AutoLoginProgress) shown(screen).get(0)).userName.getText().toString());
		assertEquals(true, ShadowGameEngine.await("nativeOnGot360AuthCode").arg(0));
		assertTrue(screen.isFinishing());

		// A saved account whose token the server refuses sends the layer back to state 2, with the
		// server's message as a toast.
		PreferenceUtil.saveAccount(main, "{\"qid\":\"9\",\"username\":\"ghost\",\"access_token\":\"revoked\"}");
		screen = openLogin(null);
		long end = System.currentTimeMillis() + 10000;
		while (layerOf(screen).getState() != 2 && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		assertEquals(LoginInputDialog.class, shown(screen).get(0).getClass());
		assertEquals("invalid access token", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void runSavesTheLoginSourceAndWindowFlagsAndChecksTheAppStoreOnWifi() throws Exception {
		// The server reports 3.2.1 as the app store's minimum version, and Wi-Fi is made the
		// active network.
		server.setAppStoreMinVersion("3.2.1");
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		ContainerActivity screen = openLogin(null);
		LoginLayer layer = layerOf(screen);
		assertEquals("mpc_yxhezi_and_200706196", LoginSourceStore.load(main));
		// The layer keeps the window flags it found at start, none of the bits in 56 set; after
		// those bits are added, switching state puts the kept flags back.
		assertEquals(0, layer.originalWindowFlags & 56);
		screen.getWindow().addFlags(56);
		layer.switchState(3, null);
		assertEquals(layer.originalWindowFlags, screen.getWindow().getAttributes().flags);

		long end = System.currentTimeMillis() + 10000;
		// The check finishes without the looper being idled, so this loop only sleeps, for up to
		// 10 seconds, until the preference is written together with a timestamp.
		while (PreferenceUtil.getString(main, "appstore_service_min_ver").isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		assertEquals("3.2.1", PreferenceUtil.getString(main, "appstore_service_min_ver"));
		assertFalse(PreferenceUtil.getString(main, "appstore_service_min_ver_ts").isEmpty());
	}

	@Test
	public void offlineLoginAnswersOfflineAndRefusesCode14() throws Exception {
		// With no network, function code 1 with support_offline finishes in mode offline, and code
		// 14 with the same flag answers errno -1. Code 1 without the flag stays on the input with
		// a network toast.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ContainerActivity screen = openScreen(new Intent().putExtra("function_code", 1).putExtra("support_offline", true));
		awaitFinish(screen);
		assertEquals("offline", new JSONObject(results.get(0)).getJSONObject("data").getString("mode"));

		screen = openScreen(new Intent().putExtra("function_code", 14).putExtra("support_offline", true));
		awaitFinish(screen);
		assertEquals("not support in offline mode", new JSONObject(results.get(1)).getString("errmsg"));
		assertEquals(-1, new JSONObject(results.get(1)).getInt("errno"));

		screen = openScreen(new Intent().putExtra("function_code", 1));
		assertEquals(2, layerOf(screen).getState());
		assertEquals("network_not_connected", ShadowToast.getTextOfLatestToast());
	}
}
