/*
 * Logs in through the device's account service when one resolves. connect shows the login input
 * screen (state 2) and binds the service, and onServiceReady fills the input dialog's account list
 * from the service's users; a missing service or dialog leaves the list as it is, and a remote
 * failure is only logged.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.os.RemoteException;

/**
 * The device's account service, where it is installed: its accounts are listed in the login input.
 */
final class PrimaryConnectionTask extends ConnectionTask implements AccountServiceListener {
	PrimaryConnectionTask(LoginLayer layer) {
		super(layer);
	}

	@Override
	final boolean isAvailable() {
		return AccountServiceConnector.resolve(layer.activity) != null;
	}

	@Override
	final boolean connect() {
		layer.switchState(2, null);
		new AccountServiceConnector(layer.activity, layer.intent, layer.accountController).connect(this);
		// Always reports success; the accounts arrive later through onServiceReady.
		return true;
	}

	@Override
	public final void onServiceReady(AccountService service) {
		try {
			if (service != null && layer.loginInputDialog != null) {
				layer.loginInputDialog.updateAccountList(layer.accountController.parseUserList(service.getUserList()));
			}
		} catch (RemoteException e) {
			LoginLog.error("LoginLayer", "account service failed", e);
		}
	}

	@Override
	public final void onAccountDisconnected() {
	}
}
