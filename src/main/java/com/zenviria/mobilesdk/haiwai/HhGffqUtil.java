/*
 * Picks and launches a payment channel for a server order. showGffqType fetches the channels for
 * the order and stores them in HhUtilCenter. It pays directly through selectGffqType when there is
 * one channel or every channel has classify id "4", and otherwise opens the channel picker.
 * selectGffqType maps the classify id to Google in-app, Huawei or the browser page, setting
 * API.CTRL_TYPE for the chosen route. jumpHhGfcz and openGfczPage build a query string from the
 * order and the current user and app state, then open it in a browser for a result.
 */
package com.zenviria.mobilesdk.haiwai;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.zenviria.mobilesdk.API;
import com.zenviria.mobilesdk.HhUtilCenter;
import com.zenviria.mobilesdk.HttpRequestCallBack;
import com.zenviria.mobilesdk.activity.HhPayActivity;
import com.zenviria.mobilesdk.huawei.HuaweiApiControl;
import com.zenviria.mobilesdk.net.http.TwHttpUtils;
import com.zenviria.mobilesdk.net.model.HhPayParams;
import com.zenviria.mobilesdk.net.model.InitData;
import com.zenviria.mobilesdk.net.model.PayChannelData;
import com.zenviria.mobilesdk.net.status.TwUserInfo;
import com.zenviria.mobilesdk.statistics.util.ToastUtils;
import com.zenviria.mobilesdk.utils.UtilCom;

import java.util.List;

import org.json.JSONObject;

public class HhGffqUtil {

    private static HhGffqUtil hhGffqUtil;

    /**
     * Created lazily on first use and shared afterwards.
     */
    public static HhGffqUtil getInstance() {
        if (hhGffqUtil == null) {
            hhGffqUtil = new HhGffqUtil();
        }
        return hhGffqUtil;
    }

    /**
     * 展示支付渠道选择
     */

