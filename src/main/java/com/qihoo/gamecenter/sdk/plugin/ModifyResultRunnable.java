package com.qihoo.gamecenter.sdk.plugin;

/** Hands the modification's result to the task's callback. */
final class ModifyResultRunnable implements Runnable {
	final UserInfoModifyTask task;
	final String result;

	ModifyResultRunnable(UserInfoModifyTask task, String result) {
		this.task = task;
		this.result = result;
	}

	@Override
	public final void run() {
		// result may be null, as ModifyUserInfoListener allows.
		task.callback.onModifyResult(result);
	}
}
