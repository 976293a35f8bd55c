/*
 * Handles login when the plugin runs offline. On create it posts a task that reports a fixed
 * offline result to the host and finishes the activity. finishOfflineLogin checks the launch
 * intent's function_code, and for 14 it returns an error result instead and does not set offline
 * mode.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;
import com.qihoo.gamecenter.sdk.common.ActivityInitInterface;

final class OfflineLoginControl
  extends BaseActivityControl
{
  final NonLoginLayer nonLoginLayer;
  Activity activity;
  
  public OfflineLoginControl(NonLoginLayer layer, ActivityControlInterface control)
  {
    super(control);
    this.nonLoginLayer = layer;
    this.activity = ((Activity)control);
  }
  
  static void finishOfflineLogin(OfflineLoginControl control)
  {
    // Default result: offline-mode data with errno 0.
    String result = "{\"data\":{\"mode\":\"offline\", \"state\":\"test_state111\",\"code\":\"\"},\"errno\":0}";
    boolean offline = true;
    if ((control.nonLoginLayer.intent != null) && (14 == control.nonLoginLayer.intent.getIntExtra("function_code", -1)))
    {
      result = ViewUtil.buildResultJson(-1, "not support in offline mode");
      offline = false;
    }
    if (offline) {
      PluginState.setOfflineMode(true);
    }
    ((ActivityInitInterface)control.activity).execCallback(result);
    control.activity.finish();
  }
  
  @Override
  public final void onCreateControl(Bundle savedInstanceState)
  {
    LoginLog.debug("Plugin.OfflineLoginControl", "onCreateControl Entry!");
    super.onCreateControl(savedInstanceState);
    // Posting with zero delay runs the task on a later pass of this thread's message queue, after
    // onCreateControl has returned.
    new Handler().postDelayed(new OfflineLoginTask(this), 0L);
  }
}
