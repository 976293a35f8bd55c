package com.qihoo.gamecenter.sdk.common;

/** Stand-in for the platform SDK host's type: a screen hands its result to the host's caller. */
public interface ActivityInitInterface {
	void execCallback(String data);
}
