/*
 * Runs the silent auto-login task against a local PlatformServer holding one registered account,
 * with the device account service replaced by a bound stub through Robolectric shadows. setUp
 * starts the server and registers the account, and tearDown stops it. Each test chooses where an
 * account comes from (the device service, saved preferences, or neither), then runs the task and
 * parses the JSON that its callback delivers. A valid token gives a login with qid and code, while
 * a refused token or no account gives the fallback with an empty code.
 */
package com.qihoo.gamecenter.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.qihoo.gamecenter.account.DeviceAccountService;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.server.PlatformServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The silent auto login as the host runs it. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginSilentTaskTest {
	private PlatformServer server;
	private Application app;
	private String token;
	private String result;

	@Before
	public void setUp() throws Exception {
		server = new PlatformServer().start();
		// The returned token is the valid access token for qid 1001; "revoked" is used as a token
		// the server refuses.
		token = server.addAccount("1001", "player", "secret");
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void installAccountService(String... accounts) {
		installAccountService(app, accounts);
	}

	/**
	 * Registers the service component and an intent filter for DeviceAccountService.ACTION, so a
	 * bind by that action resolves, then binds it to a stub holding the given account JSON
	 * strings; with no arguments the stub has no accounts.
	 */
	static void installAccountService(Application app, String... accounts) {
		ComponentName component = new ComponentName("com.qihoo.accounts", "com.qihoo.accounts.AccountService");
		shadowOf(app.getPackageManager()).addServiceIfNotPresent(component);
		shadowOf(app.getPackageManager()).addIntentFilterForService(component, new IntentFilter(DeviceAccountService.ACTION));
		shadowOf(app).setComponentNameAndServiceForBindService(component, new DeviceAccountService(accounts));
	}

	/**
	 * Runs the task and idles the main looper every 10 ms for up to ten seconds until the callback
	 * sets result; if nothing arrives, parsing the null result fails the test.
	 */
	private JSONObject run(Intent intent) throws Exception {
		new AutoLoginSilentTask(app).execute(app, 1, intent, new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				result = data;
			}
		});
		long end = System.currentTimeMillis() + 10000;
		while (result == null && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		return new JSONObject(result);
	}

	/**
	 * The minimal request, with an app key and a code response type.
	 */
	private static Intent request() {
		return new Intent().putExtra("app_key", "key").putExtra("response_type", "code");
	}

	@Test
	public void cachedDeviceAccountLogsInSilently() throws Exception {
		installAccountService("{\"qid\":\"1001\",\"username\":\"player\",\"access_token\":\"" + token + "\"}");
		JSONObject login = run(request());
		assertEquals(0, login.getInt("errno"));
		assertEquals("1001", login.getJSONObject("data").getString("qid"));
		assertTrue(login.getJSONObject("data").getString("code").length() > 0);
		// A successful login sets the current qid and saves the account in preferences.
		assertEquals("1001", PluginState.getCurrentQid());
		assertTrue(PreferenceUtil.getSavedAccount(app).contains("1001"));
	}

	@Test
	public void offlineWithoutNetworkAnswersAtOnceWithoutTheService() throws Exception {
		installAccountService("{\"qid\":\"1001\",\"access_token\":\"" + token + "\"}");
		// With no active network and support_offline set, the task answers in offline mode at
		// once, without binding the account service.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		JSONObject fallback = run(request().putExtra("support_offline", true));
		assertEquals("offline", fallback.getJSONObject("data").getString("mode"));
		assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
	}

	@Test
	public void noAccountAnywhereGivesTheFallback() throws Exception {
		JSONObject fallback = run(request());
		assertEquals(0, fallback.getInt("errno"));
		// The fallback still has errno 0, but its code is empty and it has no mode field.
		assertEquals("", fallback.getJSONObject("data").getString("code"));
		assertFalse(fallback.getJSONObject("data").has("mode"));
	}

	@Test
	public void savedAccountLogsInWhenTheDeviceHasNone() throws Exception {
		// The saved account is used because the installed service has no accounts.
		PreferenceUtil.saveAccount(app, "{\"qid\":\"1001\",\"username\":\"player\",\"access_token\":\"" + token + "\"}");
		installAccountService();
		JSONObject login = run(request());
		assertEquals("player", login.getJSONObject("data").getString("username"));
	}

	@Test
	public void refusedLoginGivesTheFallback() throws Exception {
		// The server refuses this token, so the fallback is returned and no current qid is set.
		installAccountService("{\"qid\":\"1001\",\"username\":\"player\",\"access_token\":\"revoked\"}");
		JSONObject fallback = run(request());
		assertEquals("", fallback.getJSONObject("data").getString("code"));
		assertEquals(null, PluginState.getCurrentQid());
	}

	@Test
	public void refusedSavedAccountGivesTheFallback() throws Exception {
		PreferenceUtil.saveAccount(app, "{\"qid\":\"1001\",\"username\":\"player\",\"access_token\":\"revoked\"}");
		installAccountService();
		JSONObject fallback = run(request());
		assertEquals("", fallback.getJSONObject("data").getString("code"));
	}
}
