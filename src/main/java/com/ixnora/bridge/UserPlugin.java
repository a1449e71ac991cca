/*
 * Adapts the plugin framework's user interface to a channel SDK. The constructor takes the host
 * activity from SGProxy and initialises the ChannelSdk singleton with that activity's SDK
 * parameter JSON. Every other override except isSupportMethod forwards its arguments unchanged to
 * the same singleton and returns nothing of its own. Because init runs in the constructor, the
 * plugin must be built before any forwarded call expects an initialised ChannelSdk.
 */
package com.ixnora.bridge;

import android.app.Activity;

import com.cynevel.sdk.SGProxy;
import com.cynevel.sdk.plugin.user.IExitListener;
import com.cynevel.sdk.plugin.user.IProductsListener;
import com.cynevel.sdk.plugin.user.UserExtraData;
import com.cynevel.sdk.plugin.user.UserPluginAdapter;
import com.cynevel.sdk.utils.Arrays;
import com.cynevel.sdk.utils.SGDebug;

import java.util.Map;

public class UserPlugin extends UserPluginAdapter{
	//这里替换渠道对应的支持方法列表
	private String[] supportedMethods= {"login","switchLogin","exit"};
	/**
	 * Activity captured at construction and used only for init; the forwarding methods use the
	 * activity passed to each call instead.
	 */
	private Activity mActivity = null;
	public UserPlugin(){
		SGDebug.i(this, "UserPlugin()");
		//渠道sdk初始化
		mActivity = SGProxy.getInstance().getActivity();
		ChannelSdk.getInstance().init(mActivity,SGProxy.getInstance().getSDKParamsJSON(mActivity));
		
	}	
	//方法支持判断必须复写
	@Override
	public boolean isSupportMethod(String methodName){
		// Only names in supportedMethods return true. logout, submitExtraData and the other
		// overrides still forward when called directly.
		return Arrays.contain(supportedMethods,methodName);
	}
	@Override
	public void login(Activity activity, Map<String, String> otherParams) {
		ChannelSdk.getInstance().login(activity, otherParams);
	}
	@Override
	public void switchLogin(Activity activity, Map<String, String> otherParams) {
		ChannelSdk.getInstance().switchLogin(activity, otherParams);
		
	}

	@Override
	public void logout(Activity activity) {
			ChannelSdk.getInstance().logout(activity);
	}

	@Override
	public void exit(Activity activity, Map<String, String> otherParams,
			IExitListener listener) {
		// The listener is handed on as is; this class never calls it itself.
		ChannelSdk.getInstance().exit(activity, otherParams, listener);
	}

	@Override
	public void submitExtraData(UserExtraData extraData) {
		ChannelSdk.getInstance().submitExtraData(extraData);

	}

	@Override
	public void userMainDialog(Activity activity, UserExtraData extendsMap) {
			ChannelSdk.getInstance().userMainDialog(activity, extendsMap);
	}

	@Override
	public void getProducts(Activity acitivity, String key,
			IProductsListener listener) {
		ChannelSdk.getInstance().getProducts(acitivity, key, listener);	

	}

	@Override
	public boolean isBindPhone() {
		return ChannelSdk.getInstance().isBindPhone();
	}

	@Override
	public boolean isBindAccount() {
		return ChannelSdk.getInstance().isBindAccount(); 
	}

}
