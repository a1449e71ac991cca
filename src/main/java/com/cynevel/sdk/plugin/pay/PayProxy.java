/*
 * Picks which payment plugin (channel, SMS or snow) handles a purchase and falls back to another
 * plugin when one fails. init must run first: it loads the channel and SMS plugins into
 * mPayPluginMap, registers the server-config callback and reads the per-product "payData"
 * settings. pay asks getPayType for a type, stores it in mPayType, and payByPayType runs that
 * plugin through SGProxy.runOnUiThread with a wrapping callback. On failure the wrapper may start
 * another payByPayType attempt with a different plugin and sets the isSMSPayFail and isSnowPayFail
 * flags. Those flags live on the singleton and steer every later getPayType call.
 */
package com.cynevel.sdk.plugin.pay;

import android.app.Activity;

import com.cynevel.sdk.SGProxy;
import com.cynevel.sdk.callback.SdkServerConfigRequestCallback;
import com.cynevel.sdk.common.DataBundle;
import com.cynevel.sdk.common.ISDKCallBack;
import com.cynevel.sdk.constants.Constants;
import com.cynevel.sdk.plugin.PluginFactory;
import com.cynevel.sdk.utils.LoadingDialogMrg;
import com.cynevel.sdk.utils.OperatorUtils;
import com.cynevel.sdk.utils.SGDebug;
import com.cynevel.sdk.utils.json.KJSONObject;
import com.cynevel.sdk.vo.VoSdkServerConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 * Description: 付费代理
 * </pre>
 **/

public class PayProxy {
    /**
     * Eager singleton, so all pay calls share the plugin map, failure flags and mPayType below.
     */
    private static final PayProxy instance = new PayProxy();
    /**
     * Taken from SGProxy in init; fallback retries and payCheck use this activity, not the one
     * passed to pay.
     */
    private Activity mActivity;
    /**
     * Keyed by Constants plugin type and null until init runs, so init must come before pay or any
     * lookup.
     */
    private Map<Integer, IPayPlugin> mPayPluginMap;
    /**
     * The "payData" object from the SDK params, keyed by product id; an entry may carry a
     * "FixedPay" string. Stays null when the params are missing.
     */
    private KJSONObject mPayDataJSON;
    /**
     * Type chosen by the last pay call; fallback retries go through payByPayType and leave it
     * unchanged.
     */
    private int mPayType;
    private String mOperator;

    //短代是否失败过
    private boolean isSMSPayFail = false;
    //是否snow支付失败
    private boolean isSnowPayFail = false;
    //是否系统繁忙
    private boolean isBusy = false;
    private final static long BUSY_TIME_INTERVAL = 5 * 1000;

    private PayProxy() {
    }

    public static PayProxy getInstance() {
        return instance;
    }

