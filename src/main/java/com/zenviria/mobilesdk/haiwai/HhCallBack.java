/*
 * Holds the game's HhCallBackListener and relays SDK events to it: init, login, logout, account
 * switch, bind, account upgrade and pay results. The logout and switch paths first remove float
 * views and clear stored user and role state, and only then notify the listener. Payment runs
 * doPay, then showGoogleRecharge. That keeps the pay params in the static hhPayParams, checks
 * store availability and requests an order id from the server. It then hands the order to the
 * third-party SDK or to HhGffqUtil, and its failure branches report through onPayResult when a
 * listener is set. The Activity given to setTanwanCallback is kept for checkPlayServices and error
 * toasts, so that call has to come before any payment.
 */
package com.zenviria.mobilesdk.haiwai;

import android.app.Activity;
import android.text.TextUtils;

import com.zenviria.mobilesdk.API;
import com.zenviria.mobilesdk.HhControlCenter;
import com.zenviria.mobilesdk.HhUtilCenter;
import com.zenviria.mobilesdk.HttpRequestCallBack;
import com.zenviria.mobilesdk.TwHttpRequestCenter;
import com.zenviria.mobilesdk.TwLoginControl;
import com.zenviria.mobilesdk.activity.LoginGooglePlay;
import com.zenviria.mobilesdk.billing.GooglePlay;
import com.zenviria.mobilesdk.floatView.RealNameFloatView;
import com.zenviria.mobilesdk.floatView.TwFloatView;
import com.zenviria.mobilesdk.log.Log;
import com.zenviria.mobilesdk.net.model.HhPayParams;
import com.zenviria.mobilesdk.net.status.TwBaseInfo;
import com.zenviria.mobilesdk.net.status.TwUserInfo;
import com.zenviria.mobilesdk.statistics.util.ToastUtils;
import com.zenviria.mobilesdk.thirdsdk.ThirdSdkApi;
import com.zenviria.mobilesdk.utils.SDKPayCode;
import com.zenviria.mobilesdk.utils.TwSPUtils;
import com.zenviria.mobilesdk.utils.UtilCom;

import org.json.JSONObject;

public class HhCallBack {

    /**
     * Written by doPay and read inside the order-response callback of showGoogleRecharge when the
     * server reply arrives, not captured when the request is made.
     */
    public static HhPayParams hhPayParams;

    /**
     * Created lazily on the first call; every caller then shares one instance, and with it one
     * stored activity, order and pkey.
     */
    public static HhCallBack getInstance() {
        if (mInstance == null) {
            mInstance = new HhCallBack();
        }
        return mInstance;
    }

    private static HhCallBack mInstance = null;

    private HhCallBack() {

    }

    /**
     * Static, so it outlives instances; the null checks below turn each event into a log line or a
     * no-op until setTanwanCallback has stored a listener.
     */
    private static HhCallBackListener callBackListener;

    /**
     * Returns null until a listener has been registered; the pay-flow callbacks check for that
     * before reporting a result.
     */
    public HhCallBackListener getCallBackListener() {
        if (callBackListener != null) {
            return callBackListener;
        }
        return null;
    }

    private BindListener bindListener;

    public BindListener getBindListener() {
        if (bindListener != null) {
            return bindListener;
        }
        return null;
    }

    /**
     * A null argument is ignored, so this setter cannot clear a listener once it is set.
     */
    public void setBindListener(BindListener bindListener) {
        if (bindListener != null) {
            this.bindListener = bindListener;
        }
    }

    /**
     * 初始化接口回调
     *
     * @param listener 回调函数
     */
    private Activity activity;

    /**
     * The activity is stored even when null, while a null listener keeps the previous one;
     * checkPlayServices returns false while this activity is null.
     */
    public void setTanwanCallback(Activity activity, HhCallBackListener listener) {
        this.activity = activity;
        if (listener != null) {
            callBackListener = listener;
        }
    }

    /**
     * title:等待回调调用登录
     */
    public void tanwanLogin(final Activity activity) {
        HhControlCenter.getInstance().login(activity);
    }

    /**
     * 切换账号
     */
    public void onSwitchAccountResult(Activity activity) {
        if (activity == null) {
            Log.i("HhCallBack", "onSwitchAccountResult activity null");
            return;
        }

        // The float views are removed and the listener is called on the UI thread, because Android
        // views may only be touched from that thread.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (TwFloatView.getInstance() != null) {
                    TwFloatView.getInstance().onDestroyFloatView();
                }

                if (RealNameFloatView.getInstance() != null) {
                    RealNameFloatView.getInstance().onDestroyFloatView();
                }

