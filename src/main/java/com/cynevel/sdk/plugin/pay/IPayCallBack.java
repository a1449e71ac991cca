/*
 * Declares the two pay outcomes, each handing back the PayParams of the purchase.
 */
package com.cynevel.sdk.plugin.pay;

/**
 * Result of a payment (see ResultCode: 301 success, 302 failed, 303 cancelled, 104 no plugin).
 */
public interface IPayCallBack {

    void onSuccess(int code, String msg, PayParams params);

    void onFail(int code, String msg, PayParams params);
}
