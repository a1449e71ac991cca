/*
 * onSuccuss runs on the main thread with the OAID and the limit-ad-tracking flag, and onFail gets
 * the exception's message.
 */
package com.zenviria.mobilesdk.huawei;

/**
 * Answer of HuaweiApiControl.invokeOaidMethod: the OAID, or why it can't be had.
 */
public interface OaidCallback {
    void onSuccuss(String oaid, boolean limitAdTrackingEnabled);

    void onFail(String msg);
}
