/*
 * Receives the host activity's lifecycle, back-key and activity-result callbacks for a LoginLayer
 * and turns them into changes of that layer's views and state. onCreateControl builds the root and
 * content layouts, records the window flags if they were not saved yet, moves the layer to state 0
 * and starts the account-service connection. onResumeControl reconnects later, but only while the
 * layer is in state 1. Results for requests 102 and 103 carry login name, password and type back
 * into the login input dialog, and request 32973 goes to whichever dialog the current state shows.
 * Back presses are routed by currentState, either stepping back to state 2 or finishing the
 * activity.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;
import com.qihoo.gamecenter.sdk.common.ActivityInitInterface;
import com.qihoo.gamecenter.sdk.plugin.component.ResizeRelativeLayout;
import com.qihoo.gamecenter.sdk.plugin.login.view.ManualLoginProgress;

final class LoginActivityControl
  extends BaseActivityControl
{
  /**
   * Shared with LoginLayer: this class reads and writes its package-private fields (activity,
   * intent, dialogs, rootLayout, currentState, webView) directly.
   */
  final LoginLayer loginLayer;
  /**
   * Set at the end of onCreateControl and cleared by the next onResumeControl, so that first
   * resume skips a second connection attempt.
   */
  private boolean pendingCreate;
  
  public LoginActivityControl(LoginLayer layer, ActivityControlInterface control)
  {
    super(control);
    this.loginLayer = layer;
  }
  
  /**
   * Hands the host a null callback result before finishing, so leaving the login flow with the
   * back key reports no login.
   */
  private void finishActivity()
  {
    ((ActivityInitInterface)this.loginLayer.activity).execCallback(null);
    this.loginLayer.activity.finish();
  }
  
  @Override
  public final void onActivityResultControl(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResultControl(requestCode, resultCode, data);
    LoginLog.debug("LoginLayer", "requestCode=" + requestCode + " resultCode=" + resultCode);
    // Request 102: a 102 result relaunches this same activity class with the returned extras plus
    // the original intent's extras and function_code 10, and waits for its answer under request
    // 103. A 101 result fills the input dialog directly. Results with null data are ignored.
    switch (requestCode)
    {
    case 102: 
      if (data != null)
      {
        if (resultCode == 102)
        {
          // The returned intent is cloned, so the added extras and class do not change the
          // caller's data object. Extras from the original launch intent are merged in and replace
          // keys of the same name.
          Intent nextIntent = (Intent)data.clone();
          nextIntent.putExtras(this.loginLayer.intent.getExtras());
          nextIntent.setClass(this.loginLayer.activity, this.loginLayer.activity.getClass());
          nextIntent.putExtra("function_code", 10);
          this.loginLayer.activity.startActivityForResult(nextIntent, 103);
          return;
        }
        if (resultCode == 101)
        {
          String loginName = data.getStringExtra("login_name");
          String loginPwd = data.getStringExtra("login_pwd");
          String loginType = data.getStringExtra("login_type");
          this.loginLayer.loginInputDialog.setLoginInfo(loginName, loginPwd, loginType);
          // The keyboard stays hidden after the dialog is filled in.
          this.loginLayer.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
      }
      return;
    // Request 103 is the answer of the relaunch started above. Any result code that comes with
    // data fills the input dialog, the same way as a 101 result.
    case 103: 
      if (data != null)
      {
        String loginName = data.getStringExtra("login_name");
        String loginPwd = data.getStringExtra("login_pwd");
        String loginType = data.getStringExtra("login_type");
        this.loginLayer.loginInputDialog.setLoginInfo(loginName, loginPwd, loginType);
        this.loginLayer.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
      }
      return;
    // Request 32973 goes to the one-key dialog in state 12 or to the input dialog in state 2. In
    // any other state, or when that dialog is null, it is dropped.
    case 32973: 
      if ((this.loginLayer.currentState == 12) && (this.loginLayer.oneKeyLoginDlg != null))
      {
        this.loginLayer.oneKeyLoginDlg.onActivityResult(requestCode, resultCode, data);
        return;
      }
      if ((this.loginLayer.currentState == 2) && (this.loginLayer.loginInputDialog != null))
      {
        this.loginLayer.loginInputDialog.onActivityResult(requestCode, resultCode, data);
      }
      return;
    default: 
      return;
    }
  }
  
  @Override
  public final void onBackPressedControl()
  {
    // States 2 and 12 both try the input dialog first. If it is null they fall through to default,
    // which removes an open web view or otherwise defers to the base class.
    switch (this.loginLayer.currentState)
    {
    case 1: 
      finishActivity();
      return;
    case 2: 
    case 12: 
      if (this.loginLayer.loginInputDialog != null)
      {
        // When the dialog returns false, the activity is finished with a null result.
        if (!this.loginLayer.loginInputDialog.handleBackPressed()) {
          finishActivity();
        }
        return;
      }
    default: 
      LoginLog.debug("LoginLayer", "mWebView is " + this.loginLayer.webView);
      if (this.loginLayer.webView != null)
      {
        // The web view is taken off the root layout and forgotten, and the layer goes back to the
        // input dialog state.
        this.loginLayer.rootLayout.removeView(this.loginLayer.webView);
        this.loginLayer.switchState(2, null);
        this.loginLayer.webView = null;
        return;
      }
      super.onBackPressedControl();
      return;
    case 3: 
      this.loginLayer.switchState(2, null);
      return;
    // State 4 ignores the back key.
    case 4: 
      return;
    case 5: 
    case 7: 
    case 8: 
    case 9: 
    case 10: 
    case 11: 
      this.loginLayer.switchState(2, null);
      return;
    // State 6 leaves the back key to the phone dialog and does not change state here.
    case 6: 
      if (this.loginLayer.phoneRegistedDialog != null) {
        this.loginLayer.phoneRegistedDialog.handleBackPressed();
      }
      return;
    }
  }
  
  @Override
  public final void onCreateControl(Bundle savedInstanceState)
  {
    super.onCreateControl(savedInstanceState);
    LoginLog.debug("LoginLayer", "onCreateControl COST=" + (System.currentTimeMillis() - this.loginLayer.startTime));
    // Only the first capture counts. run may already have saved the flags before adding its
    // non-touchable flags, and reading them again here would include those.
    if (this.loginLayer.originalWindowFlags == -1) {
      this.loginLayer.originalWindowFlags = this.loginLayer.activity.getWindow().getAttributes().flags;
    }
    LoginLayer layer = this.loginLayer;
    // The root fills the window and the content layout is centred inside it. LoginLayer later adds
    // dialogs to contentLayout and progress views to rootLayout.
    layer.rootLayout = new ResizeRelativeLayout(layer.activity);
    layer.rootLayout.setId(LayoutId.MAIN_LAYOUT_ID.ordinal());
    layer.rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    layer.contentLayout = new LinearLayout(layer.activity);
    layer.contentLayout.setLayoutParams(contentParams);
    layer.rootLayout.addView(layer.contentLayout);
    layer.activity.setContentView(layer.rootLayout);
    // The progress view is created once and added hidden on top of the content. LoginLayer hands
    // it to each dialog it creates.
    if (layer.manualLoginProgress == null)
    {
      layer.manualLoginProgress = new ManualLoginProgress(layer.activity, layer.insdkVersion);
      layer.manualLoginProgress.hide();
      layer.rootLayout.addView(layer.manualLoginProgress);
    }
    layer.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    // State 0 hides every dialog that exists, so the connection attempt that follows starts from a
    // blank screen.
    layer.switchState(0, null);
    LoginLayer.tryToConnectAccountService(this.loginLayer);
    this.pendingCreate = true;
  }
  
  @Override
  public final void onDestroyControl()
  {
    super.onDestroyControl();
    LoginLog.debug("LoginLayer", "onDestroyControl");
    LoginLayer layer = this.loginLayer;
    // Releases the controller created in LoginLayer.run and drops bind_target from the intent that
    // LoginLayer also passes to its dialogs.
    layer.accountController.destroy();
    layer.intent.removeExtra("bind_target");
  }
  
  @Override
  public final void onPauseControl()
  {
    LoginLog.debug("LoginLayer", "onPauseControl");
    super.onPauseControl();
  }
  
  @Override
  public final void onResumeControl()
  {
    super.onResumeControl();
    LoginLog.debug("LoginLayer", "onResumeControl");
    // the first resume right after onCreateControl already connected
    if ((this.loginLayer.currentState == 1) && (!this.pendingCreate)) {
      LoginLayer.tryToConnectAccountService(this.loginLayer);
    }
    // The flag is cleared on the resume it was set for, so later resumes in state 1 reconnect.
    if (this.pendingCreate) {
      this.pendingCreate = false;
    }
  }
}
