/*
 * Drives the invite-friends screen through Robolectric against a local platform server, which
 * setUp seeds with an account, an invite text and one weibo friend, alongside the test contacts
 * provider, before logging the plugin in. Each test calls open, which asks the host to add a
 * friend, idles the main looper and builds the container activity from the started intent.
 * awaitList then polls until the list adapter has rows. rows and row render the adapter's views as
 * text, so section titles and nicks are matched by string. The fields screen and list are replaced
 * by each open call, so the helpers act on the most recent screen.
 */
package com.qihoo.gamecenter.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivivo.platform.PatiFriends;
import com.mivivo.platform.PatiFriendsTest;
import com.patigames.milc4china360.MainActivity;
import com.patigames.milc4china360.R;
import com.patigames.milc4china360.ShadowGameEngine;
import com.qihoo.gamecenter.sdk.buildin.activity.ContainerActivity;
import com.qihoo.gamecenter.server.PlatformServer;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The invite-friends screen that add360Friend opens. */
@RunWith(RobolectricTestRunner.class)
public class InviteFriendsTest {
	/**
	 * A new server for each test, stopped in tearDown.
	 */
	private PlatformServer server;
	private MainActivity main;
	private ContainerActivity screen;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		ShadowGameEngine.reset();
		server = new PlatformServer().start();
		// The returned token is handed to PatiFriends so the plugin's requests act as account
		// 1001.
		String token = server.addAccount("1001", "player", "secret");
		server.setInviteText("Come and play");
		server.addWeiboFriend("1001", "w1", "latte", null);
		// The Contacts section rows (Wang Li twice and Zhao Min) come from this provider.
		Robolectric.setupContentProvider(PatiFriendsTest.ContactsProvider.class, ContactsContract.AUTHORITY);
		// The host activity must exist before add360Friend, because open reads the next started
		// activity from its shadow.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		PatiFriends.getInstance().set360AccessToken(token);
		// Logged in as 1001 with weibo state "bindok"; notLoggedInOrOfflineShowsItsView changes
		// this to reach the other views.
		PluginState.setLogin("1001", "bindok");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * The looper is idled before the started intent is read, so that anything add360Friend queued
	 * on the main thread has run.
	 */
	private void open() throws Exception {
		PatiFriends.getInstance().add360Friend();
		ShadowLooper.idleMainLooper();
		screen = Robolectric.buildActivity(ContainerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		list = (ListView) screen.findViewById(R.id.listview);
	}

	/**
	 * The list fills from the server in the background, so tests wait for a non-zero count before
	 * reading rows.
	 */
	private void awaitList() throws Exception {
		await(() -> list.getAdapter().getCount() > 0);
	}

	private interface Condition {
		boolean holds();
	}

	/**
	 * Polls for up to 10 seconds, each round advancing the main looper's clock by 50 ms and
	 * sleeping 10 ms of real time for background threads. The final assertTrue checks again, so a
	 * timeout fails the test instead of returning quietly.
	 */
	private static void await(Condition condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.holds() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
		assertTrue(condition.holds());
	}

	/** The rows of the list: section titles and nicks, in order. */
	private String rows() {
		// Each row is rendered with a null convertView and cast to TextView, and the texts are
		// joined with commas. For example, the setUp data gives "Contacts,Wang Li,Wang Li,Zhao
		// Min,Weibo friends,latte".
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.append(i == 0 ? "" : ",").append(((TextView) row).getText());
		}
		return rows.toString();
	}

