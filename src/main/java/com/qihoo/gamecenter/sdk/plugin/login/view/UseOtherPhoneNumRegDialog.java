/*
 * The view key is "register_" plus the type, so type "nosim" gives "register_nosim". The type
 * stays public for readers, while the intent and the layer go unused.
 */
package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.plugin.LoginLayer;
import com.qihoo.gamecenter.sdk.plugin.LoginView;

/** The register screen of one type: "nosim", "nophonenum" or "360register". */
public class UseOtherPhoneNumRegDialog extends LoginView {
	public final String type;

	public UseOtherPhoneNumRegDialog(Activity activity, String insdkVersion, Intent intent, LoginLayer layer, String type) {
		super(activity, "register_" + type);
		this.type = type;
	}
}
