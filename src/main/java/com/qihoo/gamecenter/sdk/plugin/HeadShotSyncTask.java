/*
 * Holds the context, Weibo token, listener and Handler shared by the head-shot sync runnables; the
 * Handler binds to the constructing thread's Looper, so results posted through it run there.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.os.Handler;

public final class HeadShotSyncTask {

    HeadShotSyncListener callback;

    Context context;

    Handler handler = new Handler();

    WeiboAccount token;

    public HeadShotSyncTask(Context context, WeiboAccount token) {
        this.context = context;
        this.token = token;
    }

    static void notifyResult(HeadShotSyncTask task , boolean res) {
        task.handler.post(new SyncResultRunnable(task , res));
    }
}
