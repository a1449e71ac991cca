/*
 * All handlers are empty defaults, so a caller overrides only the outcomes it needs.
 * TwHttpRequest.deliver calls exactly one of them, and none when the callback is null.
 */
package com.zenviria.mobilesdk.net.http;

/**
 * Answer of a TwHttpRequest, on the main thread: the body, a transport or HTTP failure, or the
 * server's "sign error" with its own time in seconds (the request has already learned the offset,
 * so TwHttpRequestCenter.signErrorParams re-signs a resend).
 */
public class CommomCallBack {

    public void onSucceed(String result, String msg, TwHttpRequest request) {
    }

    public void onFailure(int code, String msg) {
    }

    public void onSignError(long serverCurrentTime) {
    }
}
