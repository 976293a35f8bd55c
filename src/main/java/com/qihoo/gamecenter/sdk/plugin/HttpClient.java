package com.qihoo.gamecenter.sdk.plugin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * The plug-in's HTTP client. A request answers the body of a 200 reply, or null when the reply is
 * empty, another status or the request fails. Cookies are kept, so the platform's session lasts
 * from login to logout. When the system property SERVER_PROPERTY is set ("http://host:port"), it
 * replaces the scheme, host and port of every URL.
 */
final class HttpClient {
	static final String SERVER_PROPERTY = "gamecenter.server";
	static final int METHOD_GET = 0;
	static final int METHOD_POST = 1;

	private final int timeout;

	HttpClient(int timeout) {
		this.timeout = timeout;
		// The lock stops two clients from both installing a manager; a default handler that is
		// already set is kept.
		synchronized (HttpClient.class) {
			if (CookieHandler.getDefault() == null) {
				CookieHandler.setDefault(new CookieManager());
			}
		}
	}

	String get(String url) {
		return request(null, url, METHOD_GET);
	}

	String post(List<RequestParam> params, String url) {
		return request(params, url, METHOD_POST);
	}

	String request(List<RequestParam> params, String url, int method) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(redirect(url)).openConnection();
			// The same timeout, in milliseconds, applies to the connect and to each read.
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			if (method == METHOD_POST) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				StringBuilder body = new StringBuilder();
				if (params != null) {
					for (RequestParam param : params) {
						// Pairs are joined with "&" and a null value is sent empty; params a=1 and
						// b="x y" give "a=1&b=x+y".
						body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(param.name, "UTF-8"))
								.append('=').append(URLEncoder.encode(param.value == null ? "" : param.value, "UTF-8"));
					}
				}
				OutputStream out = connection.getOutputStream();
				out.write(body.toString().getBytes("UTF-8"));
				out.close();
			}
			// A status other than 200 gives null without reading the body.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// The loop ends when read returns -1 at the end of the stream.
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			// An empty body gives null, the same as a failure.
			return bytes.size() == 0 ? null : bytes.toString("UTF-8");
		} catch (IOException e) {
			// The log shows the URL as given, not the redirected one.
			LoginLog.error("Plugin.HttpClient", "request failed: " + url, e);
			return null;
		}
	}

	static String redirect(String url) {
		String server = System.getProperty(SERVER_PROPERTY);
		if (server == null) {
			return url;
		}
		URI uri = URI.create(url);
		return server + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
	}
}
