package com.qihoo.gamecenter.sdk.plugin;

/** Resolves the plug-in's texts; the texts are kept out of this source, so it answers the name. */
final class StringResolver {
	static String getString(String id) {
		// The id is returned as the text; "bind_weibo_dlg_title" shows as itself.
		return id;
	}
}
