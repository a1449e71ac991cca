/*
 * Generic result callback used by queryProductDetailsAsync: one of onSuccess or onFail runs for
 * each request.
 */
package com.zenviria.mobilesdk.huawei;

/**
 * Answer of a Huawei IAP request.
 */
public interface IapApiCallback<T> {
    void onSuccess(T result);

    void onFail(Exception e);
}
