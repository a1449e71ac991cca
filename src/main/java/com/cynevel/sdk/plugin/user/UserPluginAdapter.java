/*
 * Gives every IUserPlugin method an empty body so a plugin subclass overrides only what it
 * supports. The two boolean queries return false, and getProducts never calls its listener unless
 * overridden. The class is abstract, so each concrete plugin extends it.
 */
package com.cynevel.sdk.plugin.user;

import android.app.Activity;

import java.util.Map;

/**
 * <pre>
 * Description: 用户插件适配器
 * </pre>
 **/
public abstract class UserPluginAdapter implements IUserPlugin {

	@Override
	public void login(Activity pActivity,Map<String,String> pData) {

	}

	@Override
	public void logout(Activity pActivity) {

	}

	@Override
	public void switchLogin(Activity activity, Map<String,String> pData) {

	}

	@Override
	public void exit(Activity activity, Map<String,String> pData,IExitListener iExitListener) {

	}

	@Override
	public void userMainDialog(Activity activity, UserExtraData pUserExtraData) {

	}

	@Override
	public void getProducts(Activity pActivity, String pStrData, IProductsListener pIProductsListener) {

	}

	@Override
	public void jumpGameRecommend(Activity activity) {

	}

	@Override
	public void pauseGame(Activity activity) {

	}

	@Override
	public void moreGame(Activity activity) {

	}

	@Override
	public void submitExtraData(UserExtraData pData) {

	}

	@Override
	public boolean isBindPhone() {
		// A plugin that does not override this reports no bound phone.
		return false;
	}

	@Override
	public boolean isBindAccount() {
		// A plugin that does not override this reports the accounts as not matching.
		return false;
	}


}
