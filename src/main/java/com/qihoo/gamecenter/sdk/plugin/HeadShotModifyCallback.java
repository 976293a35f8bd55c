/*
 * Receives the head-shot sync result that ends a user-info modify run, stores preference flags and
 * posts the collected result to the modify task's listener through its handler.
 */
package com.qihoo.gamecenter.sdk.plugin;

final class HeadShotModifyCallback implements HeadShotSyncListener {
    final StartHeadShotSyncRunnable task;

    HeadShotModifyCallback(StartHeadShotSyncRunnable task) {
        this.task = task;
    }

    @Override
    public void onSyncResult(boolean res) {
        LoginLog.debug("Plugin.weibo.Modify360UserInfoTask", "modify head res: " + res);

        if (res) {
            String key = "weibo_head_synced" + PluginState.getCurrentQid();
            PreferenceUtil.putBoolean(task.modifyRunnable.task.context , key , true);
        }
        // Set whether or not the sync succeeded, so UserInfoModifyRunnable skips this uid next
        // time.
        PreferenceUtil.putBoolean(task.modifyRunnable.task.context , "info_modified_by_weibo" + task.modifyRunnable.uid , true);
        if (task.modifyRunnable.task.callback != null) {
            task.modifyRunnable.task.handler.post(new ModifyResultRunnable(task.modifyRunnable.task , task.result.toString()));
        }
    }
}
