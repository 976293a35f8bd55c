/*
 * Holds a token check's outcome and the checked token so that running it later passes both to the
 * checker's callback field in one call, which must be set by then.
 */
package com.qihoo.gamecenter.sdk.plugin;

/** Hands the token check's result to the checker's callback. */
final class TokenCheckResultRunnable implements Runnable {
	final WeiboTokenChecker checker;
	final boolean valid;
	final WeiboLoginToken token;

	TokenCheckResultRunnable(WeiboTokenChecker checker, boolean valid, WeiboLoginToken token) {
		this.checker = checker;
		this.valid = valid;
		this.token = token;
	}

	@Override
	public final void run() {
		checker.callback.onTokenChecked(valid, token);
	}
}
