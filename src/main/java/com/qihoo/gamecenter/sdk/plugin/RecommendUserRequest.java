/*
 * Posts the account's access token to the recommend-user address and returns the reply as the HTTP
 * client gives it; fetch runs the request on the calling thread.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/** Asks the server for users to recommend to the account. */
final class RecommendUserRequest {
	final Context context;

	RecommendUserRequest(Context context) {
		this.context = context;
	}

	String fetch(Intent intent) {
		List<RequestParam> params = new ArrayList<RequestParam>();
		params.add(new RequestParam("access_token", intent.getStringExtra("access_token")));
		return HttpClientFactory.create(context, ViewUtil.getHttpOption()).post(params, UrlBuilder.buildRecommendUserUrl());
	}
}
