package com.qihoo.gamecenter.sdk.plugin;

/** The platform server's addresses. */
final class UrlBuilder {
	static final String BASE_URL = "http://openapi.gamecenter.example";

	static String buildLoginUrl() {
		return BASE_URL + "/user/login";
	}

	static String buildTokenLoginUrl() {
		return BASE_URL + "/user/token_login";
	}

	static String buildAuthCodeUrl() {
		return BASE_URL + "/oauth/authorize";
	}

	static String buildAppStoreVersionUrl() {
		return BASE_URL + "/appstore/min_version";
	}

	static String buildInviteListUrl() {
		return BASE_URL + "/invite/list";
	}

	static String buildInviteInfoUrl() {
		return BASE_URL + "/invite/info";
	}

	static String buildRecommendUserUrl() {
		return BASE_URL + "/user/recommend";
	}

	static String buildFunctionUrl(int functionCode) {
		return BASE_URL + "/function/" + functionCode;
	}
}
