/*
 * Drives the login screen as a state machine of views hosted inside the caller's activity. run
 * checks whether offline use applies, then prepares the window, account agent and controller, and
 * installs a LoginActivityControl into the activity by reflection. That control later builds the
 * layouts and calls back into switchState. switchState creates the view for the target state on
 * first use, attaches it once, shows it, hides the others through hideLayer and records the state
 * in currentState. Most dialog states also restore the window flags that were saved before run
 * made the window non-touchable.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;
import com.qihoo.gamecenter.sdk.plugin.component.ResizeRelativeLayout;
import com.qihoo.gamecenter.sdk.plugin.login.view.AutoLoginProgress;
import com.qihoo.gamecenter.sdk.plugin.login.view.FindPasswordDialog;
import com.qihoo.gamecenter.sdk.plugin.login.view.FindPasswordInputDlg;
import com.qihoo.gamecenter.sdk.plugin.login.view.LoginInputDialog;
import com.qihoo.gamecenter.sdk.plugin.login.view.ManualLoginProgress;
import com.qihoo.gamecenter.sdk.plugin.login.view.OneKeyLoginDlg;
import com.qihoo.gamecenter.sdk.plugin.login.view.PhoneRegistedDialog;
import com.qihoo.gamecenter.sdk.plugin.login.view.RegWaitSmsCodeDialog;
import com.qihoo.gamecenter.sdk.plugin.login.view.ResetPwdWithSmsCode;
import com.qihoo.gamecenter.sdk.plugin.login.view.ResetPwdWithoutSmsCode;
import com.qihoo.gamecenter.sdk.plugin.login.view.SetPasswordDialog;
import com.qihoo.gamecenter.sdk.plugin.login.view.UseOtherPhoneNumRegDialog;
import com.qihoo.gamecenter.sdk.plugin.login.view.WeiboBindPhoneCheckDlg;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class LoginLayer implements LoginStateListener, LoginEventListener {
    Activity activity;
    public AccountController accountController;
    private AccountAgent accountAgent;
    /**
     * Last state passed to switchState, 0 until then. LoginActivityControl reads it to route back
     * presses and activity results.
     */
    int currentState = 0;
    Intent intent;
    String insdkVersion;
    private boolean screenOrientation;
    /**
     * Taken in run; the debug logs report elapsed time against it.
     */
    long startTime;
    private WeiboBindPhoneCheckDlg weiboBindPhoneCheckDlg;
    private ThemeResolver themeResolver;
    /**
     * A web view shown over the root layout. The back key removes it and returns to state 2.
     */
    WebView webView;
    /**
     * -1 until first captured, in run or in onCreateControl. applyWindowFlags restores it.
     */
    int originalWindowFlags = -1;
    ResizeRelativeLayout rootLayout;
    LoginInputDialog loginInputDialog;
    private UseOtherPhoneNumRegDialog noSimDialog;
    private UseOtherPhoneNumRegDialog noPhoneNumDialog;
    private ResetPwdWithoutSmsCode resetPwdWithoutSmsCodeDialog;
    private UseOtherPhoneNumRegDialog register360Dialog;
    private RegWaitSmsCodeDialog regWaitSmsCodeDialog;
    private FindPasswordInputDlg findPasswordInputDlg;
    private ResetPwdWithSmsCode resetPwdWithSmsCodeDialog;
    private AutoLoginProgress autoLoginProgress;
    ManualLoginProgress manualLoginProgress;
    private FindPasswordDialog findPasswordDialog;
    private SetPasswordDialog setPasswordDialog;
    PhoneRegistedDialog phoneRegistedDialog;
    LinearLayout contentLayout;
    OneKeyLoginDlg oneKeyLoginDlg;

    /**
     * Hides the given view if it exists, and also hides the shared progress view whenever that
     * exists, so each call clears the progress indicator too.
     */
    private void hideLayer(LoginView loginView) {
        if (loginView != null) {
            loginView.hide();
        }
        if (this.manualLoginProgress != null) {
            this.manualLoginProgress.hide();
        }
    }

    // Tries each way of reaching the account service in turn and stops at the first one that connects.
    static void tryToConnectAccountService(LoginLayer layer) {
        // The list order is the order of preference. A task that is unavailable or fails to
        // connect passes control to the next one; if none connects, the method only logs the time.
        List<ConnectionTask> tasks = new LinkedList<>();
        tasks.add(new PrimaryConnectionTask(layer));
        tasks.add(new SecondaryConnectionTask(layer));
        tasks.add(new FallbackConnectionTask(layer));
        for (ConnectionTask task : tasks) {
            if (task.isAvailable() && task.connect()) {
                break;
            }
        }
        LoginLog.debug("LoginLayer", "end tryToConnectAccountService COST=" + (System.currentTimeMillis() - layer.startTime));
    }

    /**
     * Builds the input dialog only on first use, wrapped in a scroll view inside contentLayout and
     * given the root layout and progress view. States 2 and 4 call it so the dialog exists before
     * they use it.
     */
    private void ensureInputDialog() {
        if (this.loginInputDialog == null) {
            this.loginInputDialog = new LoginInputDialog(this.activity, this.originalWindowFlags, this.insdkVersion, this.intent, this.accountAgent, this);
            this.loginInputDialog.setMainLayoutParent(this.rootLayout);
            this.loginInputDialog.setManualLoginProgress(this.manualLoginProgress);
            ScrollView scrollView = new ScrollView(this.activity);
            // The scroll view sizes to the dialog in both directions, so contentLayout can
            // centre it.
            scrollView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            scrollView.addView(this.loginInputDialog);
            scrollView.setOnTouchListener(new LoginInputTouchListener(this));
            this.contentLayout.addView(scrollView);
        }
    }

    /**
     * Restores the saved window flags, which removes the non-focusable and non-touchable flags
     * that run added. It does nothing until the flags are captured, or when the intent reports no
     * network, which is the same check run makes before adding them.
     */
    private void applyWindowFlags() {
        if (this.originalWindowFlags != -1 && IntentUtil.isNetworkConnected(this.intent)) {
            this.activity.getWindow().getAttributes().flags = this.originalWindowFlags;
            // Changing the flags field alone has no effect; setAttributes pushes the changed
            // attributes back to the window.
            this.activity.getWindow().setAttributes(this.activity.getWindow().getAttributes());
        }
    }

    @Override
    public final int getState() {
        return this.currentState;
    }

    /**
     * Shows the view for newState and hides all others. prevState only matters for state 2, and
     * map carries parameters to the dialog's show and may be null. currentState is set only after
     * the switch. An unknown state changes nothing but currentState.
     */
    public final void switchState(int newState, int prevState, Map map) {
        switch (newState) {
            // State 0 creates nothing and hides every view that exists.
            case 0:
                hideLayer(this.loginInputDialog);
                hideLayer(this.autoLoginProgress);
                hideLayer(this.findPasswordDialog);
                hideLayer(this.setPasswordDialog);
                hideLayer(this.phoneRegistedDialog);
                hideLayer(this.noSimDialog);
                hideLayer(this.noPhoneNumDialog);
                hideLayer(this.register360Dialog);
                hideLayer(this.regWaitSmsCodeDialog);
                hideLayer(this.findPasswordInputDlg);
                hideLayer(this.resetPwdWithSmsCodeDialog);
                hideLayer(this.resetPwdWithoutSmsCodeDialog);
                hideLayer(this.oneKeyLoginDlg);
                hideLayer(this.weiboBindPhoneCheckDlg);
                break;
            case 2:
                ensureInputDialog();
                // Three cases for state 2. Coming from 2, it only refreshes the dialog. Coming
                // from 1, it updates the account list without showing it or hiding the others.
                // From any other state, including -1 from the overload, it restores flags, hides
                // the rest and shows the dialog with map.
                if (prevState != 2) {
                    if (prevState != 1) {
                        applyWindowFlags();
                        hideLayer(this.findPasswordDialog);
                        hideLayer(this.autoLoginProgress);
                        hideLayer(this.setPasswordDialog);
                        hideLayer(this.phoneRegistedDialog);
                        hideLayer(this.noSimDialog);
                        hideLayer(this.noPhoneNumDialog);
                        hideLayer(this.register360Dialog);
                        hideLayer(this.regWaitSmsCodeDialog);
                        hideLayer(this.findPasswordInputDlg);
                        hideLayer(this.resetPwdWithSmsCodeDialog);
                        hideLayer(this.resetPwdWithoutSmsCodeDialog);
                        hideLayer(this.oneKeyLoginDlg);
                        hideLayer(this.weiboBindPhoneCheckDlg);
                        this.loginInputDialog.show(map);
                        break;
                    }
                    this.loginInputDialog.updateAccountList(null);
                    break;
                }
                this.loginInputDialog.refresh();
                break;
            case 3:
                // The same pattern is used by the states below: create and attach once, restore
                // window flags, show, then hide every other view. This dialog is added to
                // contentLayout directly, without a scroll view.
                if (this.findPasswordDialog == null) {
                    this.findPasswordDialog = new FindPasswordDialog(this.activity, this.insdkVersion, this.intent, this);
                    this.contentLayout.addView(this.findPasswordDialog);
                }
                applyWindowFlags();
                this.findPasswordDialog.show();
                hideLayer(this.loginInputDialog);
                hideLayer(this.autoLoginProgress);
                hideLayer(this.setPasswordDialog);
                hideLayer(this.phoneRegistedDialog);
                hideLayer(this.noSimDialog);
                hideLayer(this.noPhoneNumDialog);
                hideLayer(this.register360Dialog);
                hideLayer(this.regWaitSmsCodeDialog);
                hideLayer(this.findPasswordInputDlg);
                hideLayer(this.resetPwdWithSmsCodeDialog);
                hideLayer(this.resetPwdWithoutSmsCodeDialog);
                hideLayer(this.oneKeyLoginDlg);
                hideLayer(this.weiboBindPhoneCheckDlg);
                break;
            // State 4 puts the auto-login progress on rootLayout rather than contentLayout and
            // does not restore the window flags.
            case 4:
                if (this.autoLoginProgress == null) {
                    this.autoLoginProgress = new AutoLoginProgress(this.activity, this.intent, this.insdkVersion, this);
                    this.rootLayout.addView(this.autoLoginProgress);
                }
                ensureInputDialog();
                // With no parameters, the progress view gets the user name currently in the input
                // dialog, which is why ensureInputDialog runs first.
                if (map == null) {
                    map = new HashMap();
                    map.put("login_progress_username", this.loginInputDialog.getUserName());
                }
                this.autoLoginProgress.show(map);
                hideLayer(this.loginInputDialog);
                hideLayer(this.findPasswordDialog);
                hideLayer(this.setPasswordDialog);
                hideLayer(this.phoneRegistedDialog);
                hideLayer(this.noSimDialog);
                hideLayer(this.noPhoneNumDialog);
                hideLayer(this.register360Dialog);
                hideLayer(this.regWaitSmsCodeDialog);
                hideLayer(this.findPasswordInputDlg);
                hideLayer(this.resetPwdWithSmsCodeDialog);
                hideLayer(this.resetPwdWithoutSmsCodeDialog);
                hideLayer(this.oneKeyLoginDlg);
                hideLayer(this.weiboBindPhoneCheckDlg);
                break;
            case 5:
                if (this.setPasswordDialog == null) {
                    this.setPasswordDialog = new SetPasswordDialog(this.activity, this.insdkVersion, this.intent, this);
                    this.setPasswordDialog.setManualLoginProgress(this.manualLoginProgress);
                    ScrollView scrollView = new ScrollView(this.activity);
                    scrollView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                    scrollView.addView(this.setPasswordDialog);
                    this.contentLayout.addView(scrollView);
                }
                applyWindowFlags();
                this.setPasswordDialog.show(map);
                hideLayer(this.loginInputDialog);
                hideLayer(this.autoLoginProgress);
                hideLayer(this.findPasswordDialog);
                hideLayer(this.phoneRegistedDialog);
                hideLayer(this.noSimDialog);
                hideLayer(this.noPhoneNumDialog);
                hideLayer(this.register360Dialog);
                hideLayer(this.regWaitSmsCodeDialog);
                hideLayer(this.findPasswordInputDlg);
                hideLayer(this.resetPwdWithSmsCodeDialog);
                hideLayer(this.resetPwdWithoutSmsCodeDialog);
                hideLayer(this.oneKeyLoginDlg);
                hideLayer(this.weiboBindPhoneCheckDlg);
                break;
            case 6:
                if (this.phoneRegistedDialog == null) {
                    this.phoneRegistedDialog = new PhoneRegistedDialog(this.activity, this.insdkVersion, this.intent, this);
                    this.phoneRegistedDialog.setManualLoginProgress(this.manualLoginProgress);
                    ScrollView scrollView = new ScrollView(this.activity);
                    scrollView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                    scrollView.addView(this.phoneRegistedDialog);
                    this.contentLayout.addView(scrollView);
                }
                applyWindowFlags();
                this.phoneRegistedDialog.show(map);
                hideLayer(this.loginInputDialog);
                hideLayer(this.autoLoginProgress);
                hideLayer(this.findPasswordDialog);
                hideLayer(this.setPasswordDialog);
                hideLayer(this.noSimDialog);
                hideLayer(this.noPhoneNumDialog);
                hideLayer(this.register360Dialog);
                hideLayer(this.regWaitSmsCodeDialog);
                hideLayer(this.findPasswordInputDlg);
                hideLayer(this.resetPwdWithSmsCodeDialog);
                hideLayer(this.resetPwdWithoutSmsCodeDialog);
                hideLayer(this.oneKeyLoginDlg);
                hideLayer(this.weiboBindPhoneCheckDlg);
                break;
            // State 7 picks one of three instances of the same dialog class by map's dlgtype:
            // nosim, nophonenum, or the register variant. Each variant that is shown hides the
            // other two.
            case 7: {
                applyWindowFlags();
                boolean shown;
                if (map != null) {
                    String dialogType = (String) map.get("dlgtype");
                    if (dialogType.equals("nosim")) {
                        if (this.noSimDialog == null) {
                            this.noSimDialog = new UseOtherPhoneNumRegDialog(this.activity, this.insdkVersion, this.intent, this, "nosim");
                            this.noSimDialog.setManualLoginProgress(this.manualLoginProgress);
                            ScrollView scrollView = new ScrollView(this.activity);
                            scrollView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                            scrollView.addView(this.noSimDialog);
                            this.contentLayout.addView(scrollView);
                        }
                        this.noSimDialog.show(map);
                        hideLayer(this.noPhoneNumDialog);
                        hideLayer(this.register360Dialog);
                        shown = true;
                    } else if (dialogType.equals("nophonenum")) {
                        if (this.noPhoneNumDialog == null) {
                            this.noPhoneNumDialog = new UseOtherPhoneNumRegDialog(this.activity, this.insdkVersion, this.intent, this, "nophonenum");
                            this.noPhoneNumDialog.setManualLoginProgress(this.manualLoginProgress);
                            ScrollView scrollView = new ScrollView(this.activity);
                            scrollView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                            scrollView.addView(this.noPhoneNumDialog);
                            this.contentLayout.addView(scrollView);
                        }
                        this.noPhoneNumDialog.show(map);
                        hideLayer(this.noSimDialog);
                        hideLayer(this.register360Dialog);
                        shown = true;
                    } else {
                        shown = false;
                    }
                } else {
                    shown = false;
                }
                // shown stays false for a null map or an unrecognised type, so the register
                // variant is the default. It still receives the same map, which may be null.
                if (!shown) {
                    if (this.register360Dialog == null) {
                        this.register360Dialog = new UseOtherPhoneNumRegDialog(this.activity, this.insdkVersion, this.intent, this, "360register");
                        this.register360Dialog.setManualLoginProgress(this.manualLoginProgress);
                        ScrollView scrollView = new ScrollView(this.activity);
                        scrollView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                        scrollView.addView(this.register360Dialog);
                        this.contentLayout.addView(scrollView);
                    }
                    this.register360Dialog.show(map);
                    hideLayer(this.noSimDialog);
                    hideLayer(this.noPhoneNumDialog);
                }
                hideLayer(this.loginInputDialog);
                hideLayer(this.autoLoginProgress);
                hideLayer(this.findPasswordDialog);
                hideLayer(this.setPasswordDialog);
                hideLayer(this.phoneRegistedDialog);
                hideLayer(this.regWaitSmsCodeDialog);
                hideLayer(this.findPasswordInputDlg);
                hideLayer(this.resetPwdWithSmsCodeDialog);
                hideLayer(this.resetPwdWithoutSmsCodeDialog);
                hideLayer(this.oneKeyLoginDlg);
                hideLayer(this.weiboBindPhoneCheckDlg);
                break;
            }
            // This SMS-wait dialog, like both reset-password dialogs, goes into contentLayout
            // without a scroll view.
            case 8:
                if (this.regWaitSmsCodeDialog == null) {
                    this.regWaitSmsCodeDialog = new RegWaitSmsCodeDialog(this.activity, this.insdkVersion, this.intent, this);
                    this.regWaitSmsCodeDialog.setManualLoginProgress(this.manualLoginProgress);
                    this.contentLayout.addView(this.regWaitSmsCodeDialog);
                }
                applyWindowFlags();
                this.regWaitSmsCodeDialog.show(map);
                hideLayer(this.loginInputDialog);
                hideLayer(this.autoLoginProgress);
                hideLayer(this.findPasswordDialog);
                hideLayer(this.setPasswordDialog);
                hideLayer(this.phoneRegistedDialog);
                hideLayer(this.noSimDialog);
                hideLayer(this.noPhoneNumDialog);
                hideLayer(this.register360Dialog);
                hideLayer(this.findPasswordInputDlg);
                hideLayer(this.resetPwdWithSmsCodeDialog);
                hideLayer(this.resetPwdWithoutSmsCodeDialog);
                hideLayer(this.oneKeyLoginDlg);
                hideLayer(this.weiboBindPhoneCheckDlg);
                break;
            case 9:
                if (this.findPasswordInputDlg == null) {
                    this.findPasswordInputDlg = new FindPasswordInputDlg(this.activity, this.insdkVersion, this.intent, this);
                    this.findPasswordInputDlg.setManualLoginProgress(this.manualLoginProgress);
                    ScrollView scrollView = new ScrollView(this.activity);
                    scrollView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                    scrollView.addView(this.findPasswordInputDlg);
                    this.contentLayout.addView(scrollView);
                }
                applyWindowFlags();
                this.findPasswordInputDlg.show(map);
                hideLayer(this.loginInputDialog);
                hideLayer(this.autoLoginProgress);
                hideLayer(this.findPasswordDialog);
                hideLayer(this.setPasswordDialog);
                hideLayer(this.phoneRegistedDialog);
                hideLayer(this.noSimDialog);
                hideLayer(this.noPhoneNumDialog);
                hideLayer(this.register360Dialog);
                hideLayer(this.regWaitSmsCodeDialog);
                hideLayer(this.resetPwdWithSmsCodeDialog);
                hideLayer(this.resetPwdWithoutSmsCodeDialog);
                hideLayer(this.oneKeyLoginDlg);
                hideLayer(this.weiboBindPhoneCheckDlg);
                break;
            case 10:
                if (this.resetPwdWithSmsCodeDialog == null) {
                    this.resetPwdWithSmsCodeDialog = new ResetPwdWithSmsCode(this.activity, this.insdkVersion, this.intent, this);
                    this.resetPwdWithSmsCodeDialog.setManualLoginProgress(this.manualLoginProgress);
                    this.contentLayout.addView(this.resetPwdWithSmsCodeDialog);
                }
                applyWindowFlags();
                this.resetPwdWithSmsCodeDialog.show(map);
                hideLayer(this.loginInputDialog);
                hideLayer(this.autoLoginProgress);
                hideLayer(this.findPasswordDialog);
                hideLayer(this.setPasswordDialog);
                hideLayer(this.phoneRegistedDialog);
                hideLayer(this.noSimDialog);
                hideLayer(this.noPhoneNumDialog);
                hideLayer(this.register360Dialog);
                hideLayer(this.regWaitSmsCodeDialog);
                hideLayer(this.findPasswordInputDlg);
                hideLayer(this.resetPwdWithoutSmsCodeDialog);
                hideLayer(this.oneKeyLoginDlg);
                hideLayer(this.weiboBindPhoneCheckDlg);
                break;
            case 11:
                if (this.resetPwdWithoutSmsCodeDialog == null) {
                    this.resetPwdWithoutSmsCodeDialog = new ResetPwdWithoutSmsCode(this.activity, this.insdkVersion, this.intent, this);
                    this.resetPwdWithoutSmsCodeDialog.setManualLoginProgress(this.manualLoginProgress);
                    this.contentLayout.addView(this.resetPwdWithoutSmsCodeDialog);
                }
                applyWindowFlags();
                this.resetPwdWithoutSmsCodeDialog.show(map);
                hideLayer(this.loginInputDialog);
                hideLayer(this.autoLoginProgress);
                hideLayer(this.findPasswordDialog);
                hideLayer(this.setPasswordDialog);
                hideLayer(this.phoneRegistedDialog);
                hideLayer(this.noSimDialog);
                hideLayer(this.noPhoneNumDialog);
                hideLayer(this.register360Dialog);
                hideLayer(this.regWaitSmsCodeDialog);
                hideLayer(this.findPasswordInputDlg);
                hideLayer(this.resetPwdWithSmsCodeDialog);
                hideLayer(this.oneKeyLoginDlg);
                hideLayer(this.weiboBindPhoneCheckDlg);
                break;
            // State 12 gives the one-key dialog the account agent, and its show takes no
            // parameters, so map is ignored here.
            case 12:
                if (this.oneKeyLoginDlg == null) {
                    this.oneKeyLoginDlg = new OneKeyLoginDlg(this.activity, this.insdkVersion, this.intent, this);
                    this.oneKeyLoginDlg.setAccountAgent(this.accountAgent);
                    this.oneKeyLoginDlg.setManualLoginProgress(this.manualLoginProgress);
                    this.contentLayout.addView(this.oneKeyLoginDlg);
                }
                applyWindowFlags();
                this.oneKeyLoginDlg.show();
                hideLayer(this.loginInputDialog);
                hideLayer(this.autoLoginProgress);
                hideLayer(this.findPasswordDialog);
                hideLayer(this.setPasswordDialog);
                hideLayer(this.phoneRegistedDialog);
                hideLayer(this.noSimDialog);
                hideLayer(this.noPhoneNumDialog);
                hideLayer(this.register360Dialog);
                hideLayer(this.regWaitSmsCodeDialog);
                hideLayer(this.findPasswordInputDlg);
                hideLayer(this.resetPwdWithSmsCodeDialog);
                hideLayer(this.resetPwdWithoutSmsCodeDialog);
                hideLayer(this.weiboBindPhoneCheckDlg);
                break;
            // State 13 also gets the account agent, and its show receives map.
            case 13:
                if (this.weiboBindPhoneCheckDlg == null) {
                    this.weiboBindPhoneCheckDlg = new WeiboBindPhoneCheckDlg(this.activity, this.insdkVersion, this.intent, this);
                    this.weiboBindPhoneCheckDlg.setManualLoginProgress(this.manualLoginProgress);
                    this.weiboBindPhoneCheckDlg.setAccountAgent(this.accountAgent);
                    this.contentLayout.addView(this.weiboBindPhoneCheckDlg);
                }
                applyWindowFlags();
                this.weiboBindPhoneCheckDlg.show(map);
                hideLayer(this.loginInputDialog);
                hideLayer(this.autoLoginProgress);
                hideLayer(this.findPasswordDialog);
                hideLayer(this.setPasswordDialog);
                hideLayer(this.phoneRegistedDialog);
                hideLayer(this.noSimDialog);
                hideLayer(this.noPhoneNumDialog);
                hideLayer(this.register360Dialog);
                hideLayer(this.regWaitSmsCodeDialog);
                hideLayer(this.findPasswordInputDlg);
                hideLayer(this.resetPwdWithSmsCodeDialog);
                hideLayer(this.resetPwdWithoutSmsCodeDialog);
                hideLayer(this.oneKeyLoginDlg);
                break;
        }
        this.currentState = newState;
    }

    @Override
    public final void switchState(int newState, Map params) {
        // Passing -1 as the previous state means a switch to state 2 through this overload always
        // takes the full show path, even when state 2 is already showing.
        this.switchState(newState, -1, params);
    }

    /**
     * When offline use is allowed and no network is available, the work passes to NonLoginLayer.
     * Otherwise it prepares state, window and helpers and installs LoginActivityControl, whose
     * onCreateControl continues the setup.
     */
    @Override
    public final void run(ActivityControlInterface activityControlInterface, int requestCode, Intent intent) {
        LoginLog.debug("LoginLayer", "run() called");
        // The shared plugin flags are reset on each run before the intent's values are applied.
        PluginState.reset();
        PluginState.setSupportOffline(intent.getBooleanExtra("support_offline", false));
        if (PluginState.isSupportOffline() && !ViewUtil.isNetworkAvailable((Activity) activityControlInterface)) {
            new NonLoginLayer().run(activityControlInterface, requestCode, intent);
        } else {
            PluginState.setOfflineMode(false);
            PluginState.setInGame(!intent.getBooleanExtra("not_in_game", false));
            this.startTime = System.currentTimeMillis();
            this.intent = intent;
            this.insdkVersion = this.intent.getStringExtra("insdk_version");
            this.activity = (Activity) activityControlInterface;
            this.themeResolver = ThemeResolver.getInstance(this.activity);
            // The updater is a single shared instance, created on first use with the activity of
            // that run.
            if (AppStoreUpdater.instance == null) {
                AppStoreUpdater.instance = new AppStoreUpdater(this.activity);
            }
            AppStoreUpdater updater = AppStoreUpdater.instance;
            // An update check starts only when none is running and the updater has a context.
            if (!updater.checking && updater.context != null) {
                NetworkInfo activeNetworkInfo = ((ConnectivityManager) updater.context.getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getActiveNetworkInfo();
                // only when there is no network or the network is Wi-Fi
                if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable() || activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    long currentTimeMillis = System.currentTimeMillis();
                    // An empty stored timestamp counts as zero, so the first run that meets the
                    // network condition starts the check. Example: a check stored 61 days ago
                    // gives 5270400 seconds, which is over the limit.
                    String lastCheck = PreferenceUtil.getString(updater.context, "appstore_service_min_ver_ts");
                    // check again once 60 days have passed since the stored timestamp
                    if ((currentTimeMillis - (!lastCheck.equals("") ? Long.parseLong(lastCheck) : 0L)) / 1000L >= 5184000L) {
                        // The check runs on its own thread, so run does not wait for it.
                        new Thread(new AppStoreCheckTask(updater)).start();
                    }
                }
            }
            // login_from is saved through LoginSourceStore; a missing extra gives null.
            String loginPackageName = intent.getStringExtra("login_from");
            LoginSourceStore.save(this.activity, loginPackageName);
            LoginLog.debug("LoginLayer", "保存数据");
            // Defaults to true when the extra is missing. The value picks both the requested
            // orientation and the background drawable.
            this.screenOrientation = this.intent.getBooleanExtra("screen_orientation", true);
            ViewUtil.applyScreenOrientation(this.screenOrientation, this.activity);
            // Window features have to be requested before setContentView, which happens later in
            // onCreateControl.
            this.activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.activity.getWindow().requestFeature(Window.FEATURE_PROGRESS);
            LoginLog.debug("LoginLayer", "设置横竖屏");
            // The background is opaque when login_bg_transparent is false. Otherwise, when there
            // is a network, the window is made non-focusable and non-touchable, so touches pass
            // through to the window behind.
            if (!this.intent.getBooleanExtra("login_bg_transparent", true)) {
                Drawable bgDrawable = this.themeResolver.getBackground(ViewUtil.toOrientation(this.screenOrientation), this.insdkVersion);
                if (bgDrawable != null) {
                    this.activity.getWindow().setBackgroundDrawable(bgDrawable);
                }
            } else if (IntentUtil.isNetworkConnected(this.intent)) {
                // Saved before the flags are added, so the restore target does not include them,
                // and onCreateControl will not overwrite it.
                if (this.originalWindowFlags == -1) {
                    this.originalWindowFlags = this.activity.getWindow().getAttributes().flags;
                }
                // applyWindowFlags undoes these when a dialog is shown.
                this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            }
            LoginLog.debug("LoginLayer", "设置透明");
            // The agent is created before the controller, which takes it. Both exist before the
            // control is installed, so the control's callbacks can use them.
            this.accountAgent = new AccountAgent(this.activity, this.intent);
            this.accountController = new AccountController(this.activity, this.accountAgent);
            LoginLog.debug("LoginLayer", "账号代理");
            try {
                // getDeclaredMethod finds setActivityControl only if the activity's own class
                // declares it, not if it is only inherited. Each reflection failure is only
                // printed, and run carries on.
                this.activity.getClass().getDeclaredMethod("setActivityControl", ActivityControlInterface.class).invoke(this.activity, new LoginActivityControl(this, (ActivityControlInterface) this.activity));
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            LoginLog.debug("LoginLayer", "转移控制权");
            // Without a network only a toast is shown; run itself still completes.
            if (!IntentUtil.isNetworkConnected(this.intent)) {
                ViewUtil.showToast(this.activity, StringResolver.getString(ResourceIds.network_not_connected), this.insdkVersion);
            }
            LoginLog.debug("LoginLayer", "网络检查提示");
        }
    }
}
