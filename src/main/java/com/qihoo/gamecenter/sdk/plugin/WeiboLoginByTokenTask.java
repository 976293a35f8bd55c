/*
 * Logs in with a Weibo access token: login stores the listener and token and runs
 * WeiboLoginRunnable on a new thread, which posts the raw response back through handler. The
 * handler binds to the Looper of the thread that constructs this object.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

public final class WeiboLoginByTokenTask {

    WeiboLoginListener callback;

    Handler handler = new Handler();

    WeiboAccount token;

    Context context;

    Intent intent;

    HttpClient httpClient;

    public WeiboLoginByTokenTask(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
        this.httpClient = HttpClientFactory.create(this.context,
                ViewUtil.getHttpOption());
    }

    final public void login(WeiboAccount token, WeiboLoginListener callback) {
        LoginLog.debug("Plugin.weibo.LoginByWeiboTokenTask", "login Entry!");
        this.callback = callback;
        this.token = token;

        Thread thread = new Thread(new WeiboLoginRunnable(this, token));
        thread.start();
    }
}
