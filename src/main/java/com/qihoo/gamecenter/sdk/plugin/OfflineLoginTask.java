/*
 * Runnable posted by OfflineLoginControl.onCreateControl that completes the offline login for the
 * control it holds.
 */
package com.qihoo.gamecenter.sdk.plugin;

final class OfflineLoginTask
  implements Runnable
{
  final OfflineLoginControl control;
  
  OfflineLoginTask(OfflineLoginControl control)
  {
    this.control = control;
  }
  
  @Override
  public final void run()
  {
    OfflineLoginControl.finishOfflineLogin(this.control);
  }
}
