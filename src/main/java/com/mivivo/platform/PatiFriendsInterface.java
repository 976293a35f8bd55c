/*
 * Defines the callbacks that the game side implements to receive platform results. PatiFriends
 * calls onSelectPhotoResult, onRevGeoCodingResult, onPurchaseItemResult, onSendMMSResult,
 * onSendSMSResult, onGCMRegistered and onRemoteNotificationReceived. Results from the photo,
 * purchase and MMS flows arrive after the host passes its activity results to
 * PatiFriends.filterActivityResult.
 */
package com.mivivo.platform;

public abstract interface PatiFriendsInterface {
	public abstract void onGCMRegistered(String regId);
	public abstract void onRemoteNotificationReceived(String json);
	
	/**
	 * Each photo flow ends in one call: true after the cropped bitmap is written to profile.jpg in
	 * the app's files directory, and false on cancel, a missing bitmap or a write error.
	 */
	public abstract void onSelectPhotoResult(boolean success);
	/**
	 * Runs on the "ReverseGeoCoding" worker thread. requestId echoes the caller's value, and
	 * result is null on any failure.
	 */
	public abstract void onRevGeoCodingResult(int requestId, String result);
	
	public abstract void onLoginSuccess(int tag, String result);
	public abstract void onLoginFail(String error);
	public abstract void onSignupSuccess(int tag, String result);
	public abstract void onSignupFail(String error);

	/**
	 * receiptId is the result intent's "transactionId" extra, or null when no intent came back.
	 */
	public abstract void onPurchaseItemResult(boolean success, String receiptId);
	public abstract void onPurchaseItemResultGoogleApple(boolean success, String result, String data);
	public abstract void onPurchaseItemNotify(String data);
	
	/**
	 * True only when the send activity returned RESULT_OK.
	 */
	public abstract void onSendMMSResult(boolean success);
	
	/**
	 * Fired once per sendSMS call from its sent-status broadcast receiver.
	 */
	public abstract void onSendSMSResult(boolean success);
	
	public abstract void onMigrateGuestToLine(boolean success, String json);
	public abstract void onLineLoginResult(boolean success, String json);
	public abstract void onSendLineMsg(boolean success, String json);
	public abstract void onGetLineUserData(boolean success, String json);
	public abstract void onGetLineFriendsData(boolean success, String json);
	public abstract void onRegisterTimeline(boolean success, String json);

	public abstract void onKakaoLoginResult(boolean success, String user_id, String acccess_token, String refresh_token);
	public abstract void onKakaoLogoutResult(boolean success, String result);
	public abstract void onKakaoUnregisterResult(boolean success, String result);
	public abstract void onKakaoInviteResult(boolean success);
	public abstract void onKakaoPoststoryResult(boolean success);
	public abstract void onSendKakaoMsgWithImage(boolean success, String result);
	public abstract void onGetKakaoUserData(boolean success, String result);
	public abstract void onGetKakaoFriendsData(boolean success, String result);
	public abstract void onSendKakaoPaymentResult(String result);
	
	public abstract void onXiaomiLoginResult(boolean success, String json);
	public abstract void onXiaomiLogoutResult(boolean success, String json);
	
	public abstract void onGot360AuthCode(boolean success, String json);
	public abstract void onGet360Friend(boolean success, String json);
	public abstract void onGet360InvitableList(boolean success, String json);
	public abstract void onGet360InviteResult(boolean success, String json);
	public abstract void onAdd360Friend(boolean success, String json);
	public abstract void onGetSinaWeiboFriendList(boolean success, String json);
	public abstract void onLogoutFrom360(boolean success, String json);
	public abstract void onPostSinaWeibo(boolean success, String json);
	public abstract void onUpload360GameScore(boolean success, String json);
	public abstract void onOpen360GameFriend(boolean success, String json);
	public abstract void onCheckWeiboBinded(boolean success);
	
	public abstract void onMissionSticker(boolean success, String json);
}
