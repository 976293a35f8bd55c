/*
 * Sends the Weibo login request built from the token's access token and uid, then posts the
 * response to the task's handler as a LoginResultRunnable.
 */
package com.qihoo.gamecenter.sdk.plugin;

final class WeiboLoginRunnable implements Runnable {

    final WeiboLoginByTokenTask task;
    final WeiboAccount token;

    WeiboLoginRunnable(WeiboLoginByTokenTask task, WeiboAccount token) {
        this.task = task;
        this.token = token;
    }

    @Override
    public final void run() {
        // A missing or invalid token posts a null result without any request.
        if (token == null || !token.isValid()) {
            if (task.callback != null) {
                task.handler.post(new LoginResultRunnable(task , null));
            }
            return;
        }
        String url = UrlBuilder.buildWeiboLoginUrl(token.accessToken, token.getUid(), task.intent);
        LoginLog.debug("Plugin.weibo.LoginByWeiboTokenTask", "url: " + url);
        String res = task.httpClient.request(null, url, 1);
        LoginLog.debug("Plugin.weibo.LoginByWeiboTokenTask", "res: " + res);
        // With no listener the request still runs but nothing is posted.
        if (task.callback != null) {
            task.handler.post(new LoginResultRunnable(task , res));
        }
    }

}
