package com.qihoo.gamecenter.sdk.plugin;

import java.util.List;

/** One request to the platform server: its address and its parameters. */
final class RequestEntity {
	final String url;
	/**
	 * Both are kept as given; the list is not copied.
	 */
	final List<RequestParam> params;

	RequestEntity(String url, List<RequestParam> params) {
		this.url = url;
		this.params = params;
	}
}
