/*
 * Holds what one user-info modify run shares with its runnables: context, intent for URL building,
 * an HttpClient, the account and the listener. modifyUserInfo stores the account and listener and
 * starts UserInfoModifyRunnable on a new thread; results are posted through handler, which binds
 * to the constructing thread's Looper.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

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
     * uid is the per-account part of the "already modified" preference key.
     */
    public final void modifyUserInfo(WeiboAccount userInfo , boolean modifyName , boolean modifyNick , String uid , ModifyUserInfoListener callBack) {
        this.userInfo = userInfo;
        this.callback = callBack;
        Thread thread = new Thread(new UserInfoModifyRunnable(this , uid , modifyName , modifyNick));
        thread.start();
    }
}
