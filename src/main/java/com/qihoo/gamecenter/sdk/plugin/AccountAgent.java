package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/** Starts the logins of one screen or task and keeps the ones in flight. */
public final class AccountAgent {
	final Context context;
	final Intent intent;
	/**
	 * A task is listed when it starts; AccountController.reset clears the list.
	 */
	final List<DispatcherTask> tasks = new ArrayList<DispatcherTask>();

	public AccountAgent(Context context, Intent intent) {
		this.context = context;
		this.intent = intent;
	}

	/** Logs in with name and password, then asks the auth code. */
	public void login(String name, String password, TaskObserver observer) {
		List<RequestParam> params = new ArrayList<RequestParam>();
		params.add(new RequestParam("name", name));
		params.add(new RequestParam("password", password));
		// Name and password are sent as plain request parameters.
		start(new RequestEntity(UrlBuilder.buildLoginUrl(), params), observer);
	}

	/** Logs in again with an account's access token, then asks the auth code. */
	public void loginByToken(String accessToken, TaskObserver observer) {
		List<RequestParam> params = new ArrayList<RequestParam>();
		params.add(new RequestParam("access_token", accessToken));
		start(new RequestEntity(UrlBuilder.buildTokenLoginUrl(), params), observer);
	}

	/**
	 * The task is listed before it starts, so it counts as in flight even if it finishes at once.
	 */
	private void start(RequestEntity entity, TaskObserver observer) {
		DispatcherTask task = new DispatcherTask(this, entity, observer);
		tasks.add(task);
		task.start();
	}
}
