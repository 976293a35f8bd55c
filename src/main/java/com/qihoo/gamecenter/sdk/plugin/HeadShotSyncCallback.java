/*
 * Turns the head-shot upload response into a SyncResultRunnable posted on the sync task's handler,
 * true only when errno is 0.
 */
package com.qihoo.gamecenter.sdk.plugin;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import org.json.JSONObject;

final class HeadShotSyncCallback implements IDispatcherCallback {
    final UploadHeadShotRunnable task;

    HeadShotSyncCallback(UploadHeadShotRunnable task) {
        this.task = task;
    }

    @Override
    public final void onFinished(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A missing errno reads as -1, so it counts as failure.
            int error = jsonObject.optInt("errno", -1);
            if (error == 0) {
                task.syncRunnable.task.handler.post(new SyncResultRunnable(task.syncRunnable.task , true));
                return;
            }
        } catch (Exception e) {
            LoginLog.error("Plugin.weibo.SyncWeiboHeadShotTask", "modify call back exception!", e);
        }
        // Reached for a nonzero errno and for unparsable responses, e.g. a null or non-JSON body.
        task.syncRunnable.task.handler.post(new SyncResultRunnable(task.syncRunnable.task , false));
    }
}
