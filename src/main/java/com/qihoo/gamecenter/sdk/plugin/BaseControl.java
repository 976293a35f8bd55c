/*
 * Base for plug-in screens that run inside the host activity: onCreateControl sets the subclass's
 * layout and wires the shared close, loading and network-error views, and subclasses then toggle
 * those views while they load. The view helpers must only be called after onCreateControl, since
 * the views are looked up there.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;

/**
 * A plug-in screen in the host's activity: it shows its layout, whose "close" button closes it,
 * and the loading and network-error views ("loading", "network_error"; a click on the error
 * refreshes).
 */
abstract class BaseControl extends BaseActivityControl {
	final Activity activity;
	final Intent intent;
	private TextView loadingView;
	private View networkErrorView;

	BaseControl(ActivityControlInterface activityCaller, Intent intent) {
		super(activityCaller);
		// The caller must itself be the Activity; any other ActivityControlInterface fails here
		// with a ClassCastException.
		this.activity = (Activity) activityCaller;
		this.intent = intent;
	}

	protected abstract int getLayoutId();

	protected abstract void onRefresh();

	protected void onClose() {
		activity.finish();
	}

	@Override
	public void onCreateControl(Bundle savedInstanceState) {
		super.onCreateControl(savedInstanceState);
		// Runs after the host's onCreateControl; the views are found by name through ResourceUtil,
		// so the layout must hold the ids loading, network_error and close.
		activity.setContentView(getLayoutId());
		loadingView = (TextView) activity.findViewById(ResourceUtil.getViewId(activity, "loading"));
		networkErrorView = activity.findViewById(ResourceUtil.getViewId(activity, "network_error"));
		networkErrorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The error view hides itself before onRefresh, so a refresh that fails again can
				// show it anew through showNetworkError.
				networkErrorView.setVisibility(View.GONE);
				onRefresh();
			}
		});
		activity.findViewById(ResourceUtil.getViewId(activity, "close")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onClose();
			}
		});
	}

	void setLoadingTextRes(int resId) {
		loadingView.setText(resId);
	}

	void setLoadingText(String text) {
		loadingView.setText(text);
	}

	void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
	}

	void hideLoading() {
		loadingView.setVisibility(View.GONE);
	}

	void showNetworkError() {
		// Loading and error are not shown together: the error view replaces the loading text.
		hideLoading();
		networkErrorView.setVisibility(View.VISIBLE);
	}
}
