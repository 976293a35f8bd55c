package com.qihoo.gamecenter.sdk.plugin;

/** The platform server's addresses. */
final class UrlBuilder {
	static final String BASE_URL = "http://openapi.gamecenter.example";

	static String buildLoginUrl() {
		return BASE_URL + "/user/login";
	}

	static String buildFunctionUrl(int functionCode) {
		return BASE_URL + "/function/" + functionCode;
	}
}
