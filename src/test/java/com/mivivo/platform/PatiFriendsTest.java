/*
 * Drives the platform bridge singleton against a main activity started under Robolectric, and
 * checks each result where it lands: a return value, a shadowed system service (accounts,
 * telephony, package manager, alarms, notifications, SMS), a started intent, a file, or a call
 * recorded by the engine shadow. Two stub content providers and a Geocoder shadow feed fixed data
 * into the bridge's queries. Activity-result flows are replayed through receiveResult, which
 * answers the next started activity in turn, so each step must be answered in the order the bridge
 * starts them. Engine callbacks are read back through engineArg, which takes one argument from the
 * call that the engine shadow's await returns for the named method.
 */
package com.mivivo.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.baidu.push.PushProvider;
import com.patigames.milc4china360.MainActivity;
import com.patigames.milc4china360.ShadowGameEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowTelephonyManager;

/** The platform bridge as the engine calls it, read where each result lands. */
@RunWith(RobolectricTestRunner.class)
public class PatiFriendsTest {
	/**
	 * Kept as a field so a test can move the activity through its lifecycle, as the
	 * background-task test does with pause.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private PatiFriends pati;

	@Before
	public void setUp() {
		// The engine shadow is reset before the activity is built, so no recorded calls from an
		// earlier test are left over when this one starts.
		ShadowGameEngine.reset();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// Fetched after setup, because StartTest shows that starting the activity registers it
		// with this same singleton.
		pati = PatiFriends.getInstance();
	}

	/**
	 * Returns argument index of the engine call that await returns for the named method; tests
	 * that expect a second call reset the shadow first, so await cannot return the earlier one.
	 */
	private Object engineArg(String method, int index) throws Exception {
		return ShadowGameEngine.await(method).arg(index);
	}

	@Test
	public void deviceSimAndAccountInfo() throws Exception {
		AccountManager accounts = AccountManager.get(activity);
		// With only this account present the bridge yields an empty string, not null, until the
		// second account with an address is added.
		shadowOf(accounts).addAccount(new Account("player", "com.example.game"));
		assertEquals("", pati.getEmailAddress());
		shadowOf(accounts).addAccount(new Account("player@example.com", "com.example.mail"));
		assertEquals("player@example.com", pati.getEmailAddress());

		ShadowTelephonyManager tel = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
		// READ_PHONE_STATE is granted before any telephony read, because the device id and line
		// number are read under that permission.
		shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		tel.setDeviceId("356938035643809");
		tel.setSimCountryIso("cn");
		tel.setNetworkOperator("46000");
		tel.setNetworkOperatorName("China Mobile");
		tel.setSimOperator("46001");
		tel.setSimOperatorName("China Unicom");
		assertEquals("356938035643809", pati.getDeviceId());
		// An unset line number comes back as an empty string; once set, it is returned unchanged,
		// including the leading plus.
		assertEquals("", pati.getPhoneNumber());
		tel.setLine1Number("+8613800138000");
		assertEquals("+8613800138000", pati.getPhoneNumber());
		assertEquals("cn", pati.getSimCountry());
		assertEquals("46000", pati.getNetworkOperator());
		assertEquals("China Mobile", pati.getNetworkOperatorName());
		assertEquals("46001", pati.getSimOperator());
		assertEquals("China Unicom", pati.getSimOperatorName());
		// SMS availability follows the SIM state: an absent SIM gives false and a ready SIM gives
		// true.
		tel.setSimState(TelephonyManager.SIM_STATE_ABSENT);
		assertFalse(pati.getSMSAvailability());
		tel.setSimState(TelephonyManager.SIM_STATE_READY);
		assertTrue(pati.getSMSAvailability());

		assertTrue(pati.getOSVersion().startsWith("Android"));
		assertTrue(pati.getDeviceModel().contains("/"));
		assertEquals("com.patigames.milc4china360", pati.getPackageName());

		// The answer comes from the package manager, so installing a PackageInfo through its
		// shadow turns false into true.
		assertFalse(pati.isApplicationInstalled("com.qihoo.wanyou"));
		PackageInfo info = new PackageInfo();
		info.packageName = "com.qihoo.wanyou";
		shadowOf(activity.getPackageManager()).installPackage(info);
		assertTrue(pati.isApplicationInstalled("com.qihoo.wanyou"));

		// When mounted, the path is the external storage directory with a trailing slash added;
		// when removed, it is an empty string.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath() + "/", pati.getExternalStroagePath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals("", pati.getExternalStroagePath());
	}

