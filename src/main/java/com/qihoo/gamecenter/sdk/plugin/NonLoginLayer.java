/*
 * Installs an OfflineLoginControl in the host's activity by calling its setActivityControl method
 * through reflection, keeping the request's intent in a field.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;

/** The login layer's offline counterpart: it sets OfflineLoginControl in the host's activity. */
final class NonLoginLayer implements LoginEventListener {
	Intent intent;

	@Override
	public final void run(ActivityControlInterface activityControl, int requestCode, Intent intent) {
		this.intent = intent;
		try {
			// getDeclaredMethod finds only a method declared on the object's own class, not an
			// inherited one; any lookup or invocation failure is logged and nothing is installed.
			activityControl.getClass().getDeclaredMethod("setActivityControl", ActivityControlInterface.class)
					.invoke(activityControl, new OfflineLoginControl(this, activityControl));
		} catch (Exception e) {
			LoginLog.error("NonLoginLayer", "setActivityControl failed", e);
		}
	}
}
