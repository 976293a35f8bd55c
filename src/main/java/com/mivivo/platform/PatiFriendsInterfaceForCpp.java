/*
 * Forwards platform callback results into native code. Each callback copies its arguments into an
 * anonymous Runnable and queues it on the game's GLSurfaceView. That Runnable then calls the
 * matching static native method, passing the stored native pointer first. The constructor records
 * the pointer and registers the object with the PatiFriends singleton, so results reach native
 * code only after construction. Every callback goes through queueEvent, so native handlers run on
 * the GL render thread, not on the thread that delivered the result, and they run in the order
 * they were queued.
 */
package com.mivivo.platform;

import android.opengl.GLSurfaceView;

import com.patigames.milc4china360.R;

public class PatiFriendsInterfaceForCpp implements PatiFriendsInterface {

	/**
	 * cppCallbackPointer is kept as an opaque long and never read or changed in Java. Every queued
	 * Runnable hands it back to native code as is, so whatever it refers to on the native side has
	 * to stay valid until all queued events have run.
	 */
	public PatiFriendsInterfaceForCpp(long cppCallbackPointer) {
		mInterfaceObj = cppCallbackPointer;
		
		// Registration comes after the pointer is stored, so a callback that PatiFriends delivers
		// through this object already has a valid pointer to pass on.
		PatiFriends.getInstance().setInterfaceObj(this);
	}

	/**
	 * The view is looked up through the main activity on every call instead of being cached, so
	 * each callback targets the surface view the activity holds at that moment. Callbacks
	 * therefore need the activity's current layout to contain test_demo_gl_surfaceview when they
	 * arrive.
	 */
	private GLSurfaceView getView() {
		return (GLSurfaceView) PatiFriends.getInstance().getMainActivity()
				.findViewById(R.id.test_demo_gl_surfaceview);
	}

	@Override
	public void onSelectPhotoResult(final boolean success) {
		// queueEvent only enqueues the Runnable for the GL thread and returns at once, so this
		// method does not wait for native code. success is final so the anonymous class can
		// capture its value.
		getView().queueEvent(new Runnable() {
			@Override
			public void run() {
				// Runs later on the GL thread. The static native method gets no Java object, so
				// mInterfaceObj is its only link back to the native listener.
				nativeOnSelectPhotoResult(mInterfaceObj, success);
			}

		});
	}

