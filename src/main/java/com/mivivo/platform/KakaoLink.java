package com.mivivo.platform;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Sends a link through the Kakao app by starting a VIEW intent on a kakaolink: URI that carries the
 * message, the url and the sending app's id, version and name.
 */
public class KakaoLink {
	/**
	 * Each call returns a new link object; nothing is kept between calls.
	 */
	public static KakaoLink getLink(Activity activity) {
		return new KakaoLink();
	}

	public void openKakaoLink(Activity activity, String url, String msg, String appId, String appVer,
			String appName, String encoding) throws UnsupportedEncodingException {
		// Each value is URL-encoded in the given charset; an unknown charset throws here, before
		// any activity starts.
		String link = "kakaolink://sendurl?msg=" + URLEncoder.encode(msg, encoding)
				+ "&url=" + URLEncoder.encode(url, encoding)
				+ "&appid=" + URLEncoder.encode(appId, encoding)
				+ "&appver=" + URLEncoder.encode(appVer, encoding)
				+ "&appname=" + URLEncoder.encode(appName, encoding);
		// With no app to handle kakaolink:, this throws ActivityNotFoundException.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
	}
}
