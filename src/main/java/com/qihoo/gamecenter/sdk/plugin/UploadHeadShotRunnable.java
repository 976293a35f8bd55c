/*
 * Uploads a local image file as the account's head shot on a new thread named "HeadShot-upload":
 * the file's bytes are sent Base64-encoded without line breaks as the "image" POST field. A
 * failure in reading the file or in posting is logged and leaves the reply null.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.util.Base64;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Uploads the downloaded head shot as the logged-in account's; the reply goes to HeadShotSyncCallback. */
final class UploadHeadShotRunnable implements Runnable {
	final HeadShotSyncRunnable syncRunnable;
	final String file;

	UploadHeadShotRunnable(HeadShotSyncRunnable syncRunnable, String file) {
		this.syncRunnable = syncRunnable;
		this.file = file;
	}

	@Override
	public final void run() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String reply = null;
				try {
					List<RequestParam> params = new ArrayList<RequestParam>();
					params.add(new RequestParam("image", Base64.encodeToString(Files.readAllBytes(new File(file).toPath()), Base64.NO_WRAP)));
					reply = HttpClientFactory.create(syncRunnable.task.context, ViewUtil.getHttpOption()).post(params, UrlBuilder.buildHeadShotUrl());
				} catch (Exception e) {
					LoginLog.error("Plugin.weibo.SyncWeiboHeadShotTask", "upload failed", e);
				}
				// Runs on every path, so HeadShotSyncCallback also hears of failures, through a
				// null reply.
				new HeadShotSyncCallback(UploadHeadShotRunnable.this).onFinished(reply);
			}
		}, "HeadShot-upload").start();
	}
}
