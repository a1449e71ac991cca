/*
 * Connects the game SDK's channel base class to the channel `API` singleton. `init` registers one
 * listener, and every asynchronous result arrives there: login, logout, account switch, binding
 * and payment. Login runs as `login()` → `API.gameLogin` → `onLoginResult` → `loginCheck`, then
 * server verification, then `notifyLoginSuccess`, and then the heartbeat starts. `pay()` stores
 * its params and callback in fields that `onPayResult` reads later, so each new payment replaces
 * the one tracked before it. Role data from `submitExtraData` goes into one shared `KJSONObject`
 * that `HeartbeatManager` reads on every beat, and lifecycle calls are forwarded to the `API`
 * after the base class handles them.
 */
package com.ixnora.bridge;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.zenviria.mobilesdk.API;
import com.zenviria.mobilesdk.billing.GoogleProductsListener;
import com.zenviria.mobilesdk.haiwai.HhCallBack;
import com.zenviria.mobilesdk.hhads.HhAdListener;
import com.zenviria.mobilesdk.net.model.HhFireBaseData;
import com.zenviria.mobilesdk.net.model.HhPayParams;
import com.zenviria.mobilesdk.net.model.HhUserData;
import com.zenviria.mobilesdk.net.status.TwUserInfo;
import com.cynevel.sdk.SGProxy;
import com.cynevel.sdk.game.channel.BaseChannelSdk;
import com.cynevel.sdk.game.channel.ISGLoginCallback;
import com.cynevel.sdk.game.channel.VoSGLoginData;
import com.cynevel.sdk.game.order.OrderEventUtils;
import com.cynevel.sdk.plugin.ads.ISGAdsCallback;
import com.cynevel.sdk.plugin.pay.IPayCallBack;
import com.cynevel.sdk.plugin.pay.PayParams;
import com.cynevel.sdk.plugin.user.IExitListener;
import com.cynevel.sdk.plugin.user.IProductsListener;
import com.cynevel.sdk.plugin.user.UserExtraData;
import com.cynevel.sdk.plugin.user.UserInfos;
import com.cynevel.sdk.plugin.user.UserProxy;
import com.cynevel.sdk.utils.SGDebug;
import com.cynevel.sdk.utils.json.KJSONObject;
import com.ixderia.sgsdkproject.sgtool.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelSdk extends BaseChannelSdk {

    /**
     * Created eagerly, and every caller shares this one instance, so `uid`, `isBind`, `info` and
     * the pay fields are process-wide state.
     */
    private final static ChannelSdk instance = new ChannelSdk();
    /**
     * Ad unit id passed to every `showRewardAd` call, whatever placement is requested.
     */
    private static String adsId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    public static ChannelSdk getInstance() {
        return instance;
    }

    /**
     * Last role data given to `submitExtraData`; it stays null until the first non-null submit.
     */
    private UserExtraData roleInfo;

    /**
     * Saved by `login()` and read later in `onLoginResult`, which passes it on to `loginCheck` and
     * from there to `notifyLoginSuccess`; it is null when `pay()` triggers the login.
     */
    private Map<String, String> loginCustomParams;
    private boolean isBind; // 是否绑定账号 true:绑定，false:未绑定

    /**
     * Sets up the pay type and the per-product pay table before `super.init`, then registers the
     * channel listener; `urlNickname` is used later by `pay()` to build the notify URL.
     */
    @Override
    public void init(Activity pActivity, KJSONObject pSdkParams) {
        OrderEventUtils.setPayType("gat");
        mVoPayParam = new VoPayParam(pSdkParams);
        urlNickname = mVoPayParam.getUrlNickname();
        super.init(pActivity, pSdkParams);
        //是否弹退出框
        UserProxy.getInstance().setHasExitDialog(true);
        //twOnCreate
        API.getInstance().twOnCreate(pActivity);
        SGDebug.i("init onCreate");
        // The single listener passed here receives every later result of `gameLogin`,
        // `switchAccount`, `twLogout`, `twPay` and binding, so the game-facing callbacks are
        // driven only from these overrides.
        API.getInstance().hhInitSDK(pActivity, new HhCallBack.HhCallBackListener() {
            @Override
            public void onInitResult(boolean success) {
                //初始化结果回调
                SGDebug.i("init b="+success);
                // Device activation runs once init reports, whether it succeeded or not.
                initDeviceActivation(pActivity,"");

            }

            @Override
            public void onLoginResult(TwUserInfo twUserInfo) {
                //登录回调
                SGDebug.i("登录回调 ");
                // A null user only gets logged: no login notification reaches the game and `uid`
                // keeps its previous value.
                if(twUserInfo!=null) {
                    uid =twUserInfo.getUid();
                    String token=twUserInfo.getToken();
                    Log.i("happyhour","upgrade="+twUserInfo.getUpgrade()+" uid="+uid+"--"+twUserInfo.getCreateAccount());
                    String upgrade = twUserInfo.getUpgrade();

                    // The upgrade flag is passed as `actBind`; in `loginCheck` the value "1" marks
                    // the account as bound and any other value marks it unbound.
                    loginCheck("67", token, uid, loginCustomParams, upgrade);

                }else{
                    Log.d("happyhour","登录异常");
                }

            }

            @Override
            public void onLogoutResult() {
                //登出回调
                SGDebug.i("demo logout");
                // Stopping the heartbeat here means no further reports go out under the mid of the
                // user who logged out.
                SGProxy.getInstance().notifyLogout(true);
                HeartbeatManager.getInstance().stopHeartbeat();
            }

            @Override
            public void onSwitchAccount() {
                SGProxy.getInstance().notifyLogout(true);
                HeartbeatManager.getInstance().stopHeartbeat();
            }

            @Override
            public void onBindResult(String bindType) {
                SGDebug.i("happyhour bindType: "+bindType);
                // Only a type other than "0" changes state, so this path can set `isBind` to true
                // but never clears it; `loginCheck` is where it can be reset.
                if(!bindType.equals("0")){
                    SGProxy.getInstance().isBindAccount(true);
                    isBind = true;
                }

            }

            @Override
            public void onPayResult(int code, String msg) {
                //支付结果
                try {
                    // Maps channel codes to game codes: -63 → 301, -61 → 303, and any other code →
                    // 302. Each result carries the `iparams` of the most recent `pay()`. If
                    // `pay()` has not stored a callback yet, the result is dropped.
                    if (code == -63) {//成功
                        SGDebug.d("支付成功");
                        if (ipayCallBack!=null)ipayCallBack.onSuccess(301, "支付成功", iparams);
                    } else if (code == -61) {//取消
                        SGDebug.e("取消支付");
                        if (ipayCallBack!=null)ipayCallBack.onFail(303, "取消支付",iparams);
                    } else {//失败
                        SGDebug.e("支付失败");
                        if (ipayCallBack!=null)ipayCallBack.onFail(302, "支付失败",iparams);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAccountUpgrade(TwUserInfo twUserInfo) {
                //升级账号回调
            }
        });
    }

    @Override
    public  void showAds(final  Activity activity,String placement, ISGAdsCallback pSGAdsCallback){
        // The ad call is posted to the activity's UI thread, and the ads callback is invoked from
        // whichever thread the channel uses for its listener.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                API.getInstance().showRewardAd(activity, adsId, new HhAdListener() {
                    @Override
                    public void success(AdValue adValue, RewardedAd rewardedAd) {
                        SGDebug.i("showAds fail:"+rewardedAd.toString());
                       // The reward is granted only on success; on fail the ads callback gets
                       // onFail with the channel's message.
                       pSGAdsCallback.onReward(true);
                    }

                    @Override
                    public void fail(String msg) {
                        SGDebug.i("showAds fail:"+msg);
                        pSGAdsCallback.onFail(-1, msg);
                    }

                });
            }
        });
    }

    @Override
    public boolean isBindAccount() {
        return isBind;
    }

    /**
     * Reports a custom event through the channel `API`. Codes "101"–"107" become purchase event
     * names with a price suffix; for example "103" → "purchase_9.99". Any other name is passed
     * through unchanged. A null map is replaced by an empty one, so `setMap` always gets a map.
     * The raw `HashMap` is assigned unchecked to `HashMap<String, String>`.
     */
    private void FBdata(String eventName, final HashMap map){
        HashMap<String, String> m = map;
        if (map == null)
            m = new HashMap<>();

        String ev = null;
        if ("101".equals(eventName)) {
            // 添加购买事件

            ev = "purchase_0.99";
        } else if ("102".equals(eventName)) {

            ev = "purchase_4.99";

        } else if ("103".equals(eventName)) {

            ev = "purchase_9.99";

        } else if ("104".equals(eventName)) {

            ev = "purchase_19.99";

        } else if ("105".equals(eventName)) {

            ev = "purchase_29.99";

        } else if ("106".equals(eventName)) {

            ev = "purchase_49.99";

        } else if ("107".equals(eventName)) {

            ev = "purchase_99.99";

        }else {
            ev = eventName;
        }
        SGDebug.i("FB上报事件名："+ev);
        // 添加自定义打点
        HhFireBaseData hhFireBaseData = new HhFireBaseData();
        hhFireBaseData.setType(ev);
        hhFireBaseData.setMap(m);
        // Uses the base class's `mActivity`, not an argument, so this only works after `init` has
        // set it.
        API.getInstance().eventReport(mActivity, hhFireBaseData);

    }

    /**
     * Returns at once, and the result arrives later through `onLoginResult` in the init listener;
     * the params stored here are the ones the success notification carries.
     */
    public void login(Activity activity, final Map<String, String> loginCustomParams) {
        this.loginCustomParams=loginCustomParams;
        SGDebug.e("--渠道sdk是否登录成功 login--");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {//页面启动登陆
                API.getInstance().gameLogin(activity);
            }
        });
    }

    public void switchLogin(Activity activity, Map<String, String> loginCustomParams) {
        SGDebug.e("--channelsdk switchLogin login--");
        try {
            //切换账号
            // the old session ends first (onSwitchAccount: OnLoginOut, heartbeat stopped)
            API.getInstance().switchAccount(activity);
            // The old session is ended first, then the login chooser is shown; the new login goes
            // through `onLoginResult` and reuses the `loginCustomParams` field from the last
            // `login()`, because this method's argument is not stored.
            API.getInstance().chooselogin(activity, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void userMainDialog(Activity activity, UserExtraData extraData) {
        try {
            API.getInstance().showUserCenter(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The outcome comes back through `onLogoutResult`, which notifies the game and stops the
     * heartbeat.
     */
    public void logout(Activity activity) {
        SGDebug.d("logout");
        API.getInstance().twLogout(activity);
    }

    /**
     * Sends appid, uid and token for server verification through `loginBoundRequest`. On success
     * it builds `UserInfos` from the server data: mid becomes the user id, cname becomes both the
     * name and the nickname, and cid becomes the open id. On failure nothing is notified, and
     * exceptions are only logged.
     */
    private void loginCheck(String appid, String token,String uid, Map<String, String> loginCustomParams,String actBind){
        try{
            KJSONObject params = KJSONObject.createJsonObject();
            params.put("appid", appid);
            params.put("uid", uid);
            params.put("token",token);

            ISGLoginCallback loginCallback = new ISGLoginCallback() {
                @Override
                public void onCallback(boolean success, VoSGLoginData pData, String pMsg) {
                    if (success) {
                        mUserInfos = new UserInfos();
                        // When `pData` is null the game is notified with an empty `UserInfos`, and
                        // `sSdkMidId` keeps the value from an earlier login, which is then used
                        // for the heartbeat.
                        if(pData!=null){
                            mUserInfos.setUserId(pData.mid);
                            mUserInfos.setToken(pData.token);
                            mUserInfos.setUserName(pData.cname);
                            mUserInfos.setNickName(pData.cname);
                            mUserInfos.setAvatarUrl(pData.chead);
                            mUserInfos.setCid(pData.cid);
                            sSdkOpenId = pData.cid;
                            sSdkMidId = mUserInfos.getUserId();
                        }

                        // Overwrites any bind state set earlier by `onBindResult`; for example,
                        // `actBind` "0" after a bind callback resets `isBind` to false.
                        if(actBind.equals("1")){
                            SGProxy.getInstance().isBindAccount(true);
                            isBind = true;
                        }else{
                            SGProxy.getInstance().isBindAccount(false);
                            isBind = false;
                        }


                        //调用心跳上报
                        HeartbeatManager.getInstance().startHeartbeat(mActivity,sSdkMidId);
                        // The heartbeat starts before the game is notified; `startHeartbeat` does
                        // nothing while already running, so a second verification without a logout
                        // or switch keeps the earlier mid.
                        SGProxy.getInstance().notifyLoginSuccess(mUserInfos, loginCustomParams);
                    }
                }
            };
            loginBoundRequest(mActivity, "gat", "mid", token,params,loginCallback);

        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * One shared mutable object: `HeartbeatManager` gets this same instance, so role updates here
     * appear in the next beat, and each beat overwrites `s_account` with the logged-in mid.
     */
    private KJSONObject info = KJSONObject.createJsonObject();
    public KJSONObject getCurrentRoleInfo(){
        return info;
    }

    /**
     * Copies account, zone, role, line and role name into `info`, with `+ ""` turning null values
     * into "null". Only the types createRole, enterGame, selectServer and levelUp are also
     * reported to the channel, as game_create_role, game_enter, game_select_server and
     * game_level_up; any other type only updates `info`.
     */
    public void submitExtraData(UserExtraData extraData) {
        if (extraData == null) {
            return;
        }
        roleInfo = extraData;
        info.put("s_account", roleInfo.getAccountId() + "");
        info.put("s_server_id", roleInfo.getZoneId() + "");
        info.put("s_role_id", roleInfo.getRoleId() + "");
        info.put("s_line_id", roleInfo.getLineId() + "");
        info.put("s_role_name", roleInfo.getRoleName() + "");
        String type = extraData.getType();
        if ("createRole".equals(type)) {
            //创建角色
            SGDebug.d("创建角色");
            setSubmit(extraData,"game_create_role");
        } else if ("enterGame".equals(type)) {
            //进入游戏
            SGDebug.d("进入游戏");
            setSubmit(extraData,"game_enter");
        } else if ("selectServer".equals(type)) {
            //选择服务器
            SGDebug.d("选择服务器");
            setSubmit(extraData,"game_select_server");
        } else if ("levelUp".equals(type)) {
            //等级提升
            SGDebug.d("等级提升");
            setSubmit(extraData,"game_level_up");
        }
    }

    /**
     * The zone id is stringified, and money is always sent as 0. Any exception is logged and
     * swallowed, so the caller never sees a failure.
     */
    public void setSubmit(UserExtraData extraData,String event_name){
        try{
            HhUserData hhUserData = new HhUserData();
            hhUserData.setEvent_name(event_name);
            hhUserData.setServerId(extraData.getZoneId()+"");
            hhUserData.setServerName(extraData.getZoneName());
            hhUserData.setRoleId(extraData.getRoleId());
            hhUserData.setRoleName(extraData.getRoleName());
            hhUserData.setRoleLevel(extraData.getRoleLevel()+"");
            hhUserData.setMoneyNum(0);//角色金额
            API.getInstance().twSubmitExtendData(hhUserData);

        }catch (Exception e){
            e.printStackTrace();
            Log.e("submitExtraData",e.getMessage());
        }
    }

    /**
     * Set only by `onLoginResult`; an empty value makes `pay()` refuse and start a login instead.
     */
    private String uid;//全局
    private PayParams iparams;
    private IPayCallBack ipayCallBack;
    /**
     * Without a `uid` it shows a toast, starts a login with null params and returns, so the
     * payment is not resumed afterwards. Otherwise it fills in the missing price (empty or "0")
     * and name from the pay table, sets the notify URL, and lets `mOrderEventMrg` pack the params.
     * It then starts the channel pay on the UI thread. `pPayParams` is changed in place.
     */
    public void pay(Activity activity, PayParams pPayParams, IPayCallBack pCallBack) {
        if (TextUtils.isEmpty(uid)) {
            ToastUtil.showShort(mActivity, "請先登錄!");
            login(mActivity,null);
            return;
        }
        this.iparams=pPayParams;
        this.ipayCallBack=pCallBack;
        String productId = pPayParams.getProductId();
        String payPrice = pPayParams.getPrice();
        if (TextUtils.isEmpty(payPrice) || "0".equals(payPrice)) {
            // Example: when a product's price arrives as "0", the price configured for that
            // product id in the pay table replaces it.
            payPrice = mVoPayParam.getPayPrice(productId);
            pPayParams.setPrice(payPrice);
        }
        String productName = pPayParams.getProductName();
        if (TextUtils.isEmpty(productName)) {
            productName = mVoPayParam.getPayProductName(productId);
            pPayParams.setProductName(productName);
        }
        String payNotifyUrl = OrderEventUtils.getPayCallbackUrl(this.urlNickname);
        pPayParams.setPayNotifyUrl(payNotifyUrl);
        SGDebug.d("NotifyUrl = "+pPayParams.getPayNotifyUrl());
        mOrderEventMrg.packPayParams(pPayParams, mSdkUserId);
        SGDebug.d("sdkopenid:"+sSdkOpenId);

        SGProxy.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                payStart(pPayParams);
            }
        });
    }


    /**
     * Converts the game product id into the channel item id through the pay table and builds the
     * channel pay request. The SDK order id is sent both as the cp order id and as ext2, and the
     * app order id as ext1. The result does not come back here; it arrives in `onPayResult`.
     */
    private void payStart(final PayParams pPayParams) {
        try {
            String productId = pPayParams.getProductId();
            String item_id = mVoPayParam.getProductId(productId);
            SGDebug.i("支付前下单接口："+pPayParams.toString());
            SGDebug.i("支付前下单接口itemID："+item_id);
            // Role and zone are read from the extra Bundle under these keys. If anything here
            // throws, it is logged and the pay callback gets a failure.
            Bundle callBackInfo = pPayParams.getExtraInfo();
            // A null extra Bundle makes this throw, so the catch below reports code 302 to the
            // game.
            String roleId = callBackInfo.getString("roleId");
            String roleName = callBackInfo.getString("roleName");
            String roleLevel = callBackInfo.getString("roleLevel");
            String zoneId = callBackInfo.getString("zoneId");
            String zoneName = callBackInfo.getString("zoneName");
            callBackInfo.getString("vipLevel");
            HhPayParams hhPayParams = new HhPayParams();
            hhPayParams.setServerId(zoneId);
            hhPayParams.setServerName(zoneName);
            hhPayParams.setRoleId(roleId);
            hhPayParams.setRoleName(roleName);
            hhPayParams.setRoleLevel(roleLevel);
            hhPayParams.setProductId(item_id);
            hhPayParams.setCpOrderId(pPayParams.getSdkOrderId());
            hhPayParams.setCpProdcutId(productId);
            hhPayParams.setExt1(pPayParams.getAppOrderId());
            hhPayParams.setExt2(pPayParams.getSdkOrderId());
            hhPayParams.setExt3("");
            API.getInstance().twPay(mActivity,hhPayParams);
        } catch (Exception e) {
            SGDebug.e(e.getMessage());
            if (ipayCallBack!=null)ipayCallBack.onFail(302, "支付失败",iparams);
        }
    }

    /**
     * Expects JSON shaped like `{"count":N,"productId_1":...,"productId_N":...}` and reads ids 1
     * through N. For example, with count 2 and ids "101" and "108", only "101" is queried. Each
     * remaining game id is mapped to a Google Play product id and queried as "inapp". The listener
     * is called once with a JSON object of formatted prices.
     */
    public void getProducts(Activity activity, String productIds, IProductsListener listener) {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();

        JSONObject productidobj = null;
        try {
            productidobj = new JSONObject(productIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        int count = productidobj.optInt("count");
        for (int index = 1; index <= count; index++) {
            String id = productidobj.optString("productId_" + index);
            if (id == "" || id == null) {

            } else if (id.equals("108") || id.equals("109") || id.equals("150") || id.equals("151")
            ) {
                //G物品不做处理 运营商不做处理
            } else {
                //id变为googleid
                String inAppKey = productIdTypeMap.productIdTypeMap.get(id);
                SGDebug.d("productId:"+id+" itemID:"+inAppKey);
                // If `productIdTypeMap` has no entry for the id, `setProductId` receives null.
                productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(inAppKey).setProductType("inapp").build());
            }
        }
        API.getInstance().queryProductDetailsAsync(activity, productList, new GoogleProductsListener() {
            @Override
            public void onProductDetails(List<ProductDetails> list) {
                JSONObject prices = new JSONObject();
                SGDebug.d("ProductDetails:"+list.size());
                for (ProductDetails productDetails : list) {
                    try {
                        String price = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                        String productKey = productDetails.getProductId();
                        // The key stored is whatever the same map returns for the Play product id,
                        // so prices are keyed by the game ids only when the map also holds Play-id
                        // → game-id entries. A product without a one-time offer throws and is
                        // skipped.
                        prices.put(productIdTypeMap.productIdTypeMap.get(productKey), price);
                    } catch (Exception e) {
                        Log.e("AndLOG",""+e.getMessage());
                    }
                }
                listener.onProductsListInfo(prices.toString());
            }
        });
    }


    /**
     * Each lifecycle hook runs the base class first and then forwards to the channel `API` with
     * the activity saved at `init`.
     */
    @Override
    public void onStart() {
        super.onStart();
        API.getInstance().twOnStart(mActivity);
    }

    @Override
    public void onResume() {
        super.onResume();
        SGDebug.d(this, "onResume");
        API.getInstance().twOnResume(mActivity);
    }

    @Override
    public void onPause() {
        super.onPause();
        SGDebug.d(this, "onPause");
        API.getInstance().twOnPause(mActivity);
    }

    @Override
    public void onStop() {
        super.onStop();
        API.getInstance().twOnStop(mActivity);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        API.getInstance().twOnRestart(mActivity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SGDebug.d(this, "onDestroy");
        API.getInstance().twOnDestroy(mActivity);
        // Besides stopping reports, this shuts down the heartbeat executor; a later
        // `startHeartbeat` creates a new one.
        HeartbeatManager.getInstance().destroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        API.getInstance().twOnNewIntent(intent);
    }

    @Override
    public  void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        API.getInstance().twOnActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        API.getInstance().twOnBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        API.getInstance().twOnConfigurationChanged(newConfig);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        API.getInstance().twOnSaveInstanceState(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        API.getInstance().onWindowFocusChanged(mActivity,hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        API.getInstance().onRequestPermissionsResult(mActivity,requestCode,permissions,grantResults);
    }

    /**
     * Does not call the channel `API`; it only runs the game's exit listener on the UI thread. A
     * null listener is skipped, and exceptions from the listener are logged.
     */
    public void exit(Activity activity, final Map<String, String> customParams, final IExitListener pExitListener) {
        SGDebug.d(this, "exit");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (null != pExitListener) {
                        pExitListener.onExit(customParams);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //是否绑定手机
    public boolean isBindPhone(){
        // Any exception from the channel is turned into false.
        try {
            return API.getInstance().hasBindMobile(mActivity);
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Set from the server's cid on successful verification.
     */
    public String sSdkOpenId = "";

    /**
     * Set from the verified mid; this is the value passed to `startHeartbeat`.
     */
    public String sSdkMidId = "";
    private UserInfos mUserInfos;
    private VoPayParam mVoPayParam;


}
