package com.patigames.milc4china360;

import com.mivivo.platform.PatiFriendsInterfaceForCpp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

/**
 * Stand-in for the game's native C++ engine under Robolectric: each native callback of
 * PatiFriendsInterfaceForCpp that a test reaches is recorded with its engine pointer, its
 * arguments and the thread it ran on, for tests to read.
 */
@Implements(PatiFriendsInterfaceForCpp.class)
public class ShadowGameEngine {
	public static final class Call {
		public final String method;
		public final long pointer;
		public final List<Object> args;
		public final String thread;

		Call(String method, long pointer, Object[] args) {
			this.method = method;
			this.pointer = pointer;
			this.args = Arrays.asList(args);
			this.thread = Thread.currentThread().getName();
		}

		public Object arg(int index) {
			return args.get(index);
		}
	}

	private static final List<Call> sCalls = new ArrayList<Call>();

	public static void reset() {
		synchronized (sCalls) {
			sCalls.clear();
		}
	}

	/** The calls recorded so far for the method, e.g. "nativeOnSendSMSResult". */
	public static List<Call> calls(String method) {
		List<Call> found = new ArrayList<Call>();
		synchronized (sCalls) {
			for (Call call : sCalls) {
				if (call.method.equals(method)) {
					found.add(call);
				}
			}
		}
		return found;
	}

	/** Runs the main looper and waits up to ten seconds for the first call of the method. */
	public static Call await(String method) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			List<Call> found = calls(method);
			if (!found.isEmpty()) {
				return found.get(0);
			}
			Thread.sleep(10);
		}
		throw new AssertionError("the engine got no " + method);
	}

	private static void record(String method, long pointer, Object... args) {
		synchronized (sCalls) {
			sCalls.add(new Call(method, pointer, args));
		}
	}

	@Implementation
	protected static void nativeOnSelectPhotoResult(long pointer, boolean success) {
		record("nativeOnSelectPhotoResult", pointer, success);
	}

	@Implementation
	protected static void nativeOnSendSMSResult(long pointer, boolean success) {
		record("nativeOnSendSMSResult", pointer, success);
	}

	@Implementation
	protected static void nativeOnSendMMSResult(long pointer, boolean success) {
		record("nativeOnSendMMSResult", pointer, success);
	}

	@Implementation
	protected static void nativeOnRevGeoCodingResult(long pointer, int requestId, String result) {
		record("nativeOnRevGeoCodingResult", pointer, requestId, result);
	}

	@Implementation
	protected static void nativeOnRemoteNotificationReceived(long pointer, String data) {
		record("nativeOnRemoteNotificationReceived", pointer, data);
	}

	@Implementation
	protected static void nativeOnGot360AuthCode(long pointer, boolean success, String result) {
		record("nativeOnGot360AuthCode", pointer, success, result);
	}

	@Implementation
	protected static void nativeOnLogoutFrom360(long pointer, boolean success, String result) {
		record("nativeOnLogoutFrom360", pointer, success, result);
	}

	@Implementation
	protected static void nativeOnGet360Friend(long pointer, boolean success, String result) {
		record("nativeOnGet360Friend", pointer, success, result);
	}

	@Implementation
	protected static void nativeOnGet360InvitableList(long pointer, boolean success, String result) {
		record("nativeOnGet360InvitableList", pointer, success, result);
	}

	@Implementation
	protected static void nativeOnAdd360Friend(long pointer, boolean success, String result) {
		record("nativeOnAdd360Friend", pointer, success, result);
	}

	@Implementation
	protected static void nativeOnGet360InviteResult(long pointer, boolean success, String result) {
		record("nativeOnGet360InviteResult", pointer, success, result);
	}

	@Implementation
	protected static void nativeOnGetSinaWeiboFriendList(long pointer, boolean success, String result) {
		record("nativeOnGetSinaWeiboFriendList", pointer, success, result);
	}

	@Implementation
	protected static void nativeOnOpen360GameFriend(long pointer, boolean success, String result) {
		record("nativeOnOpen360GameFriend", pointer, success, result);
	}

	@Implementation
	protected static void nativeOnUpload360GameScore(long pointer, boolean success, String result) {
		record("nativeOnUpload360GameScore", pointer, success, result);
	}

	@Implementation
	protected static void nativeOnPostSinaWeibo(long pointer, boolean success, String result) {
		record("nativeOnPostSinaWeibo", pointer, success, result);
	}

	@Implementation
	protected static void nativeOnCheckWeiboBinded(long pointer, boolean binded) {
		record("nativeOnCheckWeiboBinded", pointer, binded);
	}
}
