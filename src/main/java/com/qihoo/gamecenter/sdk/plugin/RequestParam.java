package com.qihoo.gamecenter.sdk.plugin;

/** One name/value parameter of an HTTP request. */
final class RequestParam {
	/**
	 * value is null when the intent lacks that extra.
	 */
	final String name;
	final String value;

	RequestParam(String name, String value) {
		this.name = name;
		this.value = value;
	}
}
