/*
 * Runs an account request for an AccountAgent in two sends over the agent's context and intent:
 * start sends the entity with firstCallback, and requestResult sends again with resultCallback.
 */
package com.qihoo.gamecenter.sdk.plugin;

import org.json.JSONObject;

final class DispatcherTask extends BaseTask {

	final AccountAgent parent;

	public DispatcherTask(AccountAgent parent, RequestEntity entity, TaskObserver observer) {
		super(-1, entity, observer);
		this.parent = parent;
	}

	void requestResult() {
		RequestHelper.send(parent.context, parent.intent, resultCallback);
	}

	@Override
	protected final void onFinish() {
		// Removes itself from parent.tasks once BaseTask reports completion.
		parent.tasks.remove(this);
	}

	JSONObject params;

	@Override
	public final void start() {
		RequestHelper
				.sendWithEntity(parent.context, parent.intent, entity,
						firstCallback);
	}

	private RequestCallback firstCallback = new FirstRequestCallback(this);
	RequestCallback resultCallback = new ResultRequestCallback(this);
	private RequestCallback errorCallback = new ErrorRequestCallback(this);
}
