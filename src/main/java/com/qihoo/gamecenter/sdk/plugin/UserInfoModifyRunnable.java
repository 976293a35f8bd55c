/*
 * Worker-thread body of UserInfoModifyTask.modifyUserInfo. When the per-uid preference flag is set
 * it reports both changes as false straight away through ModifyResultRunnable; otherwise it sends
 * an HTTP GET for each requested change (username, nickname), records successes in a JSON entity
 * and posts StartHeadShotSyncRunnable with that entity to continue with the head shot. Results
 * reach the UI through task.handler.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.text.TextUtils;

import org.json.JSONObject;

final class UserInfoModifyRunnable implements Runnable{

    final     UserInfoModifyTask task;
    final String uid;
    final boolean modifyName;
    final boolean modifyNick;

    UserInfoModifyRunnable(UserInfoModifyTask task ,String uid , boolean modifyName , boolean modifyNick) {
        this.task = task;
        this.uid = uid;
        this.modifyName = modifyName;
        this.modifyNick = modifyNick;
    }

    @Override
    public void run() {
        try {
            JSONObject entity = new JSONObject();

            // The flag is written by HeadShotModifyCallback after the head-shot step, whatever its
            // result, so a uid is processed once.
            boolean modified = PreferenceUtil.getBoolean(task.context ,"info_modified_by_weibo" + uid);

            if (modified) {
                entity.put("username_modified" , false);
                entity.put("nickname_modified" , false);
                if (task.callback != null) {
                    task.handler.post(new ModifyResultRunnable(task , entity.toString()));
                }
            } else {

                // Keys are added only on success, so a failed or skipped change is absent from the
                // entity rather than false; with both succeeding it holds username_modified,
                // new_user_name, nickname_modified and new_nick.
                if (modifyName) {
                    String url = UrlBuilder.buildModifyUserNameUrl(task.userInfo.userName , task.intent);
                    LoginLog.debug("Plugin.weibo.Modify360UserInfoTask", "modify username url: " + url);
                    String res = task.httpClient.get(url);
                    LoginLog.debug("Plugin.weibo.Modify360UserInfoTask", "modify username res: " + res);

                    // Each response is parsed in its own try, so a bad username response does not
                    // stop the nickname request.
                    try {
                        JSONObject rootNode = new JSONObject(res);
                        int errorCode = rootNode.optInt("errno", -1);
                        if(errorCode == 0) {
                            entity.put("username_modified" , true);
                            entity.put("new_user_name" , task.userInfo.userName);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (modifyNick) {
                    String nickname = task.userInfo.nickName;
                    // An empty nickname falls back to the username, and that fallback is what
                    // new_nick reports.
                    if(TextUtils.isEmpty(nickname)) {
                        nickname = task.userInfo.userName ;
                    }
                    String urlNick = UrlBuilder.buildModifyNickUrl(nickname , task.intent);
                    LoginLog.debug("Plugin.weibo.Modify360UserInfoTask", "modify nick url: " + urlNick);
                    String result = task.httpClient.get(urlNick);
                    LoginLog.debug("Plugin.weibo.Modify360UserInfoTask", "modify nick res: " + result);

                    try {
                        JSONObject rootNode = new JSONObject(result);
                        int errorCode = rootNode.optInt("errno", -1);
                        if(errorCode == 0) {
                            entity.put("nickname_modified" , true);
                            entity.put("new_nick" , nickname);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                LoginLog.debug("Plugin.weibo.Modify360UserInfoTask", "being modify head shot!");
                // Posted without checking callback, unlike the other result paths.
                task.handler.post(new StartHeadShotSyncRunnable(this , entity));
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Failures outside the per-request tries, such as reading the preference or building a
            // URL, report a null result.
            if (task.callback != null) {
                task.handler.post(new ModifyResultRunnable(task , null));
            }
        }
    }
}
