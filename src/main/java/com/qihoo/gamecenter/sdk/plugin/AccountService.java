package com.qihoo.gamecenter.sdk.plugin;

import android.os.RemoteException;

/** The device's account service (another app): the accounts signed in on the device. */
interface AccountService {
	String ACTION = "com.qihoo.gamecenter.action.ACCOUNT_SERVICE";
	String DESCRIPTOR = "com.qihoo.gamecenter.IAccountService";
	/**
	 * getUserList is the interface's first call, so it uses FIRST_CALL_TRANSACTION.
	 */
	int TRANSACTION_GET_USER_LIST = android.os.IBinder.FIRST_CALL_TRANSACTION;

	/** Each account as JSON {"qid", "username", "access_token"}. */
	String[] getUserList() throws RemoteException;
}
