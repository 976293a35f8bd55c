/*
 * Downloads the Weibo account's HD avatar into a fixed file under external storage on the calling
 * thread, then posts UploadHeadShotRunnable with that path to the task's handler. Each failure
 * path posts a false SyncResultRunnable instead.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

import org.json.JSONObject;

final class HeadShotSyncRunnable implements Runnable {
    final HeadShotSyncTask task;

    HeadShotSyncRunnable(HeadShotSyncTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // A missing or invalid token ends the sync before any network work.
        if (task.token == null || !task.token.isValid()) {
            task.handler.post(new SyncResultRunnable(task , false));
            return;
        }
        String headUrl;
        if (TextUtils.isEmpty(task.token.userInfoJson)) {
            task.handler.post(new SyncResultRunnable(task, false));
        } else {
            String tempFile = Environment.getExternalStorageDirectory() + "/.360gamecentersdk/head";
            try {
                JSONObject jsonObject = new JSONObject(task.token.userInfoJson);
                // getString throws when avatar_hd is absent, which lands in the catch and reports
                // false.
                headUrl = jsonObject.getString("avatar_hd");
                File target = new File(tempFile);
                // Deletes any earlier copy before downloading to the same path.
                if (target.exists()) {
                    target.delete();
                }
                ImageDownloader imageLoader = new ImageDownloader(task.context);
                imageLoader.download(headUrl, target);
            } catch (Exception e) {
                LoginLog.error("Plugin.weibo.SyncWeiboHeadShotTask", "runSync exception!", e);
                task.handler.post(new SyncResultRunnable(task , false));
                return;
            }

            // Reached once download returns without throwing.
            task.handler.post(new UploadHeadShotRunnable(this , tempFile));
        }
    }
}
