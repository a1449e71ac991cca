/*
 * OkHttpManger calls exactly one of these methods per request. onFail(e) means no answer arrived;
 * onFail(e, status) means an answer arrived that was not usable.
 */
package com.zenviria.mobilesdk.okhttp3;

/**
 * Answer of an OkHttpManger post, on the main thread: the body of an HTTP 200 answer, an HTTP
 * failure with its status, or a failure on the way.
 */
public abstract class CommonCallBack {

    public abstract void onResponse(String response);

    public abstract void onFail(Exception e);

    public abstract void onFail(Exception e, int statusCode);
}