	@Override
	public void onPurchaseItemResult(final boolean success, final String sku) {
		// Same pattern as the photo result: the boolean and the sku string are captured and
		// forwarded unchanged, and nothing here checks or parses sku.
		getView().queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeOnPurchaseItemResult(mInterfaceObj, success, sku);
			}

		});
	}
	
	@Override
	public void onPurchaseItemResultGoogleApple(final boolean success, final String sku, final String purchaseInfo) {
		// purchaseInfo is passed as a third value after sku. The Java side does not look inside
		// it, so its format is defined by whoever calls this method and by the native handler.
		getView().queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeOnPurchaseItemResultGoogleApple(mInterfaceObj, success, sku, purchaseInfo);
			}

		});
	}
	
	@Override
	public void onPurchaseItemNotify(final String params) {
		// params goes to native code untouched. This callback carries no success flag, unlike the
		// other purchase callbacks.
		getView().queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeOnPurchaseItemNotify(mInterfaceObj, params);
			}

		});
	}

	@Override
	public void onSendSMSResult(final boolean success) {
		getView().queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeOnSendSMSResult(mInterfaceObj, success);
			}

		});
	}

	@Override
	public void onSendMMSResult(final boolean success) {
		// The SMS and MMS callbacks differ only in which native method they reach. Both forward a
		// single boolean.
		getView().queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeOnSendMMSResult(mInterfaceObj, success);
			}

		});
	}

	@Override
	public void onRevGeoCodingResult(final int errCode, final String result) {
		// errCode is an int passed straight through. Java does not branch on it, so result is
		// delivered even when errCode signals an error, and the native side has to check both.
		getView().queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeOnRevGeoCodingResult(mInterfaceObj, errCode, result);
			}

		});
	}
	
	@Override
	public void onSignupSuccess(final int accountId, final String imei) {
		// accountId and imei reach native code in the same order they are received. The fail
		// callbacks below forward only imei, with no account id.
		getView().queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeOnSignupSuccess(mInterfaceObj, accountId, imei);
			}

		});
	}
	
	@Override
	public void onSignupFail(final String imei) {
		getView().queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeOnSignupFail(mInterfaceObj, imei);
			}

		});
	}
	
	@Override
	public void onLoginSuccess(final int accountId, final String imei) {
		getView().queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeOnLoginSuccess(mInterfaceObj, accountId, imei);
			}

		});
	}
	
	@Override
	public void onLoginFail(final String imei) {
		getView().queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeOnLoginFail(mInterfaceObj, imei);
			}

		});
	}

	@Override
	public void onKakaoLoginResult(final boolean success, final String token, final String url, final String profImgUrl) {
		// All four values are forwarded in declaration order: success, token, url, profImgUrl.
		// Reordering the parameters here without changing the native signature would pass the
		// strings into the wrong slots.
		getView().queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeOnKakaoLoginResult(mInterfaceObj, success, token, url, profImgUrl);
			}

		});
	}

	@Override
	public void onKakaoLogoutResult(final boolean success, final String result) {
		getView().queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeOnKakaoLogoutResult(mInterfaceObj, success, result);
			}

		});
	}

	@Override
	public void onKakaoUnregisterResult(final boolean success, final String result) {
		getView().queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeOnKakaoUnregisterResult(mInterfaceObj, success, result);
			}

		});
	}

	@Override
	public void onGetKakaoUserData(final boolean success, final String userData) {
		// userData is handed over as a single String, so any structure inside it is decoded on the
		// native side.
		getView().queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeOnGetKakaoUserData(mInterfaceObj, success, userData);
			}

		});
	}
	
	@Override
	public void onGetKakaoFriendsData(final boolean success, final String friendsData) {
		getView().queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeOnGetKakaoFriendsData(mInterfaceObj, success, friendsData);
			}

		});
	}

	@Override
	public void onKakaoInviteResult(final boolean success) {
		getView().queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeOnKakaoInviteResult(mInterfaceObj, success);
			}

		});
	}

	@Override
	public void onSendKakaoMsgWithImage(final boolean success, final String result) {
		getView().queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeOnSendKakaoMsgWithImage(mInterfaceObj, success, result);
			}

		});
	}
	
	@Override
	public void onSendKakaoPaymentResult(final String result) {
		// Only a result string is forwarded, with no success flag, so the native handler has to
		// infer the outcome from that string.
		getView().queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeOnSendKakaoPaymentResult(mInterfaceObj, result);
			}

		});
	}
	
	@Override
	public void onKakaoPoststoryResult(final boolean success) {
		getView().queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeOnKakaoPoststoryResult(mInterfaceObj, success);
			}

		});
	}
	
	@Override
	public void onLineLoginResult(final boolean success, final String token) {
		// token reaches a native parameter named result. JNI matches arguments by position, not by
		// name, so only the order has to agree.
		getView().queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeOnLineLoginResult(mInterfaceObj, success, token);
			}

		});
	}
	
	@Override
	public void onGetLineUserData(final boolean success, final String userData) {
		getView().queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeOnGetLineUserData(mInterfaceObj, success, userData);
			}

		});
	}
	
	@Override
	public void onGetLineFriendsData(final boolean success, final String friendsData) {
		getView().queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeOnGetLineFriendsData(mInterfaceObj, success, friendsData);
			}

		});
	}
	
	@Override
	public void onMigrateGuestToLine(final boolean success, final String result) {
		getView().queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeOnMigrateGuestToLine(mInterfaceObj, success, result);
			}

		});
	}
	
	@Override
	public void onSendLineMsg(final boolean success, final String result) {
		getView().queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeOnSendLineMsg(mInterfaceObj, success, result);
			}

		});
	}
	
	@Override
	public void onRegisterTimeline(final boolean success, final String result) {
		getView().queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeOnRegisterTimeline(mInterfaceObj, success, result);
			}

		});
	}
	
	@Override
	public void onMissionSticker(final boolean success, final String result) {
		getView().queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeOnMissionSticker(mInterfaceObj, success, result);
			}

		});
	}
	
	@Override
	public void onGCMRegistered(final String result) {
		// result is forwarded to the native parameter named gcmid. This is one of the few
		// callbacks with no success flag.
		getView().queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeOnGCMRegistered(mInterfaceObj, result);
			}

		});
	}
	
	@Override
	public void onRemoteNotificationReceived(final String data) {
		// data from a remote notification is queued like any other result, so it is handled on the
		// GL thread in arrival order relative to the other callbacks.
		getView().queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeOnRemoteNotificationReceived(mInterfaceObj, data);
			}

		});
	}
	
	@Override
	public void onGot360AuthCode(final boolean success, final String result) {
		// The 360 callbacks from here on all use the shape success plus one string, matching the
		// shared native signature pattern.
		getView().queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeOnGot360AuthCode(mInterfaceObj, success, result);
			}

		});
	}
	
	@Override
	public void onLogoutFrom360(final boolean success, final String result) {
		getView().queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeOnLogoutFrom360(mInterfaceObj, success, result);
			}

		});
	}
	
	@Override
	public void onGet360Friend(final boolean success, final String friendsData) {
		getView().queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeOnGet360Friend(mInterfaceObj, success, friendsData);
			}

		});
	}
	
	@Override
	public void onGet360InvitableList(final boolean success, final String invitableList) {
		getView().queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeOnGet360InvitableList(mInterfaceObj, success, invitableList);
			}

		});
	}
	
	@Override
	public void onAdd360Friend(final boolean success, final String addResult) {
		getView().queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeOnAdd360Friend(mInterfaceObj, success, addResult);
			}

		});
	}
	
	@Override
	public void onGet360InviteResult(final boolean success, final String inviteResult) {
		getView().queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeOnGet360InviteResult(mInterfaceObj, success, inviteResult);
			}

		});
	}
	
	@Override
	public void onGetSinaWeiboFriendList(final boolean success, final String friendList) {
		// This anonymous Runnable ends without the blank line used above, but it behaves the same
		// way as the others.
		getView().queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeOnGetSinaWeiboFriendList(mInterfaceObj, success, friendList);
			}
		});
	}
	
	@Override
	public void onOpen360GameFriend(final boolean success, final String openResult) {
		getView().queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeOnOpen360GameFriend(mInterfaceObj, success, openResult);
			}
		});
	}
	
	@Override
	public void onUpload360GameScore(final boolean success, final String uploadResult) {
		getView().queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeOnUpload360GameScore(mInterfaceObj, success, uploadResult);
			}
		});
	}
	
	@Override
	public void onPostSinaWeibo(final boolean success, final String postResult) {
		getView().queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeOnPostSinaWeibo(mInterfaceObj, success, postResult);
			}
		});
	}
	
	@Override
	public void onCheckWeiboBinded(final boolean binded) {
		// binded is the only argument and maps to the native parameter isBinded.
		getView().queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeOnCheckWeiboBinded(mInterfaceObj, binded);
			}
		});
	}
	
	@Override
	public void onXiaomiLoginResult(final boolean success, final String result) {
		// The Xiaomi login and logout callbacks forward success and result just like the Kakao and
		// Line pairs above.
		getView().queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeOnXiaomiLoginResult(mInterfaceObj, success, result);
			}
		});
	}
	
	@Override
	public void onXiaomiLogoutResult(final boolean success, final String result) {
		getView().queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeOnXiaomiLogoutResult(mInterfaceObj, success, result);
			}
		});
	}
	
	/**
	 * Set once in the constructor and read by every queued Runnable on the GL thread. No Java
	 * method changes it afterwards.
	 */
	private long mInterfaceObj;
	/**
	 * The native methods are static and private, so they are reachable only from the Runnables in
	 * this class. Each one is bound by JNI name lookup to a native function whose parameter list
	 * has to match this declaration exactly.
	 */
	static private native void nativeOnSelectPhotoResult(long InterfaceObj,
			boolean success);

	static private native void nativeOnPurchaseItemResult(long InterfaceObj,
			boolean success, String sku);
	
	static private native void nativeOnPurchaseItemResultGoogleApple(long InterfaceObj,
			boolean success, String sku, String purchaseInfo);
	
	/**
	 * The parameter is named param here, while the Java callback names it params. Only the
	 * position matters for the call.
	 */
	static private native void nativeOnPurchaseItemNotify(long InterfaceObj,
			String param);

	static private native void nativeOnSendSMSResult(long InterfaceObj,
			boolean success);

	static private native void nativeOnSendMMSResult(long InterfaceObj,
			boolean success);

	static private native void nativeOnRevGeoCodingResult(long InterfaceObj,
			int errCode, String result);
	
	static private native void nativeOnSignupSuccess(long InterfaceObj,
			int accountId, String imei);
	
	static private native void nativeOnSignupFail(long InterfaceObj,
			String imei);
	
	static private native void nativeOnLoginSuccess(long InterfaceObj,
			int accountId, String imei);
	
	static private native void nativeOnLoginFail(long InterfaceObj,
			String imei);

	static private native void nativeOnKakaoLoginResult(long InterfaceObj,
			boolean success, String token, String url, String profImgUrl);

	static private native void nativeOnKakaoLogoutResult(long InterfaceObj,
			boolean success, String result);

	static private native void nativeOnKakaoUnregisterResult(long InterfaceObj,
			boolean success, String result);

	static private native void nativeOnGetKakaoUserData(long InterfaceObj,
			boolean success, String result);
	
	static private native void nativeOnGetKakaoFriendsData(long InterfaceObj,
			boolean success, String result);
	
	static private native void nativeOnKakaoInviteResult(long InterfaceObj,
			boolean success);

	static private native void nativeOnSendKakaoMsgWithImage(long InterfaceObj,
			boolean success, String result);
	
	static private native void nativeOnSendKakaoPaymentResult(long InterfaceObj,
			String result);
	
	static private native void nativeOnKakaoPoststoryResult(long InterfaceObj,
			boolean success);
	
	static private native void nativeOnLineLoginResult(long InterfaceObj,
			boolean success, String result);
	
	static private native void nativeOnGetLineUserData(long InterfaceObj,
			boolean success, String result);
	
	static private native void nativeOnGetLineFriendsData(long InterfaceObj,
			boolean success, String result);

	static private native void nativeOnMigrateGuestToLine(long InterfaceObj,
			boolean success, String result);
	
	static private native void nativeOnSendLineMsg(long InterfaceObj,
			boolean success, String result);
	
	static private native void nativeOnRegisterTimeline(long InterfaceObj,
			boolean success, String result);
	
	static private native void nativeOnMissionSticker(long InterfaceObj,
			boolean success, String result);
	
	static private native void nativeOnGCMRegistered(long InterfaceObj,
			String gcmid);

	static private native void nativeOnRemoteNotificationReceived(long InterfaceObj,
			String data);

	static private native void nativeOnGot360AuthCode(long InterfaceObj,
			boolean success, String result);
	
	static private native void nativeOnLogoutFrom360(long InterfaceObj,
			boolean success, String result);
	
	static private native void nativeOnGet360Friend(long InterfaceObj,
			boolean success, String result);
	
	static private native void nativeOnGet360InvitableList(long InterfaceObj,
			boolean success, String result);
	
	static private native void nativeOnAdd360Friend(long InterfaceObj,
			boolean success, String result);
	
	static private native void nativeOnGet360InviteResult(long InterfaceObj,
			boolean success, String result);
	
	static private native void nativeOnGetSinaWeiboFriendList(long InterfaceObj,
			boolean success, String result);
	
	static private native void nativeOnOpen360GameFriend(long InterfaceObj,
			boolean success, String result);
	
	static private native void nativeOnUpload360GameScore(long InterfaceObj,
			boolean success, String result);
	
	static private native void nativeOnPostSinaWeibo(long InterfaceObj,
			boolean success, String result);
	
	/**
	 * This one is wrapped differently from its neighbours, but it is still a static native method
	 * taking the pointer and then one boolean.
	 */
	static private native void nativeOnCheckWeiboBinded(
			long InterfaceObj, boolean isBinded);
	
	static private native void nativeOnXiaomiLoginResult(long InterfaceObj,
			boolean success, String result);
	
	/**
	 * The last native entry point. Adding a callback means adding a method like this, a queueEvent
	 * wrapper above, and a matching native implementation.
	 */
	static private native void nativeOnXiaomiLogoutResult(long InterfaceObj,
			boolean success, String result);

}
