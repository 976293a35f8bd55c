package com.qihoo.gamecenter.sdk.common;

/** Stand-in for the platform SDK host's type: receives the JSON reply of one request, or null. */
public interface IDispatcherCallback {
	void onFinished(String data);
}
