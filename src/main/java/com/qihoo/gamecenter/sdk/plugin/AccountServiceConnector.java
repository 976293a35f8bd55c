/*
 * Finds the account service by its action, binds to it and, once connected, wraps the raw binder
 * in an AccountService that marshals getUserList by hand. The listener stored by connect is told
 * when the service is ready or lost, so connect must run before any connection callback, since
 * both callbacks use that listener.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/** Binds the device's account service and talks to it through its binder. */
final class AccountServiceConnector implements ServiceConnection {
	final Context context;
	final Intent intent;
	final AccountController controller;
	/**
	 * Set on connection and cleared on disconnect; volatile so a read from another thread sees the
	 * latest value.
	 */
	volatile AccountService service;
	private AccountServiceListener listener;

	AccountServiceConnector(Context context, Intent intent, AccountController controller) {
		this.context = context;
		this.intent = intent;
		this.controller = controller;
	}

	/** The installed account service, or null. */
	static ResolveInfo resolve(Context context) {
		return context.getPackageManager().resolveService(new Intent(AccountService.ACTION), 0);
	}

	/** The listener is told once the service is bound; at once, with null, when none is installed. */
	void connect(AccountServiceListener listener) {
		this.listener = listener;
		ResolveInfo info = resolve(context);
		Intent bind = new Intent(AccountService.ACTION);
		// The bind intent names the resolved service's package and class; if none resolves or
		// bindService refuses, the listener gets null at once.
		if (info == null || !context.bindService(bind.setClassName(info.serviceInfo.packageName, info.serviceInfo.name), this, Context.BIND_AUTO_CREATE)) {
			listener.onServiceReady(null);
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, final IBinder binder) {
		service = new AccountService() {
			@Override
			public String[] getUserList() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					binder.transact(TRANSACTION_GET_USER_LIST, data, reply, 0);
					// Rethrows an exception the service wrote into the reply before the string
					// array is read.
					reply.readException();
					return reply.createStringArray();
				} finally {
					data.recycle();
					reply.recycle();
				}
			}
		};
		listener.onServiceReady(service);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		service = null;
		listener.onAccountDisconnected();
	}
}
