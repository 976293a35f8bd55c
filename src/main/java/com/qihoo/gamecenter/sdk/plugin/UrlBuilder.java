/*
 * Builds request addresses for the platform server and the weibo API by joining a base with a
 * path. Values supplied by the caller go through encode; endpoints such as login or headshot carry
 * no query here and get their parameters elsewhere.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.Intent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** The platform server's addresses, and weibo's. */
final class UrlBuilder {
	static final String BASE_URL = "http://openapi.gamecenter.example";
	static final String WEIBO_API_URL = "https://api.weibo.com/2";

	/**
	 * URL-encodes a value as UTF-8 and turns null into an empty string; Java guarantees UTF-8
	 * support, so the exception is not expected to occur.
	 */
	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The 360 login with a weibo token, for the app of the intent. */
	static String buildWeiboLoginUrl(String accessToken, String uid, Intent intent) {
		// The client id is the app key read from the intent, and it is encoded like the token and
		// uid, so a token "a b" becomes "a+b".
		return BASE_URL + "/user/weibo_login?access_token=" + encode(accessToken) + "&uid=" + encode(uid)
				+ "&client_id=" + encode(IntentUtil.getAppKey(intent));
	}

	static String buildModifyUserNameUrl(String userName, Intent intent) {
		return BASE_URL + "/user/modify_name?name=" + encode(userName) + "&client_id=" + encode(IntentUtil.getAppKey(intent));
	}

	static String buildModifyNickUrl(String nick, Intent intent) {
		return BASE_URL + "/user/modify_nick?nick=" + encode(nick) + "&client_id=" + encode(IntentUtil.getAppKey(intent));
	}

	static String buildHeadShotUrl() {
		return BASE_URL + "/user/headshot";
	}

	static String buildWeiboUserInfoUrl(String accessToken, String uid) {
		return WEIBO_API_URL + "/users/show.json?access_token=" + encode(accessToken) + "&uid=" + encode(uid);
	}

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

	/**
	 * The function code becomes a path segment, so code 2 gives BASE_URL + "/function/2".
	 */
	static String buildFunctionUrl(int functionCode) {
		return BASE_URL + "/function/" + functionCode;
	}
}
