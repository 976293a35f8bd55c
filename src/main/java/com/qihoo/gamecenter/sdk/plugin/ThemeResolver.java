/*
 * Gives the login screens one fixed colour as their background; getInstance builds a new resolver
 * on each call and getBackground ignores both its arguments.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/** The login screens' background: a plain placeholder colour. */
final class ThemeResolver {
	static ThemeResolver getInstance(Activity activity) {
		return new ThemeResolver();
	}

	Drawable getBackground(int orientation, String insdkVersion) {
		return new ColorDrawable(0xFF20354A);
	}
}
