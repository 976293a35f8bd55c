package com.qihoo.gamecenter.sdk.plugin;

import java.util.List;

/** The accounts that can log in silently. */
final class AccountList {
	/**
	 * Only accounts whose access_token is not empty, as buildAccountList fills it.
	 */
	final List accounts;

	AccountList(List accounts) {
		this.accounts = accounts;
	}
}
