/*
 * Looks up resource ids by name in the given context's own package; getIdentifier returns 0 when
 * no resource of that name and type exists, so callers get 0 for a missing name.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;

/** Finds the app's resources by name. */
final class ResourceUtil {
	static int getStringId(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}

	static int getLayoutId(Context context, String name) {
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}

	static int getViewId(Context context, String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}
}
