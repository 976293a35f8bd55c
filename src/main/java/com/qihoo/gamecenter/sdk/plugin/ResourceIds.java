package com.qihoo.gamecenter.sdk.plugin;

/** The names of the plug-in's texts, resolved by StringResolver. */
final class ResourceIds {
	/**
	 * Each constant equals its own name, which StringResolver shows as the text.
	 */
	static final String network_not_connected = "network_not_connected";
	static final String bind_weibo_dlg_title = "bind_weibo_dlg_title";
	static final String bind_weibo_dlg_content = "bind_weibo_dlg_content";
	static final String weibo_expire_dlg_title = "weibo_expire_dlg_title";
	static final String weibo_expire_dlg_text = "weibo_expire_dlg_text";
}
