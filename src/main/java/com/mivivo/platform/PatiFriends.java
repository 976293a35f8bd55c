/*
 * Bridges a game running in a GLSurfaceView to Android device services, and makes itself the
 * static singleton when constructed. Synchronous methods read account, telephony, contact, storage
 * and location data and return plain strings, flags or JSON text. Asynchronous features start an
 * activity, broadcast, alarm or thread and report back through mInterfaceObj, so setInterfaceObj
 * must be called before them. The host activity must pass its onActivityResult calls to
 * filterActivityResult for the photo, purchase and MMS flows to finish. Local notifications share
 * two serial counters that are saved in the "PatiPlatform" preferences, and the 360 methods
 * forward to a CN360API built in the constructor.
 */
package com.mivivo.platform;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Patterns;

import com.patigames.milc4china360.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatiFriends {
	/**
	 * filterActivityResult claims only these request codes, so the host activity's own request
	 * codes must stay outside 1001 to 1005.
	 */
	private static final int REQUEST_SELECT_PHOTO = 1001;
	private static final int REQUEST_TAKE_PHOTO = 1002;
	private static final int REQUEST_CROP_IMAGE = 1003;
	private static final int REQUEST_PURCHASE_ITEM = 1004;
	private static final int REQUEST_SEND_MMS = 1005;

	/**
	 * mLocalNotiSN counts serials issued by pubLocalNoti and mLastLocalNotiSN counts serials
	 * already cancelled; removeAllLocalNoti cancels the range between them. Both are saved to
	 * preferences, so the range survives a restart.
	 */
	protected int mLastLocalNotiSN = 0;
	protected int mLocalNotiSN = 0;
	private String mAppId;
	/**
	 * The crop size is kept in fields because the pick or capture result arrives in a later
	 * filterActivityResult call, which then starts the crop.
	 */
	private int mCropWidth;
	private int mCropHeight;
	/**
	 * Capture target chosen by takePhoto; filterActivityResult deletes it once the crop result
	 * arrives.
	 */
	private File mTakePhotoFile;
	/**
	 * Gives each sendSMS call its own broadcast action suffix.
	 */
	private int mSentSmsCount;
	
	/**
	 * Non-null exactly while beginBackgroundTask holds the lock.
	 */
	private PowerManager.WakeLock mWakeLock;

	protected int mGameCode;
	protected Activity mMainActivity;
	protected GLSurfaceView mGlView;
	protected PatiFriendsInterface mInterfaceObj;
	protected JSONObject intentData;
	protected SharedPreferences mPreferences;

	private CN360API cn360API;
	
	/**
	 * The last constructed instance wins; this is null until the first construction.
	 */
	static protected PatiFriends msInstance;
	static public PatiFriends getInstance() { return msInstance; }
	
	public PatiFriends(int gameCode, Activity mainActivity, GLSurfaceView glView) {
		Log.i("milc", "PatiFriends()");
		mGameCode = gameCode;
		mMainActivity = mainActivity;
		mGlView = glView;
		msInstance = this;
		// Mode 0 is Context.MODE_PRIVATE.
		mPreferences = mainActivity.getSharedPreferences("PatiPlatform", 0);
		mLastLocalNotiSN = mPreferences.getInt("LastLocalNotiSN", 0);
		mLocalNotiSN = mPreferences.getInt("LocalNotiSN", 0);
		cn360API = new CN360API(mMainActivity);
	}
	
	public void destroy() {
		
	}

	public PatiFriendsInterface getInterfaceObj() {
		return mInterfaceObj;
	}

	public void setInterfaceObj(PatiFriendsInterface interfaceObj) {
		mInterfaceObj = interfaceObj;
	}
	
	public String getPackageName() {
		return mMainActivity.getPackageName();
	}

	public Activity getMainActivity() {
		return mMainActivity;
	}

	/**
	 * Returns the first account name that matches the email pattern, in the order AccountManager
	 * lists the accounts, or "" when none matches.
	 */
	public String getEmailAddress() {
		Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		// 등록된 계쩡들중에 이메일이 있느지 확인한다.
		Account[] accounts = AccountManager.get(
				getMainActivity().getApplicationContext()).getAccounts();
		for (Account account : accounts) {
			String possibleEmail = account.name;
			if (emailPattern.matcher(possibleEmail).matches()) {
				return possibleEmail;
			}
		}
		return "";
	}

	public String getOSVersion() {
		// No separator is added, so release "4.4" gives "Android4.4".
		return "Android" + Build.VERSION.RELEASE;
	}

	public String getDeviceModel() {
		return Build.MANUFACTURER + "/" + Build.MODEL;
	}

	public String getDeviceId() {
		TelephonyManager telManager = (TelephonyManager) mMainActivity
				.getSystemService(Context.TELEPHONY_SERVICE);
		return telManager.getDeviceId();
	}

	public String getPhoneNumber() {
		TelephonyManager telManager = (TelephonyManager) mMainActivity
				.getSystemService(Context.TELEPHONY_SERVICE);
		String phoneNum = telManager.getLine1Number();
		// getLine1Number can return null, and it is mapped to "" so callers always receive a
		// string.
		if (phoneNum == null) {
			phoneNum = "";
		}
		return phoneNum;
	}

	public String getSimCountry() {
		TelephonyManager telManager = (TelephonyManager) mMainActivity
				.getSystemService(Context.TELEPHONY_SERVICE);
		return telManager.getSimCountryIso();
	}

	public String getNetworkOperatorName() {
		TelephonyManager telManager = (TelephonyManager) mMainActivity
				.getSystemService(Context.TELEPHONY_SERVICE);
		return telManager.getNetworkOperatorName();
	}

	public String getNetworkOperator() {
		TelephonyManager telManager = (TelephonyManager) mMainActivity
				.getSystemService(Context.TELEPHONY_SERVICE);
		return telManager.getNetworkOperator();
	}

	public String getSimOperatorName() {
		TelephonyManager telManager = (TelephonyManager) mMainActivity
				.getSystemService(Context.TELEPHONY_SERVICE);
		return telManager.getSimOperatorName();
	}

	public String getSimOperator() {
		TelephonyManager telManager = (TelephonyManager) mMainActivity
				.getSystemService(Context.TELEPHONY_SERVICE);
		return telManager.getSimOperator();
	}

	/**
	 * Merges phone rows and then email rows into one JSON object per contact id. For example,
	 * contact 7 with two numbers and one email becomes {"name":...,"phone":[n1,n2],"email":[e]}.
	 * The name comes from the first row seen for that id, contacts with neither phone nor email
	 * never appear, and the array follows HashMap order, so it is unordered.
	 */
	public String getContactList() {
		// 전화번호부 가져오기
		ContentResolver cr = mMainActivity.getContentResolver();
		HashMap<String, JSONObject> collected = new HashMap<String, JSONObject>();

		// 전화번호 가져오기
		{
			Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
			String[] projection = { ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
					ContactsContract.CommonDataKinds.Phone.NUMBER, };
			Cursor people = cr.query(uri, projection, null, null, null);
			int indexId = people.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
			int indexName = people.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
			int indexNumber = people.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

			while (people.moveToNext()) {
				String id = people.getString(indexId);
				String name = people.getString(indexName);
				String number = people.getString(indexNumber);

				// Any exception while building one row drops that row silently, and the loop goes
				// on with the next one.
				try {
					JSONObject person;
					if (collected.containsKey(id)) {
						person = collected.get(id);
					} else {
						person = new JSONObject();
						person.put("name", name);
						collected.put(id, person);
					}

					JSONArray phone;
					if (person.has("phone")) {
						phone = person.getJSONArray("phone");
					} else {
						phone = new JSONArray();
						person.put("phone", phone);
					}

					phone.put(number);
				} catch (Exception ex) {
				}
			}

			people.close();
		}

		// 이메일 가져오기
		{
			Uri uri = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
			String[] projection = { ContactsContract.CommonDataKinds.Email.CONTACT_ID, ContactsContract.CommonDataKinds.Email.DISPLAY_NAME,
					ContactsContract.CommonDataKinds.Email.DATA1, };
			// The email pass reuses the same map, so addresses attach to the person objects
			// created by the phone pass.
			Cursor people = cr.query(uri, projection, null, null, null);
			int indexId = people.getColumnIndex(ContactsContract.CommonDataKinds.Email.CONTACT_ID);
			int indexName = people.getColumnIndex(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME);
			int indexEmail = people.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1);

			while (people.moveToNext()) {
				String id = people.getString(indexId);
				String name = people.getString(indexName);
				String address = people.getString(indexEmail);

				try {
					JSONObject person;
					if (collected.containsKey(id)) {
						person = collected.get(id);
					} else {
						person = new JSONObject();
						person.put("name", name);
						collected.put(id, person);
					}

					JSONArray email;
					if (person.has("email")) {
						email = person.getJSONArray("email");
					} else {
						email = new JSONArray();
						person.put("email", email);
					}

					email.put(address);
				} catch (Exception ex) {
				}
			}

			people.close();
		}

		// 결과 JSONArray를 만든다
		return new JSONArray(collected.values()).toString();
	}
	
	/**
	 * Only MEDIA_REMOVED yields ""; other states still return the directory path, with a trailing
	 * slash.
	 */
	public String getExternalStroagePath() {    
	    String state = Environment.getExternalStorageState();
	    if (state.equals(Environment.MEDIA_REMOVED)) {
	    	return "";
	    }
	    return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";   
	}

	/**
	 * Schedules a wake-up alarm that delivers content as an extra to AlarmReceiver. The delay is
	 * turned into milliseconds and the fraction is cut off, so 1.5 s gives 1500 ms and 0.0 fires
	 * at once. The serial is incremented before use, so the first alarm gets request code 1.
	 * Distinct codes give distinct PendingIntents, so a new alarm never replaces an earlier one.
	 */
	public void pubLocalNoti(String content, double delayInSecond) {
		Context context = getMainActivity().getApplicationContext();
		Intent alarmIntent = new Intent(context, AlarmReceiver.class);
		alarmIntent.putExtra("com.mivivo.platform.AlarmContents", content);
		// 큐에 넣는다.
		mLocalNotiSN++;
		PendingIntent sender = PendingIntent.getBroadcast(context, mLocalNotiSN, alarmIntent, 0);
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (long)(1000.0 * delayInSecond), sender);

		// commit() writes synchronously, so the new serial is saved before the method returns.
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putInt("LocalNotiSN", mLocalNotiSN);
		editor.commit();
	}

	public void removeAllLocalNoti() {
		Context context = getMainActivity().getApplicationContext();
		Intent alarmIntent = new Intent(context, AlarmReceiver.class);
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		
		// 걸린 알람을 모두 취소한다.
		for (int n = mLocalNotiSN - mLastLocalNotiSN; n > 0; --n) {
			mLastLocalNotiSN++;
			PendingIntent sender = PendingIntent.getBroadcast(context, mLastLocalNotiSN, alarmIntent, 0);
			am.cancel(sender);
		}

		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putInt("LastLocalNotiSN", mLastLocalNotiSN);
		editor.commit();
	}
	
	/**
	 * Opens the gallery picker; the chosen image goes on to cropPhoto through
	 * filterActivityResult.
	 */
	public void selectPhoto(int width, int height ) {
		mCropWidth = width;
		mCropHeight = height;
		Intent i = new Intent(Intent.ACTION_PICK);
		i.setType("vnd.android.cursor.dir/image");
		i.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		mMainActivity.startActivityForResult(i, REQUEST_SELECT_PHOTO);
	}

	public void takePhoto(int width, int height) {
		mCropWidth = width;
		mCropHeight = height;
		Random random = new Random();
		// A random suffix in [0, Integer.MAX_VALUE) names the capture file in the root of external
		// storage.
		int randomNum = random.nextInt(Integer.MAX_VALUE);
		mTakePhotoFile = new File(Environment.getExternalStorageDirectory(), String.format("PatiFriendsTakeProfile%d.jpg", randomNum));
		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTakePhotoFile));
		mMainActivity.startActivityForResult(i, REQUEST_TAKE_PHOTO);
	}

	/**
	 * Requests a 1:1 crop scaled to width×height. "return-data" makes the cropper return the
	 * bitmap in the result's "data" extra, which the REQUEST_CROP_IMAGE case reads.
	 */
	private void cropPhoto(Uri uri, int width, int height) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		getMainActivity().startActivityForResult(intent, REQUEST_CROP_IMAGE);
	}

	/**
	 * Returns true when the request code belongs to this class, meaning the result was consumed,
	 * and false otherwise so the host can handle it. The photo chain runs select or take, then
	 * crop, then profile.jpg, then onSelectPhotoResult(true). Each cancel or failure along the way
	 * reports false.
	 */
	public boolean filterActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_SELECT_PHOTO:
			if (resultCode == Activity.RESULT_OK) {
				cropPhoto(data.getData(), mCropWidth, mCropHeight);
			} else {
				mInterfaceObj.onSelectPhotoResult(false);
			}
			return true;
		case REQUEST_TAKE_PHOTO:
			if (resultCode == Activity.RESULT_OK) {
				cropPhoto(Uri.fromFile(mTakePhotoFile), mCropWidth, mCropHeight);
			} else {
				mInterfaceObj.onSelectPhotoResult(false);
			}
			return true;
		case REQUEST_CROP_IMAGE:
			// 크롭을 할 때 찍은 임시파일을 삭제한다.
			if (mTakePhotoFile != null && mTakePhotoFile.exists()) {
				mTakePhotoFile.delete();
			}

			if (resultCode == Activity.RESULT_OK) {
				try {
					Bitmap photo = (Bitmap) data.getExtras().getParcelable(
							"data");
					// Overwrites profile.jpg in internal storage at JPEG quality 70. Missing extras
					// end up in the catch, and a null bitmap returns before the file is opened;
					// both report failure.
					if (photo == null) {
						mInterfaceObj.onSelectPhotoResult(false);
						return true;
					}
					FileOutputStream filestream = new FileOutputStream(
							getMainActivity().getFilesDir() + "/profile.jpg");
					photo.compress(Bitmap.CompressFormat.JPEG, 70, filestream);
					filestream.close();
					mInterfaceObj.onSelectPhotoResult(true);
				} catch (Exception ex) {
					mInterfaceObj.onSelectPhotoResult(false);
				}
			} else {
				mInterfaceObj.onSelectPhotoResult(false);
			}
			return true;
			case REQUEST_PURCHASE_ITEM:
			    boolean billingResult = (resultCode == Activity.RESULT_OK);
                // The transaction id is null when no result intent came back.
                String transactionId = (data != null) ? data.getStringExtra("transactionId") : null;
                mInterfaceObj.onPurchaseItemResult(billingResult, transactionId);
                return true;
            case REQUEST_SEND_MMS:          
                // Success means only RESULT_OK from the sending activity.
                mInterfaceObj.onSendMMSResult(resultCode == Activity.RESULT_OK);                
                return true;
		default:
			return false;
		}
	}

	/**
	 * Picks the most accurate last-known fix among enabled providers. The starting accuracy of
	 * 10000 m means a fix must be better than that to count. For example, GPS at 20 m beats
	 * network at 500 m. location needs at least two slots, takes latitude then longitude, and is
	 * left untouched when false is returned.
	 */
	public boolean getLocation(double[] location) {
		double longitude = 0, latitude = 0;
		float accuracy = 10000;
		LocationManager locMgr = (LocationManager) mMainActivity
				.getSystemService(Context.LOCATION_SERVICE);
		List<String> providers = locMgr.getProviders(true);
		for (String provider : providers) {
			Location loc = locMgr.getLastKnownLocation(provider);
			if (loc != null && accuracy > loc.getAccuracy()) {
				accuracy = loc.getAccuracy();
				latitude = loc.getLatitude();
				longitude = loc.getLongitude();
			}
		}
		if (accuracy < 10000) {
			location[0] = latitude;
			location[1] = longitude;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The lookup runs on a separate thread named "ReverseGeoCoding", and the callback is invoked
	 * on that thread, not the UI thread.
	 */
	public void revGeoCoding(final int requestId, final double latitude,
			final double longitude) {
		// thread to make HTTP Non blocking
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Geocoder gcd = new Geocoder(mMainActivity, Locale.ENGLISH);
					// An empty result list makes get(0) throw, which lands in the catch and
					// reports null, as any other failure does.
					Address addressObj = gcd.getFromLocation(latitude,
							longitude, 1).get(0);
					// Formatted as "Locality, Country" with English names because of
					// Locale.ENGLISH.
					String str = addressObj.getLocality() + ", " + addressObj.getCountryName();
					mInterfaceObj.onRevGeoCodingResult(requestId, str);
				} catch (Exception ex) {
					mInterfaceObj.onRevGeoCodingResult(requestId, null);
				}
			}

		}, "ReverseGeoCoding").start();
	}

	public void startWebPage(String url) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		mMainActivity.startActivity(i);
	}

	public boolean isApplicationInstalled(String packageName) {
	    boolean app_installed;
	    PackageManager pm = mMainActivity.getPackageManager();
	    
	    try {
	        // Only whether the lookup throws matters; the returned info is discarded.
	        pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
	        app_installed = true;
	    } catch (PackageManager.NameNotFoundException e) {
	        app_installed = false;
	    }
	    
	    return app_installed;
	}
	
    public void setAppId(String appId) {
        mAppId = appId;
    }

    public void purchaseItem(String productId, String transactionId) {
        if (getPackageName().endsWith("SJLGCOFFEE")) {
        }
    }

    public boolean getSMSAvailability() {
        TelephonyManager telManager = (TelephonyManager) mMainActivity
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Availability is judged only by whether the SIM state is READY.
        return telManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * The receiver is registered for every send, under an action of that send's own, and removes
     * itself after its first broadcast. A send that never reports back leaves it registered.
     */
    public void sendSMS(String receiver, String text) {
        // Pre-increment makes the first action "SENT_SMS_ACTION1". Request code 0 is shared, but
        // the distinct actions keep the PendingIntents and receivers of separate sends apart.
        String action = "SENT_SMS_ACTION" + (++mSentSmsCount);
        PendingIntent sentPI = PendingIntent.getBroadcast(mMainActivity, 0, new Intent(action), 0);
        // 전송 결과를 한 번 받고 나면 리시버를 해제한다.
        mMainActivity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The result code is the one set on the sent broadcast. No delivery intent is
                // passed, so only the send step is reported.
                mInterfaceObj.onSendSMSResult(getResultCode() == Activity.RESULT_OK);
                mMainActivity.unregisterReceiver(this);
            }
        }, new IntentFilter(action));
        SmsManager sms = SmsManager.getDefault();
        sms.sendTextMessage(receiver, null, text, sentPI, null);
    }

    /**
     * True means only that the send activity was started; the real outcome arrives later through
     * onSendMMSResult via REQUEST_SEND_MMS.
     */
    public boolean sendMMS(String receiver, String title, String text, String uri) {
        try {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.addCategory(Intent.CATEGORY_DEFAULT);
            i.putExtra("address", receiver);
            i.putExtra("exit_on_sent", true);
            i.putExtra("subject", title);
            i.putExtra("sms_body", text);
            i.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
            i.setType("image/*");
            getMainActivity().startActivityForResult(i, REQUEST_SEND_MMS);
            return true;
        } catch (Exception e) {
            Log.d("mms", e.getMessage());
            return false;
        }
    }

    public boolean sendKakaoLink(String url, String msg, String appName) {
        try {
            String appId = mMainActivity.getPackageName();
            // A failing version lookup or link call makes the method return false.
            String appVer = mMainActivity.getPackageManager().getPackageInfo(appId, 0).versionName;
            KakaoLink kakaoLink = KakaoLink.getLink(mMainActivity);
            kakaoLink.openKakaoLink(mMainActivity, url, msg, appId, appVer, appName, "UTF-8");
            return true;
        } catch (Exception e) {
            return false;
        }
    }
	
	public void setPushConnectionInfo(String url, String id, String password) {
	}
	
	public void setLaunchInfo(JSONObject data) {
		intentData = data;
	}
	
	public String getLaunchInfo() {
		// Launch data stays until removeLaunchInfo; without it the method returns "".
		return intentData == null ? "" : intentData.toString();
	}
	
	public void removeLaunchInfo() {
		intentData = null;
	}
	
	/**
	 * Allows only ASCII letters, digits and Hangul syllables U+AC00–U+D7A3, and returns at the
	 * first other character. Hangul syllables are OTHER_LETTER and weigh 3, the rest weigh 2, and
	 * the total must be 6 to 18. For example, "abc" is 6 (ok), "ab" is 4 (short), six syllables
	 * are 18 (ok) and seven are 21 (long). An empty nickname is 0, so it is "nickname short".
	 */
	public String checkNicknameValidity(String nickname) {
		int n = 0;
		for (int i = 0; i < nickname.length(); i++) {
			// 영숫자와 한글만 쓰도록 한다.
			char c = nickname.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') ||
				(c >= '0' && c <= '9') || (c >= 0xac00 && c <= 0xd7a3)) {
			} else {
				return "invalid nickname";
			}
			if (Character.getType(nickname.charAt(i)) == Character.OTHER_LETTER) {
				n += 3;
			} else {
				n += 2;
			}
		}
		if (n < 6) {
			return "nickname short";
		} else if (n > 18) {
			return "nickname long";
		} else {
			return "ok";
		}
	}
	
	public void sendEmail(String receiver, String subject, String text) {
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("plain/text");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] {receiver});
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// A chooser makes the user pick the mail app each time.
		mMainActivity.startActivity(Intent.createChooser(intent, "문의하기"));
	}

	public void unregisterGCM() {
		BaiduPushService.unregister(mMainActivity);
	}
	
	// 바이두 푸시 서비스에 가입한다.
    public void registerBaiduPushService() {
		BaiduPushService.register(mMainActivity, this);
    }

    public boolean addImageToAlbum(String imagePath) {
    	boolean bret;
    	try {
			// Only a missing file is turned into false; other exceptions pass to the caller.
			MediaStore.Images.Media.insertImage(mMainActivity.getContentResolver(), imagePath, "아이러브커피", "");
			bret = true;
    	} catch (FileNotFoundException e) {
    		bret = false;
		}
    	
    	return bret;
    }

    /**
     * A second call while the lock is held does nothing, so calls do not nest. A partial lock
     * keeps the CPU running while the screen may be off.
     */
    public void beginBackgroundTask() {
		if (mWakeLock == null) {
			PowerManager pm = (PowerManager)mMainActivity.getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getSimpleName());
			mWakeLock.acquire();
		}
    }
    
    /**
     * Acts only while a lock is held. After releasing it, if PatiService reports the main activity
     * as not in the foreground, it posts an immediate local notification through pubLocalNoti.
     */
    public void endBackgroundTask() {
		if (mWakeLock != null) {
			mWakeLock.release();
			mWakeLock = null;
			// 만약 메인화면이 보이지 않는다면 다운로드가 완료되었다고 알람을 올린다.
			if (!PatiService.getIsMainActivityForeground()) {
				JSONObject json = new JSONObject();
				try {
					json.put("title", mMainActivity.getResources().getString(R.string.app_name));
					json.put("msg", mMainActivity.getResources().getString(R.string.download_complete));
				} catch (JSONException e) {
				}
				
				String content = json.toString();
				pubLocalNoti(content, 0.0);
			}
		}
    }
    
	/**
	 * mInterfaceObj must be set before these forwarding callbacks fire.
	 */
	public void onGCMRegistered(String regId) {
		// GCM 등록절차가 끝났다.
		mInterfaceObj.onGCMRegistered(regId);
	}

	public void onRemoteNotificationReceived(String data) {
		// 노티를 받았다
		mInterfaceObj.onRemoteNotificationReceived(data);
	}

	public void onBaiduPushServiceRegistered(String channelId, String userId) {
	}
	
	// 360 API Call
	public void set360AccessToken(String accessToken) {
		cn360API.setAccessToken(accessToken);
	}

	public void set360RefreshToken(String refreshToken) {
		cn360API.setRefreshToken(refreshToken);
	}

	public void setUID(String uid) {
		cn360API.setUID(uid);
	}

	public void set360UserName(String userName) {
		cn360API.setUserName(userName);
	}

	public void login360() {
		cn360API.login(true);
	}

	public void logout360() {
		cn360API.logout();
	}

	public void get360Friend() {
		cn360API.getGameFriend();
	}

	public void get360InvitableList() {
		cn360API.getInvitableList();
	}

	public void invite360Friend(String phone, String qid, String message, String weiboNick, String weiboId){
		cn360API.inviteFriend(phone, qid, message, weiboNick, weiboId);
	}

	public void add360Friend() {
		cn360API.addFriend();
	}

	public void getSinaWeiboFriendList() {
		cn360API.getSinaWeiboFriendList();
	}

	public void purchaseItemFor360(int price, String productName,
			String productId, String notiURL) {
		cn360API.pay(price, productName, productId, notiURL);
	}

	public void postSinaWeibo(String photo, String description) {
		// Passes description before photo, the reverse of this method's own parameter order.
		cn360API.postSinaWeibo(description, photo);
	}

	public void checkWeiboBinded(){
	    cn360API.checkWeiboBinded();
	}
	
	public void open360GameFriend(String message) {
		cn360API.openGameFriend(message);
	}

	public void upload360GameScore(int score) {
		cn360API.uploadGameScore(score);
	}
}
