package com.qihoo.gamecenter.account;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stand-in for the device's account service (another app that holds the accounts signed in on the
 * device): a binder that answers the list of accounts it was given, each as JSON
 * {"qid", "username", "access_token"}.
 */
public class DeviceAccountService extends Binder {
	public static final String ACTION = "com.qihoo.gamecenter.action.ACCOUNT_SERVICE";
	private static final String DESCRIPTOR = "com.qihoo.gamecenter.IAccountService";

	private final String[] accounts;

	public DeviceAccountService(String... accounts) {
		this.accounts = accounts;
	}

	@Override
	protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		if (code != IBinder.FIRST_CALL_TRANSACTION) {
			return super.onTransact(code, data, reply, flags);
		}
		data.enforceInterface(DESCRIPTOR);
		reply.writeNoException();
		reply.writeStringArray(accounts);
		return true;
	}
}
