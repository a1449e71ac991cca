/*
 * Implements the SDK's pay plugin interface for the channel pay type: it advertises only the "pay"
 * method and delegates that call, with its callback, to ChannelSdk.
 */
package com.ixnora.bridge;

import android.app.Activity;

import com.cynevel.sdk.common.DataBundle;
import com.cynevel.sdk.common.ISDKCallBack;
import com.cynevel.sdk.constants.Constants;
import com.cynevel.sdk.plugin.pay.IPayCallBack;
import com.cynevel.sdk.plugin.pay.IPayPlugin;
import com.cynevel.sdk.plugin.pay.PayParams;
import com.cynevel.sdk.utils.Arrays;

/**
 * Channel pay (type 201): forwards pay to the ChannelSdk singleton, which UserPlugin has already
 * initialised, so it is not initialised again here.
 */
public class PayPlugin implements IPayPlugin {
	private String[] supportedMethods = {"pay"};

	@Override
	public boolean isSupportMethod(String methodName) {
		// Only the name "pay" is reported as supported.
		return Arrays.contain(supportedMethods, methodName);
	}

	@Override
	public int getPayPluginType() {
		return Constants.PLUGIN_TYPE_CHANNEL_PAY;
	}

	@Override
	public void pay(Activity activity, PayParams params, IPayCallBack callBack) {
		// The callback goes to ChannelSdk unchanged, so the pay result comes from there.
		ChannelSdk.getInstance().pay(activity, params, callBack);
	}

	@Override
	public void showPaymentLimitation(Activity activity, String msg) {
	}

	@Override
	public DataBundle getCustomData() {
		return null;
	}

	@Override
	public void checkUnknownPay(DataBundle data, ISDKCallBack callBack) {
	}
}
