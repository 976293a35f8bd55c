/*
 * Fetches an image over HTTP into a local file, sending the request to the address that
 * HttpClient.redirect gives for the URL and using the plug-in's HTTP option as both the connect
 * and read timeout. Any status but 200 ends the download with an IOException before the target
 * file is opened.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads an image into a file; throws when the image cannot be had. */
final class ImageDownloader {
	final Context context;

	ImageDownloader(Context context) {
		this.context = context;
	}

	void download(String url, File target) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(HttpClient.redirect(url)).openConnection();
		connection.setConnectTimeout(ViewUtil.getHttpOption());
		connection.setReadTimeout(ViewUtil.getHttpOption());
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
		}
		target.getParentFile().mkdirs();
		InputStream in = connection.getInputStream();
		FileOutputStream out = new FileOutputStream(target);
		byte[] buffer = new byte[4096];
		// Copies in 4096-byte chunks until read reports the end of the stream, writing only the n
		// bytes each read filled.
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		out.close();
		in.close();
	}
}