	/** Answers the phone and email queries from fixed rows, as the contacts provider would. */
	public static class ContactsProvider extends ContentProvider {
		/**
		 * The fixed column order of every row; the query looks up each projected column's index
		 * here.
		 */
		private static final List<String> COLUMNS = Arrays.asList("contact_id", "display_name", "data1");

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The Phone URI gets three rows, two of them for contact 1; any other URI, such as the
			// email one, gets two rows, where contact 1 appears again and contact 3 has only an
			// email.
			String[][] rows = uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)
					? new String[][] { { "1", "Wang Li", "13800138000" }, { "1", "Wang Li", "+86 139-0013-9000" }, { "2", "Zhao Min", "13700137000" } }
					: new String[][] { { "1", "Wang Li", "wang@example.com" }, { "3", "Chen Jie", "chen@example.com" } };
			// The cursor takes its columns from the caller's projection, so a null projection is
			// not handled.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (String[] row : rows) {
				Object[] values = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					// A requested data4 column is answered from display_name; for projection
					// {contact_id, data4}, row 1 gives {"1", "Wang Li"}. Any column not in COLUMNS
					// gives index -1, and reading the row then throws.
					values[i] = row[COLUMNS.indexOf(projection[i].replace("data4", "display_name"))];
				}
				cursor.addRow(values);
			}
			return cursor;
		}

		@Override
		public boolean onCreate() { return true; }
		@Override
		public String getType(Uri uri) { return null; }
		@Override
		public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** Scans files into content URIs, as the media provider would. */
	public static class MediaProvider extends ContactsProvider {
		/**
		 * Inherits the fixed-row query and answers any call with a content URI built from the
		 * path's hash code, placed under EXTRA_STREAM.
		 */
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/" + path.hashCode()));
			return out;
		}
	}

	@Test
	public void contactsMergePhonesAndEmailsById() throws Exception {
		// Registering the stub under the contacts authority makes the bridge's contact queries
		// resolve to the fixed rows above.
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		JSONArray list = new JSONArray(pati.getContactList());
		// Three people are expected: contact 1 merges two phones and one email, contact 2 has only
		// a phone, and contact 3 has only an email.
		assertEquals(3, list.length());
		for (int i = 0; i < list.length(); i++) {
			JSONObject person = list.getJSONObject(i);
			String name = person.getString("name");
			if (name.equals("Wang Li")) {
				// Phones keep the cursor's row order and their original formatting, spaces and
				// dashes included.
				assertEquals("[\"13800138000\",\"+86 139-0013-9000\"]", person.getJSONArray("phone").toString());
				assertEquals("[\"wang@example.com\"]", person.getJSONArray("email").toString());
			} else if (name.equals("Zhao Min")) {
				assertFalse(person.has("email"));
			} else {
				assertEquals("Chen Jie", name);
				assertFalse(person.has("phone"));
			}
		}
	}

	/**
	 * Fires the next scheduled alarm by sending its PendingIntent, then idles the main looper so
	 * the broadcast it triggers runs and posts a notification, and returns the first posted
	 * notification; an alarm must already be scheduled.
	 */
	private Notification fireNextAlarm() throws Exception {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		alarm.operation.send();
		ShadowLooper.idleMainLooper();
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getAllNotifications().get(0);
	}

	@Test
	public void localNotificationShowsWhenTheAlarmFiresAndRemoveCancelsAll() throws Exception {
		// The clock is read before and after publishing, so a delay of 1.5 seconds must give a
		// trigger time between before + 1500 ms and now + 1500 ms.
		long before = System.currentTimeMillis();
		pati.pubLocalNoti("{\"title\":\"Coffee\",\"msg\":\"Your beans are ready\"}", 1.5);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		long at = alarms.peekNextScheduledAlarm().triggerAtTime;
		assertTrue(at >= before + 1500 && at <= System.currentTimeMillis() + 1500);

		Notification notification = fireNextAlarm();
		assertEquals("Coffee", shadowOf(notification).getContentTitle());
		assertEquals("Your beans are ready", shadowOf(notification).getContentText());
		// Tapping the notification opens the main activity.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

		pati.pubLocalNoti("{\"title\":\"a\",\"msg\":\"b\"}", 60);
		pati.pubLocalNoti("{\"title\":\"c\",\"msg\":\"d\"}", 120);
		// Each publish schedules its own alarm, so two publishes leave two alarms, and
		// removeAllLocalNoti cancels both.
		assertEquals(2, alarms.getScheduledAlarms().size());
		pati.removeAllLocalNoti();
		assertEquals(0, alarms.getScheduledAlarms().size());
		// The serial counter in the PatiPlatform preferences counts all three publishes in this
		// test and is not reset by the removal.
		assertEquals(3, activity.getSharedPreferences("PatiPlatform", 0).getInt("LastLocalNotiSN", 0));
	}

	/**
	 * Delivers a result for the next started activity, which it also removes from the queue, so
	 * each call answers one pending step in order.
	 */
	private void receiveResult(int resultCode, Intent data) {
		ShadowActivity shadow = shadowOf(activity);
		shadow.receiveResult(shadow.getNextStartedActivity(), resultCode, data);
	}

	@Test
	public void selectedPhotoIsCroppedAndSavedAsProfile() throws Exception {
		// The pick result carries the chosen URI, and the bridge answers it by starting a crop of
		// that URI at the requested 128 x 96 size.
		pati.selectPhoto(128, 96);
		ShadowActivity.IntentForResult pick = shadowOf(activity).peekNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		receiveResult(Activity.RESULT_OK, new Intent().setData(picked));

		ShadowActivity.IntentForResult crop = shadowOf(activity).peekNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(picked, crop.intent.getData());
		assertEquals(128, crop.intent.getIntExtra("outputX", 0));
		assertEquals(96, crop.intent.getIntExtra("outputY", 0));
		// The crop result returns the bitmap in the data extra, which the bridge writes to
		// profile.jpg in the files directory before reporting true to the engine.
		Bitmap bitmap = Bitmap.createBitmap(128, 96, Bitmap.Config.ARGB_8888);
		receiveResult(Activity.RESULT_OK, new Intent().putExtra("data", bitmap));

		assertEquals(true, engineArg("nativeOnSelectPhotoResult", 0));
		assertTrue(new File(activity.getFilesDir(), "profile.jpg").length() > 0);
	}

	@Test
	public void takenPhotoIsCroppedAndItsFileDeleted() throws Exception {
		// Registered under the media authority before takePhoto, so any media-store call made
		// during capture reaches the stub.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		pati.takePhoto(64, 64);
		Intent capture = shadowOf(activity).peekNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The capture result carries no data, so the bridge crops a file it created itself, named
		// with the PatiFriendsTakeProfile prefix.
		receiveResult(Activity.RESULT_OK, null);
		Uri cropped = shadowOf(activity).peekNextStartedActivityForResult().intent.getData();
		assertEquals("file", cropped.getScheme());
		File taken = new File(cropped.getPath());
		assertTrue(taken.getName().startsWith("PatiFriendsTakeProfile"));
		assertTrue(taken.exists());
		// A cancelled crop deletes that captured file and reports false to the engine.
		receiveResult(Activity.RESULT_CANCELED, null);
		assertFalse(taken.exists());
		assertEquals(false, engineArg("nativeOnSelectPhotoResult", 0));
	}

	@Test
	public void cancelledOrEmptyPhotoStepsReportFailure() throws Exception {
		pati.selectPhoto(10, 10);
		receiveResult(Activity.RESULT_CANCELED, null);
		pati.selectPhoto(10, 10);
		receiveResult(Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		receiveResult(Activity.RESULT_OK, new Intent());
		// The second report may arrive on another thread, so after the first report the test polls
		// for up to ten seconds, sleeping 10 ms between checks, until two reports are recorded.
		ShadowGameEngine.await("nativeOnSelectPhotoResult");
		long end = System.currentTimeMillis() + 10000;
		while (ShadowGameEngine.calls("nativeOnSelectPhotoResult").size() < 2 && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		for (ShadowGameEngine.Call call : ShadowGameEngine.calls("nativeOnSelectPhotoResult")) {
			assertEquals(false, call.arg(0));
		}
		// Exactly two false reports are expected, and no profile file is written.
		assertEquals(2, ShadowGameEngine.calls("nativeOnSelectPhotoResult").size());
		assertFalse(new File(activity.getFilesDir(), "profile.jpg").exists());
		// A request code the bridge did not start is not consumed, so filterActivityResult returns
		// false.
		assertFalse(pati.filterActivityResult(4711, Activity.RESULT_OK, null));
	}

	@Test
	public void locationTakesTheMostAccurateFix() {
		LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		// The -1 values show that the array is left untouched when there is no fix.
		double[] location = { -1, -1 };
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		// Enabled providers without a last known location give false.
		assertFalse(pati.getLocation(location));
		assertEquals(-1, location[0], 0);

		Location gps = new Location(LocationManager.GPS_PROVIDER);
		gps.setLatitude(31.23);
		gps.setLongitude(121.47);
		gps.setAccuracy(20);
		Location network = new Location(LocationManager.NETWORK_PROVIDER);
		network.setLatitude(39.9);
		network.setLongitude(116.4);
		network.setAccuracy(500);
		// The GPS fix (accuracy 20 m) wins over the network fix (500 m), since a smaller radius is
		// more accurate, so the array receives 31.23, 121.47.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, gps);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, network);
		assertTrue(pati.getLocation(location));
		assertEquals(31.23, location[0], 1e-9);
		assertEquals(121.47, location[1], 1e-9);
	}

	/** Answers with the addresses that the test placed, as the geocoding service would. */
	@Implements(Geocoder.class)
	public static class ShadowPlacesGeocoder {
		/**
		 * Static, so the test can set the answer before the bridge creates its own Geocoder.
		 */
		static List<Address> sAddresses;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			// Ignores the coordinates and maxResults and returns whatever the test placed,
			// possibly an empty list.
			return sAddresses;
		}
	}

	@Test
	@Config(shadows = ShadowPlacesGeocoder.class)
	public void reverseGeocodingReportsLocalityAndCountryOrNull() throws Exception {
		Address address = new Address(Locale.ENGLISH);
		address.setLocality("Shanghai");
		address.setCountryName("China");
		ShadowPlacesGeocoder.sAddresses = Arrays.asList(address);
		// Request id 7 comes back as the first argument, and locality and country are joined as
		// "Shanghai, China".
		pati.revGeoCoding(7, 31.23, 121.47);
		ShadowGameEngine.Call call = ShadowGameEngine.await("nativeOnRevGeoCodingResult");
		assertEquals(7, call.arg(0));
		assertEquals("Shanghai, China", call.arg(1));

		// Reset so that await finds the second request's call rather than the first.
		ShadowGameEngine.reset();
		// An empty address list gives a null text for request 8.
		ShadowPlacesGeocoder.sAddresses = new ArrayList<Address>();
		pati.revGeoCoding(8, 0, 0);
		call = ShadowGameEngine.await("nativeOnRevGeoCodingResult");
		assertEquals(8, call.arg(0));
		assertNull(call.arg(1));
	}

	/**
	 * Native graphics mode is used so that Bitmap.compress writes real PNG bytes to the file added
	 * to the album.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void outgoingIntents() throws Exception {
		pati.startWebPage("http://www.example.com/event");
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.example.com/event", web.getDataString());

		pati.sendEmail("help@example.com", "Question", "Hello");
		// sendEmail wraps its send intent in a chooser, so the mail intent is read from the
		// chooser's EXTRA_INTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("help@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Question", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_TEXT));

		// A missing file gives false, and no insert is recorded, which is why the insert checked
		// below is at index 0.
		assertFalse(pati.addImageToAlbum(new File(activity.getFilesDir(), "missing.png").getPath()));
		File image = new File(activity.getFilesDir(), "shot.png");
		FileOutputStream out = new FileOutputStream(image);
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		assertTrue(pati.addImageToAlbum(image.getPath()));
		// The album insert goes to the external images content URI.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getUri());
	}

	@Test
	public void smsReportsTheSendResult() throws Exception {
		// Each send carries its own sent PendingIntent; the last recorded params hold the second
		// message, while the first intent is kept for later.
		pati.sendSMS("13800138000", "Come and play");
		PendingIntent first = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent();
		pati.sendSMS("13700137000", "And you");
		PendingIntent second = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent();
		assertEquals("13700137000", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("And you", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		// Firing the first intent with RESULT_OK, then idling the looper, reports true; firing the
		// second with a generic failure code after a reset reports false.
		first.send(activity, Activity.RESULT_OK, null);
		ShadowLooper.idleMainLooper();
		assertEquals(true, engineArg("nativeOnSendSMSResult", 0));
		ShadowGameEngine.reset();
		second.send(activity, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
		ShadowLooper.idleMainLooper();
		assertEquals(false, engineArg("nativeOnSendSMSResult", 0));
	}

	@Test
	public void mmsStartsTheMessagingScreenAndReportsItsResult() throws Exception {
		// The address, body and stream URI go into extras of the started send intent; the title is
		// passed but not checked here.
		assertTrue(pati.sendMMS("13800138000", "Title", "Look", "file:///sdcard/shot.jpg"));
		Intent mms = shadowOf(activity).peekNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mms.getAction());
		assertEquals("13800138000", mms.getStringExtra("address"));
		assertEquals("Look", mms.getStringExtra("sms_body"));
		assertEquals(Uri.parse("file:///sdcard/shot.jpg"), mms.getParcelableExtra(Intent.EXTRA_STREAM));
		// An OK result for the messaging screen is reported to the engine as true.
		receiveResult(Activity.RESULT_OK, null);
		assertEquals(true, engineArg("nativeOnSendMMSResult", 0));
	}

	@Test
	public void kakaoLinkCarriesTheEncodedValues() throws Exception {
		// The values are read back with getQueryParameter, which decodes them, so a URL containing
		// ? and = survives the round trip; appid and appver come from the package.
		assertTrue(pati.sendKakaoLink("http://example.com/a?b=c", "Play with me", "My Game"));
		Uri link = shadowOf(activity).getNextStartedActivity().getData();
		assertEquals("kakaolink", link.getScheme());
		assertEquals("Play with me", link.getQueryParameter("msg"));
		assertEquals("http://example.com/a?b=c", link.getQueryParameter("url"));
		assertEquals("com.patigames.milc4china360", link.getQueryParameter("appid"));
		assertEquals("1.0", link.getQueryParameter("appver"));
		assertEquals("My Game", link.getQueryParameter("appname"));
	}

	@Test
	public void launchInfoIsKeptUntilRemoved() throws Exception {
		// Launch info reads as an empty string until it is set, and again after removal.
		assertEquals("", pati.getLaunchInfo());
		pati.setLaunchInfo(new JSONObject("{\"from\":\"push\"}"));
		assertEquals("{\"from\":\"push\"}", pati.getLaunchInfo());
		pati.removeLaunchInfo();
		assertEquals("", pati.getLaunchInfo());
	}

	@Test
	public void nicknameRule() {
		// Boundaries: three characters pass, two or zero are short, six non-ASCII characters pass,
		// adding one more letter makes it long, and a space makes it invalid.
		assertEquals("ok", pati.checkNicknameValidity("abc"));
		assertEquals("nickname short", pati.checkNicknameValidity("ab"));
		assertEquals("nickname short", pati.checkNicknameValidity(""));
		assertEquals("ok", pati.checkNicknameValidity("\uac00\uac01\uac02\uac03\uac04\uac05"));
		assertEquals("nickname long", pati.checkNicknameValidity("\uac00\uac01\uac02\uac03\uac04\uac05a"));
		assertEquals("invalid nickname", pati.checkNicknameValidity("ab c"));
	}

	@Test
	public void pushedMessageReachesTheGameUntilUnregistered() throws Exception {
		// After registering, a push reaches the engine and send returns true; after unregisterGCM,
		// send returns false.
		pati.registerBaiduPushService();
		assertTrue(PushProvider.send("{\"event\":\"gift\"}"));
		assertEquals("{\"event\":\"gift\"}", engineArg("nativeOnRemoteNotificationReceived", 0));
		pati.unregisterGCM();
		assertFalse(PushProvider.send("{\"event\":\"late\"}"));
	}

	@Test
	public void backgroundTaskHoldsAWakeLockAndNotifiesWhenInBackground() throws Exception {
		// The wake lock is held only between begin and end; ending while the activity is in front
		// schedules no alarm.
		pati.beginBackgroundTask();
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		pati.endBackgroundTask();
		assertFalse(lock.isHeld());
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		assertNull(alarms.peekNextScheduledAlarm());

		// Ending after the activity is paused schedules an alarm whose notification has a fixed
		// title and text.
		pati.beginBackgroundTask();
		controller.pause();
		pati.endBackgroundTask();
		Notification notification = fireNextAlarm();
		assertEquals("Game", shadowOf(notification).getContentTitle());
		assertEquals("Download complete", shadowOf(notification).getContentText());
	}
}