    public void init() {
        // Steps run in order: activity and callback first, then plugins, then payData, which
        // getFixedPay needs.
        mActivity = SGProxy.getInstance().getActivity();
        SGProxy.getInstance().setSdkServerConfigRequestCallback(mSdkServerConfigRequestCallback);
        mOperator = OperatorUtils.getOperator(mActivity);
        mPayPluginMap = new HashMap<>();
        // A null plugin is not added, so isSupportPayPlugin then reports that type as unsupported.
        IPayPlugin channelPayPlugin = (IPayPlugin) PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_CHANNEL_PAY);
        if (null != channelPayPlugin) {
            mPayPluginMap.put(Constants.PLUGIN_TYPE_CHANNEL_PAY, channelPayPlugin);
        }
        IPayPlugin smsPayPlugin = (IPayPlugin) PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_SMS_PAY);
        if (null != smsPayPlugin) {
            mPayPluginMap.put(Constants.PLUGIN_TYPE_SMS_PAY, smsPayPlugin);
        }
        if (channelPayPlugin != null) {
            SGDebug.i(this, "channelPayPlugin 成功初始化:" + channelPayPlugin.getClass().getName());
        }
        if (smsPayPlugin != null) {
            SGDebug.i(this, "smsPayPlugin 成功初始化:" + smsPayPlugin.getClass().getName());
        }
        KJSONObject sdkParamsJSON = SGProxy.getInstance().getSDKParamsJSON(mActivity);
        if (sdkParamsJSON != null) {
            mPayDataJSON = sdkParamsJSON.getJSONObject("payData");
        }
    }

    /**
     * 付款
     *
     * @param activity
     * @param pPayParams
     * @param pPayCallBack
     */
    public void pay(final Activity activity, final PayParams pPayParams, final IPayCallBack pPayCallBack) {
        SGDebug.d("SGPay--->pay");
        SGProxy.getInstance().isAutoAnAnalytics();
        //优先支付方式判断优先级：代码优先> 后台根据环境进行切换；若无有效数据默认为短代支付
        int payType = Constants.PLUGIN_TYPE_SMS_PAY;
        // Any exception from getPayType leaves payType at SMS pay, the default set just above.
        try {
            payType = getPayType(activity, pPayParams.getProductId());
        } catch (Exception pE) {
            pE.printStackTrace();
        }

        // Stored so that showPaymentLimitation later addresses the same plugin.
        mPayType = payType;

        payByPayType(activity, pPayParams, pPayCallBack, payType);
    }

    /**
     * Shared by the first attempt and every fallback; when the type has no plugin it reports code
     * 104 to the caller and closes the loading dialog instead.
     */
    private void payByPayType(final Activity pActivity, final PayParams pPayParams, final IPayCallBack pPayCallBack, int payType) {
        final IPayPlugin payPlugin = getPayPlugin(payType);
        if (payPlugin != null) {
            SGProxy.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The wrapping onFail branches on this stamped type, so it must be set before
                    // the plugin runs.
                    pPayParams.setPayPluginType(payPlugin.getPayPluginType());
                    // Each attempt gets a fresh wrapper around the caller's callback, so a retry
                    // can fall back again.
                    payPlugin.pay(pActivity, pPayParams, getPayCallBack(pPayCallBack));
                }
            });
        } else {
            SGDebug.print_w(this, "payPlugin 未成功初始化");
            if (pPayCallBack != null) {
                pPayCallBack.onFail(104, "payPlugin 未成功初始化", pPayParams);
            }
            LoadingDialogMrg.getInstance().cancelLoadingDialog();
        }
    }

    /**消费限制
     *
     * @param activity
     * @param msg
     */
    public void showPaymentLimitation(Activity activity, String msg) {
        // Before any pay call mPayType is 0, and nothing is shown unless a plugin is registered
        // under that key.
        final IPayPlugin payPlugin = getPayPlugin(mPayType);
        if (null != payPlugin){

            SGProxy.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    payPlugin.showPaymentLimitation(activity,msg);
                }
            });
        }
    }

    /**
     * 获取支付回调
     *
     * @param pPayCallBack
     *
     * @return
     */
    private IPayCallBack getPayCallBack(final IPayCallBack pPayCallBack) {
        // Wraps the caller's callback: success goes straight through, while failure may start a
        // retry on another plugin and then return without telling the caller.
        return new IPayCallBack() {
            @Override
            public void onSuccess(int pCode, String pMsg, PayParams pPayParams) {
                if (pPayCallBack != null) {
                    pPayCallBack.onSuccess(pCode, pMsg, pPayParams);
                    // The caller's onSuccess runs first; payCheck follows only for
                    // IPaySuperCallBack callers.
                    if (pPayCallBack instanceof IPaySuperCallBack) {
                        payCheck(pPayParams, (IPaySuperCallBack) pPayCallBack);
                    }
                }
                boolean isAutoAnalytics = SGProxy.getInstance().isAutoAnAnalytics();
                if (isAutoAnalytics) {
                    try {
                        Integer.valueOf(pPayParams.getPrice());
                    } catch (NumberFormatException pE) {
                        pE.printStackTrace();
                    }
                }
                // The loading dialog is closed on every success path.
                LoadingDialogMrg.getInstance().cancelLoadingDialog();
            }

            @Override
            public void onFail(int pCode, String pMsg, PayParams pPayParams) {

                //短代支付情况单独处理
                if (Constants.PLUGIN_TYPE_SMS_PAY == pPayParams.getPayPluginType()){

                    //code=303为点击取消支付，不处理这种情况下的支付。
                    if (303 != pCode){
                        // Stays set for the life of the singleton; later getPayType calls then
                        // prefer snow or channel pay.
                        isSMSPayFail = true;
                        SGDebug.w("PayProxy>>> SMS pay Fail, isSMSPayFail = true");

                        //渠道支付是否可用
                        if (isSupportPayPlugin(Constants.PLUGIN_TYPE_CHANNEL_PAY) ) {
                            //是否是单个商品渠道优先
                            String fixedPayType;
                            fixedPayType = getFixedPay(pPayParams.getProductId());

                            // Retries through channel unless the product's FixedPay is "sms" in
                            // any case; for example FixedPay "jd" or no entry still retries
                            // channel.
                            if (fixedPayType == null || !"sms".equalsIgnoreCase(fixedPayType)) {
                                SGDebug.v("PayProxy>>> SMS pay Fail ,Try channel pay !");
                                payByPayType(mActivity, pPayParams, pPayCallBack, Constants.PLUGIN_TYPE_CHANNEL_PAY);
                                // Returning here means the caller hears only the outcome of the
                                // retry, not this failure.
                                return;
                            }
                        }
                    }
                }
                //蜗牛支付判断
                if (Constants.PLUGIN_TYPE_SNOW_PAY == pPayParams.getPayPluginType()){

                    switch (pCode){
                        case 303:
                            //303为点击取消支付，不处理这种情况下的支付。
                            break;
                        // Code 307 tries channel pay first; SMS is tried only when channel pay is
                        // unsupported, so a product fixed to "sms" with channel present ends in a
                        // reported failure.
                        case 307:
                            //计费点不允许蜗牛支付

                            //渠道支付是否可用
                            if (isSupportPayPlugin(Constants.PLUGIN_TYPE_CHANNEL_PAY) ) {
                                //是否是单个商品渠道优先
                                String fixedPayType;
                                fixedPayType = getFixedPay(pPayParams.getProductId());

                                if (fixedPayType == null || !"sms".equalsIgnoreCase(fixedPayType)) {
                                    SGDebug.print_w("PayProxy>>> NO snowPayType ,Try channel pay !");
                                    payByPayType(mActivity, pPayParams, pPayCallBack, Constants.PLUGIN_TYPE_CHANNEL_PAY);
                                    return;
                                }
                            }else if (isSupportPayPlugin(Constants.PLUGIN_TYPE_SMS_PAY)){
                                SGDebug.print_w("PayProxy>>> NO snowPayType ,Try sms pay !");
                                payByPayType(mActivity, pPayParams, pPayCallBack, Constants.PLUGIN_TYPE_SMS_PAY);
                                return;
                            }
                            break;
                        default:
                            // Any code other than 303 or 307 marks snow pay failed for later
                            // getPayType calls.
                            isSnowPayFail = true;
                            SGDebug.w("PayProxy>>> Snow pay Fail, isSnowPayFail = true");
                            break;
                    }
                }

                // Reached whenever no retry was started, including cancels and failures of the
                // channel plugin.
                if (pPayCallBack != null) {
                    pPayCallBack.onFail(pCode, pMsg, pPayParams);
                }
                SGProxy.getInstance().isAutoAnAnalytics();
                LoadingDialogMrg.getInstance().cancelLoadingDialog();
            }
        };
    }

    // 计费点配置的固定支付方式
    private String getFixedPay(String pProductId) {
        // Returns null when payData is absent or has no entry for this product.
        if (mPayDataJSON != null) {
            KJSONObject jsonObject = mPayDataJSON.getJSONObject(pProductId);
            if (jsonObject != null) {
                return jsonObject.getString("FixedPay");
            }
        }
        return null;
    }

    // 获取支付方式
    private int getPayType(Activity pActivity, String pProductId) throws Exception {

        String fixedPayType;     //当前环境是否配置了固定支付类型。
        // 支持短代支付和渠道支付
        if (isSupportPayPlugin(Constants.PLUGIN_TYPE_SMS_PAY) && isSupportPayPlugin(Constants.PLUGIN_TYPE_CHANNEL_PAY)) {
            fixedPayType = getFixedPay(pProductId);
            // 有计费点配置优先
            if (fixedPayType != null) {
                if ("channel".equalsIgnoreCase(fixedPayType)) {
                    return Constants.PLUGIN_TYPE_CHANNEL_PAY;
                } else if ("sms".equalsIgnoreCase(fixedPayType)
                        || "jd".equalsIgnoreCase(fixedPayType)) {
                    return Constants.PLUGIN_TYPE_SMS_PAY;
                }
            }

            // Reached only when FixedPay did not decide, so a product fixed to "sms" still gets
            // SMS after an SMS failure.
            if (isSMSPayFail) {
                //短代支付失败了，snow支付可用时走snow支付，否则走渠道支付
                if (isSupportPayPlugin(Constants.PLUGIN_TYPE_SNOW_PAY) && !isSnowPayFail) {
                    return Constants.PLUGIN_TYPE_SNOW_PAY;
                }
                return Constants.PLUGIN_TYPE_CHANNEL_PAY;
            } else { //短代可用
                VoSdkServerConfig voSdkServerConfig = SGProxy.getInstance().getVoSdkServerConfig(pActivity);
                // Without a server config, SMS pay is used.
                if (voSdkServerConfig == null) {
                    return Constants.PLUGIN_TYPE_SMS_PAY;
                }
                // snow支付优先
                if (isSupportPayPlugin(Constants.PLUGIN_TYPE_SNOW_PAY)){
                    boolean snowPayFirst = voSdkServerConfig.isSnowPayFirst();
                    if (snowPayFirst) {
                        return Constants.PLUGIN_TYPE_SNOW_PAY;
                    }
                }
                return voSdkServerConfig.isnChannelPay() ? Constants.PLUGIN_TYPE_CHANNEL_PAY : Constants.PLUGIN_TYPE_SMS_PAY;

            }
        }
        // 不支持渠道支付
        else if (isSupportPayPlugin(Constants.PLUGIN_TYPE_SMS_PAY)) {
            // SMS-only branch: FixedPay "channel" is ignored here because no channel plugin
            // exists.
            fixedPayType = getFixedPay(pProductId);
            if (fixedPayType != null &&
                    ("sms".equalsIgnoreCase(fixedPayType)
                            || "jd".equalsIgnoreCase(fixedPayType))) {
                return Constants.PLUGIN_TYPE_SMS_PAY;
            } else if (isSMSPayFail && isSupportPayPlugin(Constants.PLUGIN_TYPE_SNOW_PAY) && !isSnowPayFail){
                return Constants.PLUGIN_TYPE_SNOW_PAY;
            } else if (isSupportPayPlugin(Constants.PLUGIN_TYPE_SNOW_PAY)){

                VoSdkServerConfig voSdkServerConfig = SGProxy.getInstance().getVoSdkServerConfig(pActivity);
                if (voSdkServerConfig == null) {
                    return Constants.PLUGIN_TYPE_SMS_PAY;
                } else {
                    return voSdkServerConfig.isSnowPayFirst()?Constants.PLUGIN_TYPE_SNOW_PAY:Constants.PLUGIN_TYPE_SMS_PAY;
                }
            } else {
                return Constants.PLUGIN_TYPE_SMS_PAY;
            }
        }
        // 不支持短代支付
        else if (isSupportPayPlugin(Constants.PLUGIN_TYPE_CHANNEL_PAY)) {
            // Channel-only branch: FixedPay "sms" has no effect here.
            fixedPayType = getFixedPay(pProductId);
            if (fixedPayType != null && "channel".equalsIgnoreCase(fixedPayType)) {
                return Constants.PLUGIN_TYPE_CHANNEL_PAY;
            }

            if (isSupportPayPlugin(Constants.PLUGIN_TYPE_SNOW_PAY)){
                VoSdkServerConfig voSdkServerConfig = SGProxy.getInstance().getVoSdkServerConfig(pActivity);
                if (voSdkServerConfig == null) {
                    return Constants.PLUGIN_TYPE_CHANNEL_PAY;
                } else {
                    return voSdkServerConfig.isSnowPayFirst()?Constants.PLUGIN_TYPE_SNOW_PAY:Constants.PLUGIN_TYPE_CHANNEL_PAY;
                }
            }
            return Constants.PLUGIN_TYPE_CHANNEL_PAY;
        }
        // With no plugin at all this returns SMS, and payByPayType then reports code 104.
        return Constants.PLUGIN_TYPE_SMS_PAY;
    }

    private IPayPlugin getPayPlugin(Integer pPayPluginType) {
        return mPayPluginMap.get(pPayPluginType);
    }

    public boolean isSupportPayPlugin(int pPayPluginType) {
        // The int is boxed to Integer to match the map's keys.
        return mPayPluginMap.containsKey(pPayPluginType);
    }

    /**
     * 获取自定义值
     *
     * @param pPayPluginType
     *
     * @return
     */
    public DataBundle getCustomData(Integer pPayPluginType) {
        IPayPlugin iPayPlugin = getPayPlugin(pPayPluginType);
        // Returns null when no plugin is registered for the type.
        return iPayPlugin != null ? iPayPlugin.getCustomData() : null;
    }

    /**
     * 支付的校验处理
     *
     * @param pPayParams
     * @param pPaySuperCallBack
     */
    private void payCheck(final PayParams pPayParams, final IPaySuperCallBack pPaySuperCallBack) {
        SGProxy.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Built with the activity from init, not the one given to pay.
                PayCheckMgr payCheckMgr = new PayCheckMgr(mActivity, pPayParams, pPaySuperCallBack);
                payCheckMgr.check();
            }
        });

    }

    // 支付SDK特别的处理
    private SdkServerConfigRequestCallback mSdkServerConfigRequestCallback = new SdkServerConfigRequestCallback() {
        @Override
        public void onCallback(VoSdkServerConfig pVoSdkServerConfig) {
            // A null config is ignored; otherwise only the snow-open flag is logged.
            if (pVoSdkServerConfig != null) {
                SGDebug.print_d("isSnowPayOpen = "+pVoSdkServerConfig.isSnowPayOpen());

                SGProxy.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }
    };

    public void checkUnknownPay(DataBundle pData, ISDKCallBack pISDKCallBack) {
        // Only the channel plugin is asked; without it the callback is never called.
        IPayPlugin iPayPlugin = getPayPlugin(Constants.PLUGIN_TYPE_CHANNEL_PAY);
        if (iPayPlugin != null) {
            iPayPlugin.checkUnknownPay(pData, pISDKCallBack);
        }
    }
}