	/**
	 * Returns the first row whose text equals nick exactly, so with the two Wang Li rows only the
	 * first is found. An absent nick throws an AssertionError carrying that nick.
	 */
	private View row(String nick) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row).getText().toString().equals(nick)) {
				return row;
			}
		}
		throw new AssertionError(nick);
	}

	@Test
	public void addFriendShowsTheListInvitesAndReportsFinish() throws Exception {
		open();
		awaitList();
		assertEquals("Contacts,Wang Li,Wang Li,Zhao Min,Weibo friends,latte", rows());
		// Clicking a weibo friend sends the invite, and the row turns disabled once w1 is recorded
		// as invited.
		row("latte").performClick();
		await(() -> !row("latte").isEnabled());
		assertEquals(Arrays.asList("w1"), server.getInvited("1001"));

		// Leaving with back reports finish to the game through nativeOnAdd360Friend with errno 0.
		screen.onBackPressed();
		ShadowGameEngine.Call call = ShadowGameEngine.await("nativeOnAdd360Friend");
		assertEquals(true, call.arg(0));
		assertEquals("{\"errno\":0, \"errmsg\":\"finish\"}", call.arg(1));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void searchShowsMatchesOrTheBlankViewAndClearShowsAll() throws Exception {
		open();
		awaitList();
		EditText search = (EditText) screen.findViewById(R.id.searchText);
		// "Zh" is followed at once by "zz", so the blank tip proves the later text decides the
		// result.
		search.setText("Zh");
		search.setText("zz");
		await(() -> screen.findViewById(R.id.blank_tip).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());
		search.setText("Zh");
		// With "Zh" only the Contacts title and Zhao Min remain; the weibo section disappears
		// because latte does not match.
		await(() -> list.getVisibility() == View.VISIBLE);
		assertEquals("Contacts,Zhao Min", rows());
		screen.findViewById(R.id.clearbutton).performClick();
		// Clearing restores all six rows: the Contacts title and its three rows, plus the weibo
		// title and latte.
		await(() -> list.getAdapter().getCount() == 6);
	}

	@Test
	public void contactInvitesAskAuthorizationOnceAndInvitedStayMarked() throws Exception {
		open();
		awaitList();
		row("Zhao Min").performClick();
		// The first contact invite asks for confirmation; accepting it sends an invite to Zhao
		// Min's number.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> server.getInvited("1001").contains("13700137000"));
		await(() -> !row("Zhao Min").isEnabled());
		row("Zhao Min").performClick();
		// The reset comes after the repeat click, so the null check covers only the Wang Li click:
		// once accepted, later contact invites go out without asking again.
		ShadowAlertDialog.reset();
		row("Wang Li").performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Two invites in total, so the repeat click on the disabled Zhao Min row added none.
		await(() -> server.getInvited("1001").size() == 2);

		// A new screen must show Zhao Min as invited again, so that state does not live only in
		// the old screen's views.
		screen.finish();
		open();
		awaitList();
		assertFalse(row("Zhao Min").isEnabled());
	}

	@Test
	public void notLoggedInOrOfflineShowsItsView() throws Exception {
		// With no qid, the not-login view is visible as soon as the screen is built, without
		// waiting.
		PluginState.setLogin(null, "");
		open();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.not_login_layout).getVisibility());

		PluginState.setLogin("1001", "bindok");
		// The server rejects this token, so the not-login view appears only after the request
		// returns.
		PatiFriends.getInstance().set360AccessToken("expired");
		open();
		View notLogin = screen.findViewById(R.id.not_login_layout);
		await(() -> notLogin.getVisibility() == View.VISIBLE);
		assertEquals("Please log in first", ((TextView) notLogin.findViewById(R.id.blank_tip)).getText().toString());

		// With no active network, the next open shows the network error view immediately.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		open();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.network_error).getVisibility());
	}

	@Test
	public void touchScrollShowsTheFirstNicksPinyinLetterUntilIdle() throws Exception {
		// A second weibo friend with a non-Latin nick, so the list has seven rows and the letter
		// for it comes from pinyin.
		server.addWeiboFriend("1001", "w2", "\u738b\u78ca", null);
		open();
		awaitList();
		FriendsScrollListener listener = (FriendsScrollListener) shadowOf(list).getOnScrollListener();
		TextView letter = (TextView) screen.findViewById(R.id.PY);
		// The listener is driven directly: the touch-scroll state shows the letter, and each
		// onScroll shows the letter of the first nick at or after the first visible position,
		// passing over titles.
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		// Starting at row 6, the first nick is the one added above, shown as W.
		listener.onScroll(list, 6, 3, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, letter.getVisibility());
		assertEquals("W", letter.getText().toString());
		// Starting at row 4, the weibo title, the first nick is latte, so the letter becomes L.
		listener.onScroll(list, 4, 3, list.getAdapter().getCount());
		assertEquals("L", letter.getText().toString());
		// Going idle hides the letter again.
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(View.GONE, letter.getVisibility());
	}
}
