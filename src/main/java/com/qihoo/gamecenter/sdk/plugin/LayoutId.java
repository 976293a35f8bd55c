package com.qihoo.gamecenter.sdk.plugin;

/** The ids of the plug-in's own layouts. */
enum LayoutId {
	/**
	 * MAIN_LAYOUT_ID is the only constant this enum holds.
	 */
	MAIN_LAYOUT_ID
}
