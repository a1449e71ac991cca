/*
 * Declares a pay plugin's contract: its type, the purchase itself, a limit notice, custom data and
 * the check for unknown payments.
 */
package com.cynevel.sdk.plugin.pay;

import android.app.Activity;

import com.cynevel.sdk.common.DataBundle;
import com.cynevel.sdk.common.ISDKCallBack;
import com.cynevel.sdk.plugin.IPlugin;

/**
 * A pay plugin: 201 channel pay, 202 SMS pay, 203 snow pay.
 */
public interface IPayPlugin extends IPlugin {

    int getPayPluginType();

    void pay(Activity activity, PayParams params, IPayCallBack callBack);

    void showPaymentLimitation(Activity activity, String msg);

    DataBundle getCustomData();

    void checkUnknownPay(DataBundle data, ISDKCallBack callBack);
}