    public void showGffqType(final Activity activity, final String orderId, final HhPayParams hhPayParams) {
        HhUtilCenter.getInstance().showGffqType(orderId, new HttpRequestCallBack() {
            @Override
            public void httpRequestCallBackListener(String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    int code = jsonObject.getInt("code");
                    // A non-200 code falls through with no toast and no pay result sent to the
                    // game.
                    if (code == 200) {
                        PayChannelData payChannelData = (PayChannelData) HhUtilCenter.getInstance().createStrongObjectFromJSON(PayChannelData.class, content);
                        if (payChannelData != null) {
                            HhUtilCenter.getInstance().setGffqList(payChannelData.getData());
                        } else {
                            // If the reply cannot be mapped to PayChannelData, handling stops here
                            // without any message.
                            return;
                        }

                        List<InitData.DataBean.ChannelDataBean> gffqList = HhUtilCenter.getInstance().getGffqList();
                        // 是否所有通道的 p_classify_id 都为 4
                        boolean isGffq = false;
                        // isGffq ends true only when every entry is "4": the first other id sets
                        // it false and stops the loop, and an empty list leaves it false. For
                        // example, ["4","4"] gives true, while ["4","3","4"] gives false at the
                        // second entry.
                        for (InitData.DataBean.ChannelDataBean channelDataBean : gffqList) {
                            if (channelDataBean.getP_classify_id().equals("4")) {
                                isGffq = true;
                            } else {
                                isGffq = false;
                                break;
                            }
                        }

                        if (gffqList != null && gffqList.size() > 0) {
                            // The first entry's channel and classify id are copied into the params
                            // before paying directly.
                            if (gffqList.size() == 1 || isGffq) {
                                hhPayParams.setChannel(gffqList.get(0).getId());
                                hhPayParams.setP_classify_id(gffqList.get(0).getP_classify_id());
                                selectGffqType(activity, orderId, hhPayParams);
                            } else {
                                // 多个支付通道时进入通道选择页
                                HhUtilCenter.getInstance().enterGffqCenter(activity, gffqList, orderId);
                            }
                        }else{
                            // An empty channel list only shows a toast.
                            ToastUtils.toastShow(activity,"please config pay channel");
                        }
                    }
                } catch (Exception e) {
                    // Exceptions are swallowed, so the game receives no pay result on this path.
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 根据当前支付类型选择支付方式
     */

    public void selectGffqType(final Activity activity, final String orderId, final HhPayParams hhPayParams) {
        // An empty order id or null params return without reporting anything.
        if (TextUtils.isEmpty(orderId)) {
            return;
        }

        if (hhPayParams == null) {
            return;
        }
        int type = -1;
        //当前支付类型
        switch (hhPayParams.getP_classify_id()) {
            case "3":
                //线上支付
                type = 1;
                break;
            case "4":
                //线下支付
                type = 3;
                break;
            case "5":
                //华为支付
                type = 2;
                break;
        }
        switch (type) {
            case 1:
                //Google 内购支付
                API.CTRL_TYPE = API.CTRL_PAY;
                HhUtilCenter.getInstance().googleInApp(activity, orderId, hhPayParams);
                break;
            case 2:
                //华为支付
                API.CTRL_TYPE = API.CTRL_HUAWEI_PAY;
                // Huawei receives the product id and the server order id.
                HuaweiApiControl.getInstance().invokeQueryIsReady(activity, hhPayParams.getProductId(), orderId);
                break;
            case 3:
                //线下支付
                jumpHhGfcz(activity, orderId, hhPayParams);
                break;
            default:
                //Google 内购支付
                API.CTRL_TYPE = API.CTRL_PAY;
                HhUtilCenter.getInstance().googleInApp(activity, orderId, hhPayParams);
                break;
        }
    }

    //   <----------------- 高分期充支付 S --------------------->

    /**
     * 跳转高分期充支付
     */
    public void jumpHhGfcz(Activity activity, String orderId, HhPayParams hhPayParams) {
        API.GETORDER_STATU = API.GETORDER_END;
        // The same REQ_CODE_GFCZ value is used as the request code in openGfczPage.
        API.CTRL_TYPE = API.REQ_CODE_GFCZ;
        Intent mIntent = new Intent(activity, HhPayActivity.class);
        if (!TextUtils.isEmpty(orderId)) {
            mIntent.putExtra("orderID", orderId);
            // The order id is stored in API.gfczPayOrderId only when it is non-empty.
            API.gfczPayOrderId = orderId;
        }
        openGfczPage(activity, orderId, hhPayParams);
    }

    /**
     * 跳转浏览器打开高分期充支付
     */
    public void openGfczPage(Activity activity, String orderId, HhPayParams data) {
        try {
            String cp_data;
            if (data != null) {
                // With params, cp_data comes from them; without params, it comes from the saved
                // role data.
                cp_data = HhUtilCenter.getInstance().getCp_Data(data);
            } else {
                cp_data = HhUtilCenter.getInstance().getCpData();
            }
            String device_data = HhUtilCenter.getInstance().getDevice_Data(data);
            String lang = UtilCom.getSystemLang();
            // User name and cp_data are URL-encoded (device_data comes encoded). User name, uid,
            // appid, cp_data and device_data come from the current SDK state.
            String ref = "orderID=" + orderId
                    + "&lang=" + lang
                    + "&username=" + Uri.encode(TwUserInfo.getInstance().getUserName())
                    + "&uid=" + TwUserInfo.getInstance().getUid()
                    + "&appid=" + HhUtilCenter.getInstance().getAppid()
                    + "&os=3"
                    + "&cp_data=" + Uri.encode(cp_data)
                    + "&device_data=" + device_data;
            // url stays empty unless init data carries an hpu path; otherwise it is baseCommonUrl
            // + hpu + "?" + the query, for example base + path +
            // "?orderID=A1&lang=en&...&os=3&...".
            String url = "";
            if (InitData.getInstance().data != null && !TextUtils.isEmpty(InitData.getInstance().data.getHpu())) {
                url = HhUtilCenter.getInstance().baseCommonUrl() + InitData.getInstance().data.getHpu() + "?" + ref;
            }
            Log.d("happyhour", url + "");
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(TwHttpUtils.target(url));
            intent.setData(content_url);
            // Started for a result under REQ_CODE_GFCZ; any exception, such as no app handling the
            // VIEW intent, shows the install-browser toast.
            activity.startActivityForResult(intent, API.REQ_CODE_GFCZ);
        } catch (Exception e) {
            ToastUtils.toastShow(activity, "please install the browser");
        }
    }

}
