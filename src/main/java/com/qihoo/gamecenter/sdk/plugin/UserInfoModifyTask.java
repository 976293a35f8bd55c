package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * Updates the account's username and nickname from weibo data on a worker thread. Results come
 * back through a Handler on the creating thread.
 */
public final class UserInfoModifyTask {
    
    ModifyUserInfoListener callback;

    Handler handler = new Handler();

    Context context;

    Intent intent;

    HttpClient httpClient;

    WeiboAccount userInfo;

    public UserInfoModifyTask(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
        this.httpClient = HttpClientFactory.create(this.context ,
                ViewUtil.getHttpOption());
    }

    /**
     * okey is passed on as the uid part of the per-account "already modified" preference key.
     */
    public final void modifyUserInfo(WeiboAccount userInfo , boolean modifyName , boolean modifyNick , String okey , ModifyUserInfoListener callBack) {
        this.userInfo = userInfo;
        this.callback = callBack;
        Thread thread = new Thread(new UserInfoModifyRunnable(this , okey , modifyName , modifyNick));
        thread.start();
    }
}
