/*
 * Runs a silent automatic login and reports one JSON string to the dispatcher callback. execute
 * resets the shared plugin state and reads the offline and in-game flags from the intent. It then
 * either posts a fallback payload at once (offline support with no network) or connects to the
 * account service. Once the service is ready, the remote user list is fetched, turned into a
 * cached account list and handed to a task on the handler. A login outcome then arrives in
 * onLoginFinished, which posts the server result or the fallback payload and resets the
 * controller.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import java.util.LinkedList;

import org.json.JSONObject;

/**
 * 自动登录任务类
 */
public final class AutoLoginSilentTask implements AccountServiceListener, PluginTask, RemoteUserListListener {
    /**
     * Created anew on each execute call; onLoginFinished and the list callbacks use it, so they
     * must not run before execute.
     */
    AccountController accountHelper;
    Intent intent;
    IDispatcherCallback callback;
    Context context;
    AccountAgent accountAgent;
    AccountList cachedAccountList;
    AccountServiceConnector accountServiceManager;
    /**
     * Built when the task is constructed, so posted results and list tasks run on that thread's
     * looper, which must exist at that point.
     */
    Handler handler = new Handler();

    /**
     * Both login callbacks end up here; a null result, passed on by a failed listener call, falls
     * to the fallback payload. The controller is reset in both branches, after the result has been
     * queued.
     */
    void onLoginFinished(JSONObject result) {
        LoginLog.debug("Plugin.AutoLoginSilentTask", "onLoginFinished Entry!");
        LoginLog.debug("Plugin.AutoLoginSilentTask", "return data = " + (result != null ? result.toString() : "null"));
        if (handleLoginResult(result)) {
            PluginState.setOfflineLogin(false);
            postResult(result.toString());
        } else {
            postFallbackResult();
        }
        accountHelper.reset();
    }

    /**
     * True only for a non-null result whose errno is 0; a missing errno reads as -1, so
     * {"errno":5} or {} both give false. A success is recorded through the controller as an
     * automatic login, and any exception from that step is logged and counted as failure.
     */
    private boolean handleLoginResult(JSONObject result) {
        LoginLog.debug("Plugin.AutoLoginSilentTask", "return data = " + (result != null ? result.toString() : "null"));
        if (result != null) {
            try {
                int errNo = result.optInt("errno", -1);
                if (errNo == 0) {
                    String loginSource = accountHelper.getLoginSource();
                    accountHelper.handleLoginSuccess(result, loginSource, "auto", false);
                    return true;
                }
            } catch (Exception e) {
                LoginLog.error("Plugin.AutoLoginSilentTask", "doOnWeiboLoginFine Exception!", e);
                return false;
            }
        }
        return false;
    }

    public AutoLoginSilentTask(Context context) {
        this.context = context;
    }

    @Override
    public final void onAccountDisconnected() {
        LoginLog.debug("Plugin.AutoLoginSilentTask", "onAccountSvcDisConnected Entry!");
    }

    @Override
    public final void execute(Context callerContext, int dispatcherId, Intent data, IDispatcherCallback resultCallback) {
        LoginLog.debug("Plugin.AutoLoginSilentTask", "run Entry!");
        intent = data;
        callback = resultCallback;
        accountAgent = new AccountAgent(context, intent);
        accountHelper = new AccountController(context, accountAgent);
        // Clears controller and shared plugin state before this run's flags are applied, so values
        // from an earlier run do not carry over.
        accountHelper.reset();
        PluginState.reset();
        PluginState.setSupportOffline(data.getBooleanExtra("support_offline", false));
        // With offline support the login starts out marked offline, and a later successful login
        // clears the mark. Without a network the run ends here with the offline fallback payload
        // and no service connection.
        if (PluginState.isSupportOffline()) {
            PluginState.setOfflineLogin(true);
            if (!ViewUtil.isNetworkAvailable(context)) {
                LoginLog.debug("Plugin.AutoLoginSilentTask", "net work is not OK!");
                postFallbackResult();
                return;
            }
        }
        // In-game defaults to true unless the intent sets not_in_game.
        PluginState.setInGame(!data.getBooleanExtra("not_in_game", false));
        accountServiceManager = new AccountServiceConnector(context, intent, accountHelper);
        // This task is the listener, so onServiceReady and onAccountDisconnected arrive here.
        accountServiceManager.connect(this);
    }

    @Override
    public final void onServiceReady(AccountService remoteService) {
        StringBuilder message = new StringBuilder("service interface ");
        message.append(remoteService == null ? "null!" : "getted!");
        LoginLog.debug("Plugin.AutoLoginSilentTask", message.toString());
        LoginLog.debug("Plugin.AutoLoginSilentTask", "fetchRemoteUserList Entry!");
        // This task is passed as both arguments, so the fetched list comes back through
        // onRemoteUserListFetched; a null service is only logged, not treated as failure.
        new RemoteUserListFetcher(this, this).start();
    }

    @Override
    public final void onRemoteUserListFetched(String[] userListJson) {
        // Parses the raw JSON strings and builds the cached list that hasCachedUserList reads,
        // then continues on the handler's thread.
        LinkedList localUserList = accountHelper.parseUserList(userListJson);
        cachedAccountList = accountHelper.buildAccountList(localUserList);
        handler.post(new UserListReadyTask(this));
    }

    /**
     * True only when the cached list holds at least one account and no saved account is stored in
     * preferences. cachedAccountList is read without a null check, so onRemoteUserListFetched must
     * have run first.
     */
    final boolean hasCachedUserList() {
        if (cachedAccountList.accounts == null || cachedAccountList.accounts.size() <= 0 || !TextUtils.isEmpty(PreferenceUtil.getSavedAccount(context))) {
            return false;
        }
        return true;
    }

    /**
     * Both payloads report errno 0 with an empty code; only the offline-support variant adds mode
     * offline.
     */
    final void postFallbackResult() {
        if (PluginState.isSupportOffline()) {
            postResult("{\"data\":{\"mode\":\"offline\", \"state\":\"test_state111\",\"code\":\"\"},\"errno\":0}");
        } else {
            postResult("{\"data\":{\"state\":\"test_state111\",\"code\":\"\"},\"errno\":0}");
        }
    }

    /**
     * Without a callback the result is dropped; otherwise it is delivered later on the handler's
     * thread through ResultDeliveryTask.
     */
    private void postResult(String result) {
        if (callback != null) {
            handler.post(new ResultDeliveryTask(this, result));
        }
    }
 }
