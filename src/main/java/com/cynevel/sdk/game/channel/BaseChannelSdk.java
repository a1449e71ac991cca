/*
 * Base for channel SDK integrations. init stores the host Activity, registers this object with
 * SGProxy for activity callbacks, copies SGProxy's orientation, login and delivery flags into
 * fields, and prepares order-event reporting. Subclasses call loginBoundRequest to exchange a
 * channel token through LoginTask, which turns the server's JSON reply into a VoSGLoginData for an
 * ISGLoginCallback. They call initDeviceActivation to report device activation.
 */
package com.cynevel.sdk.game.channel;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.cynevel.sdk.SGProxy;
import com.cynevel.sdk.common.ActivityListenerAdapter;
import com.cynevel.sdk.game.order.OrderEventMrg;
import com.cynevel.sdk.game.order.OrderEventUtils;
import com.cynevel.sdk.plugin.ads.ISGAdsCallback;
import com.cynevel.sdk.utils.SGDebug;
import com.cynevel.sdk.utils.json.KJSONObject;
import com.ixderia.sgsdkproject.sgtool.DeviceUtil;
import com.ixderia.sgsdkproject.sgtool.net.IJsonObjectHttpListener;

import org.json.JSONObject;

public abstract class BaseChannelSdk extends ActivityListenerAdapter {

	protected Activity mActivity;

	protected boolean isLandScape = false;

	protected boolean isNeedLogin;
	protected boolean isServerNotifyDeliverGoods = false;

	/**
	 * Set from the server's mid on each successful login and empty until then.
	 */
	protected String mSdkUserId = "";

	/**
	 * If a subclass sets this before init, that value is kept. Otherwise init fills it with the
	 * app key.
	 */
	protected String urlNickname = "";
	protected OrderEventMrg mOrderEventMrg;

	protected String payEventUrl = "";
	
	public void init(Activity activity, KJSONObject sdkParams) {
		mActivity = activity;
		SGProxy.getInstance().registerActivityListener(BaseChannelSdk.this);
		
		isLandScape = SGProxy.getInstance().isLandscape();
		isServerNotifyDeliverGoods = SGProxy.getInstance().isServerNotifyDeliverGoods();
		isNeedLogin = SGProxy.getInstance().isNeedLogin();

		mOrderEventMrg = new OrderEventMrg(mActivity);
		
		if (TextUtils.isEmpty(urlNickname)) {
			urlNickname = DeviceUtil.getAppKey(mActivity);
		}
		// payEventUrl is derived once from urlNickname, so a later change to urlNickname does not
		// reach it.
		payEventUrl = OrderEventUtils.getOrderUrl(urlNickname);
	}

	/**
	 * Sends the token exchange and reports each reply or error through one pSGLoginCallback call.
	 * Success requires a JSON reply with code 2000. Every other outcome reports false with a
	 * message.
	 */
	protected void loginBoundRequest(Context context, String loginType, String returnType, String token, KJSONObject extJSON, final ISGLoginCallback pSGLoginCallback) {
		IJsonObjectHttpListener listener = new IJsonObjectHttpListener() {
			@Override
			public void onResponse(org.json.JSONObject jsonObject) {

				SGDebug.i("LoginTask-->" + (jsonObject != null ? "code=" + jsonObject.optInt("code") : null));
				String msg = "登录失败,服务端返回的参数异常";
				boolean issuccess = false;
				VoSGLoginData voSgLoginData = null;
				if (jsonObject != null) {
					try {
						int code = jsonObject.optInt("code");
						// Any code other than 2000 counts as failure, including a missing code,
						// which optInt reads as 0.
						if (code != 2000) {
							msg = "登录失败,服务端返回code!=2000";
							issuccess = false;
						} else {
							voSgLoginData = new VoSGLoginData();
							// If data is absent, the next line throws. The catch then reports a
							// parse failure, with issuccess false but voSgLoginData already
							// created above.
							JSONObject data = jsonObject.optJSONObject("data");
							String mid = data.optString("mid");
							// mSdkUserId is updated before the other fields are copied, and only
							// on the code-2000 path.
							mSdkUserId = mid;
							voSgLoginData.mid = mid;
							voSgLoginData.token = data.optString("token");
							voSgLoginData.username = data.optString("username");
							voSgLoginData.pwd = data.optString("pwd");
							voSgLoginData.cid = data.optString("cid");
							voSgLoginData.cname = data.optString("cname");
							voSgLoginData.chead = data.optString("chead");
							voSgLoginData.retExtJSON = data.optJSONObject("ret_ext");
							issuccess = true;
							msg = "登录成功";
							SGDebug.d("LoginTask-->" + voSgLoginData);
						}

					} catch (Exception e) {
						e.printStackTrace();
						msg = "登录失败,解析服务端返回的参数异常";
					}
				}
				if (pSGLoginCallback != null) {
					pSGLoginCallback.onCallback(issuccess, voSgLoginData, msg);
				}
			}

			@Override
			public void onErrorResponse(VolleyError volleyError) {

				// Network failures and replies that are not JSON both end here and report failure
				// with null data.
				SGDebug.print_w("LoginTask error-->" + volleyError);
				if (pSGLoginCallback != null) {
					pSGLoginCallback.onCallback(false, null, "网络请求异常或所返回的数据不是JSON");
				}
			}
		};
		LoginTask.newInstance().doRequest(context, loginType, returnType, token, extJSON, listener);

	}

	public abstract boolean isBindAccount();

	public abstract void showAds(Activity activity, String channelCode, ISGAdsCallback cb );

	/**
	 * Reports activation and only logs the reply, treating code 2000 as success. Exceptions thrown
	 * while building or sending the request are caught and logged.
	 */
	protected void initDeviceActivation ( Activity activity, final String sub_channel ){
		try {
			IJsonObjectHttpListener listener = new IJsonObjectHttpListener(){
				@Override
				public void onResponse(org.json.JSONObject jsonObject) {
					SGDebug.d("initDeviceActivation Response：" + jsonObject.toString());
					int code = jsonObject.optInt("code");
					if (code == 2000) {
						SGDebug.d("initDeviceActivation success "+sub_channel);
					}else {
						SGDebug.d("initDeviceActivation Error "+sub_channel);
					}
				}

				@Override
				public void onErrorResponse(VolleyError volleyError) {
					SGDebug.print_e(volleyError.getMessage());
				}
			};
			LoginTask.newInstance().doRequestDeviceActivation(activity,sub_channel,listener);
		} catch (Exception e) {
			e.printStackTrace();
			SGDebug.e("initDeviceActivation Exception: "+e.getMessage());
		}
	}

}
