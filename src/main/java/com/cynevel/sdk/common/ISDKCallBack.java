/*
 * Declares the one result callback: a numeric code, its message and a DataBundle.
 */
package com.cynevel.sdk.common;

/**
 * Result of an SDK request such as PayProxy.checkUnknownPay.
 */
public interface ISDKCallBack {

    void onResult(int code, String msg, DataBundle data);
}