                // State is cleared and isSwitching is raised before onSwitchAccount runs, so the
                // flag is already true inside the game's callback.
                if (callBackListener != null) {
                    HhControlCenter.getInstance().clearRoleInfo();
                    FaceBookUtil.getInstance().facebookLogout();
                    TwBaseInfo.isSwitching = true;
                    callBackListener.onSwitchAccount();
                }
            }
        });
    }

    /**
     * 初始话回调结果
     **/
    public void onInitResult(boolean success) {
        // In third-party mode this method reports nothing; onThirdSdkInitResult reports init,
        // always as success, and does not start the real-name float view.
        if (ThirdSdkApi.getInstance().isThirdSdkCheck()) {
            return;
        }
        if (callBackListener != null) {
            // The float view is started before the game hears the result, using the activity from
            // UtilCom rather than the one stored here.
            TwLoginControl.getInstance().startRealNameFloatView(UtilCom.getInfo().getActivity());
            callBackListener.onInitResult(success);
            Log.d("happyhour", success ? "onInitResult success" : "onInitResult fail");
        } else {
            Log.d("happyhour", "onInitResult fail   is  null");
        }
    }

    /**
     * 三方初始话回调结果
     **/
    public void onThirdSdkInitResult() {
        if (callBackListener != null) {
            callBackListener.onInitResult(true);
            Log.d("happyhour", "onInitResult success");
        } else {
            Log.d("happyhour", "onInitResult fail  is  null");
        }
    }


    /**
     * 退出回调结果
     */
    public void logout(Activity activity) {
        // Session state is wiped before the game is told, and isLogoutting is raised only when
        // there is a listener to notify.
        clearLoginStatus();
        if (callBackListener != null) {
            TwBaseInfo.isLogoutting = true;
            callBackListener.onLogoutResult();
        }
    }

    /**
     * Google sign-out, the login counter reset and tip removal always run, but user fields and
     * float views are cleared only when a listener is registered. An exception is logged and
     * swallowed, which leaves the later steps undone.
     */
    public void clearLoginStatus() {
        try {
            LoginGooglePlay.signOut();// 清除游戏内账号登录状态
            GooglePlayUtil.getInstance().loginCount = 0;
            HhControlCenter.getInstance().removeLoginSuccessTip();
            if (callBackListener != null) {
                // 清空自身的用户信息
                TwUserInfo.getInstance().setThirdUid(null);
                TwUserInfo.getInstance().setToken(null);
                TwUserInfo.getInstance().setUid(null);
                TwUserInfo.getInstance().setUserName(null);
                HhUtilCenter.getInstance().saveUserInfo("", "");
                if (TwFloatView.getInstance() != null) {
                    TwFloatView.getInstance().onDestroyFloatView();
                }

                if (RealNameFloatView.getInstance() != null) {
                    RealNameFloatView.getInstance().onDestroyFloatView();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录回调接口
     */
    public void onLoginResult() {
        if (callBackListener != null) {
            Log.d("happyhour", "onLoginResult success");
            // Passes the shared TwUserInfo instance itself, then shows the success tip after the
            // game has handled it.
            callBackListener.onLoginResult(TwUserInfo.getInstance());
            HhControlCenter.getInstance().showLoginSuccessTip();
        } else {
            Log.d("happyhour", "onLoginResult fail callback is null");
        }
    }

    public void onBindResult(String type) {
        if (callBackListener != null) {
            callBackListener.onBindResult(type);
        } else {
            Log.d("happyhour", "onLoginResult fail callback is null");
        }
    }

    public void onAccountUpgradeResult() {
        if (callBackListener != null) {
            callBackListener.onAccountUpgrade(TwUserInfo.getInstance());
        }
    }

    /**
     * 获取cp_data
     */
    public String getCpData() {
        // Builds JSON from the saved server and role values, with missing keys giving "". For
        // example, it gives {"serverID":"12","serverName":"S1","roleID":"r9","roleName":"Ann"}; on
        // any error it returns the empty string.
        String cpData = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("serverID", "" + TwSPUtils.get(UtilCom.getInfo().getActivity(), "serverId", ""));
            jsonObject.put("serverName", TwSPUtils.get(UtilCom.getInfo().getActivity(), "serverName", ""));
            jsonObject.put("roleID", TwSPUtils.get(UtilCom.getInfo().getActivity(), "roleId", ""));
            jsonObject.put("roleName", TwSPUtils.get(UtilCom.getInfo().getActivity(), "roleName", ""));
            cpData = jsonObject.toString();
        } catch (Throwable error) {
            error.printStackTrace();
        }
        return cpData;
    }

    /**
     * 支付回调
     */
    public void doPay(Activity activity, HhPayParams data) {
        // Records the pay entry event, then stores the params statically before the order request
        // that reads them.
        GooglePlay.getInstance().consumeAsyncInApp();
        HhControlCenter.getInstance().sdkTrack(activity, "sdk_pay_use_port");
        HhCallBack.hhPayParams = data;
        showGoogleRecharge(activity);
    }

    public void showGoogleRecharge(final Activity activity) {
        HhControlCenter.getInstance().sdkTrack(activity, "sdk_pay_create_order");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 检查GooglePlay服务是否可用
                if (checkPlayServices()) {
                    TwHttpRequestCenter.getInstance().doGetOrderId(hhPayParams, new HttpRequestCallBack() {
                        @Override
                        public void httpRequestCallBackListener(String content) {
                            HhControlCenter.getInstance().sdkTrack(activity, "sdk_pay_create_order_success");
                            // Marked ended as soon as any reply arrives, before parsing, so the
                            // parse-failure paths below also leave it ended.
                            API.GETORDER_STATU = API.GETORDER_END;
                            try {
                                JSONObject jsonObject = new JSONObject(content);
                                int code = jsonObject.getInt("code");
                                if (code == 200) {
                                    // The payload under data arrives as a JSON string and is
                                    // parsed a second time.
                                    JSONObject data = new JSONObject(jsonObject.getString("data"));
                                    //订单生成，
                                    order = data.optString("orderID");
                                    pkey = data.optString("pkey");
                                    String productid = data.optString("productid");
                                    // The server's product id replaces the game's only when the
                                    // server sends a non-empty one.
                                    if (!TextUtils.isEmpty(productid)) {
                                        hhPayParams.setProductId(productid);
                                    }
                                    API.PAY_STUTE = API.PAY_BEGIN;
                                    API.GETORDER_STATU = API.GETORDER_END;
                                    // Third-party mode receives the server order id and, when
                                    // given, the server price; otherwise HhGffqUtil picks the
                                    // payment channel for this order.
                                    if (ThirdSdkApi.getInstance().isThirdSdkCheck()) {
                                        hhPayParams.setSdkOrderId(order);
                                        if(!TextUtils.isEmpty(data.optString("money"))){
                                            hhPayParams.setPrice(data.optString("money"));
                                        }
                                        ThirdSdkApi.getInstance().pay(activity, hhPayParams);
                                    } else {
                                        HhGffqUtil.getInstance().showGffqType(activity, order, hhPayParams);
                                    }
                                } else {
                                    // A non-200 code reports SDK_INTERNAL_ERROR and toasts the
                                    // server's message using the activity stored by
                                    // setTanwanCallback.
                                    API.CTRL_TYPE = 6;
                                    if (HhCallBack.getInstance().getCallBackListener() != null) {
                                        HhCallBack.getInstance().getCallBackListener().onPayResult(SDKPayCode.SDK_INTERNAL_ERROR, SDKPayCode.SDK_INTERNAL_ERROR_TEXT);
                                    }
                                    ToastUtils.toastShow(HhCallBack.this.activity, jsonObject.getString("message"));
                                }
                            } catch (Exception e) {
                                // Bad JSON or a missing code field ends up here and is reported as
                                // a data-format error.
                                API.CTRL_TYPE = 6;
                                API.GETORDER_STATU = API.GETORDER_END;
                                if (HhCallBack.getInstance().getCallBackListener() != null) {
                                    HhCallBack.getInstance().getCallBackListener().onPayResult(SDKPayCode.SDK_DATA_FORMAT_ERROR, SDKPayCode.SDK_DATA_FORMAT_ERROR_TEXT);
                                }
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    // When checkPlayServices fails, no order is requested and the game gets
                    // NETWORK_ERROR.
                    API.GETORDER_STATU = API.GETORDER_END;
                    API.CTRL_TYPE = 6;
                    if (HhCallBack.getInstance().getCallBackListener() != null) {
                        HhCallBack.getInstance().getCallBackListener().onPayResult(SDKPayCode.NETWORK_ERROR, SDKPayCode.NETWORK_ERROR_TEXT);
                    }
                }
            }
        });
    }

    String pkey = "";
    String order = "";

    /**
     * 检查GooglePlay服务是否可用
     *
     * @return 是否可用
     */
    public boolean checkPlayServices() {
        // Checks run in order: third-party mode and the huawei store skip every Google check, then
        // the login-time service flag, then the stored activity, then Play Services on that
        // activity. Only the flag and availability failures show a message; a null activity
        // returns false quietly.
        if (ThirdSdkApi.getInstance().isThirdSdkCheck()) {
            return true;
        }
        // 华为商店直接通过
        if ("huawei".equals(TwBaseInfo.gAppStore)) {
            return true;
        }
        //判断playService服务是否可用
        if (!LoginGooglePlay.googleserviceFlag) {
            UtilCom.showMessage(UtilCom.getInfo()
                            .getActivity().getString(UtilCom.getIdByName("string", "hh_tip_dis")),
                    UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "hh_google_fail_tip")));
            return false;
        }
        if (activity == null) {
            return false;
        }
        if (HhUtilCenter.getInstance().isPlayServicesUnavailable(activity)) {
            UtilCom.showMessage(UtilCom.getInfo()
                            .getActivity().getString(UtilCom.getIdByName("string", "hh_tip_dis")),
                    UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string", "hh_google_fail_tip")));
            return false;
        }
        return true;
    }

    /**
     * SDK初始化、登录、支付回调接口
     */
    public interface HhCallBackListener {

        // 初始化回调，初始化成功后才能调用SDK其他功能
        void onInitResult(boolean initResult);

        // 登录回调
        void onLoginResult(TwUserInfo info);

        // 退出回调
        void onLogoutResult();

        //支付结果回调
        void onPayResult(int code, String message);

        //切换账号回调
        void onSwitchAccount();

        //账号升级
        void onAccountUpgrade(TwUserInfo info);

        /**
         * Receives the type string that onBindResult(type) forwards unchanged.
         */
        void onBindResult(String type);
    }
}
