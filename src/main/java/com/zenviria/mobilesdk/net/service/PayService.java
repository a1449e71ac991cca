/*
 * Sends the server check of a store purchase through TwHttpRequestCenter. getGoogleResult adds the
 * common parameters first, then the app id, both order ids, the gain value and the receipt. It
 * posts them to BaseService.GOOGLE_PAY_URL and passes the callback straight on.
 */
package com.zenviria.mobilesdk.net.service;

import com.zenviria.mobilesdk.HttpParamsCommon;
import com.zenviria.mobilesdk.HttpRequestCallBack;
import com.zenviria.mobilesdk.TwHttpRequestCenter;

/**
 * Server check of a Google purchase; the answer's raw JSON goes to the callback ("" on failure).
 * The request is signed with appKey through the common parameters.
 */
public class PayService {
    /**
     * Made on the first getInstance call; it holds no other state, so each call builds its own
     * parameter set.
     */
    private static PayService instance;

    public static PayService getInstance() {
        if (instance == null) {
            instance = new PayService();
        }
        return instance;
    }

    public void getGoogleResult(String appId, String appKey, String googleOrderId, String orderId, String googleGain,
                                String receipt, HttpRequestCallBack callBack) throws Exception {
        HttpParamsCommon params = new HttpParamsCommon();
        params.createCommonParams();
        params.addParam("appid", appId);
        params.addParam("google_order_id", googleOrderId);
        // The server key orderID keeps its mixed case, unlike the snake_case keys around it.
        params.addParam("orderID", orderId);
        params.addParam("google_gain", googleGain);
        params.addParam("receipt", receipt);
        TwHttpRequestCenter.getInstance().doRequestCommon(params, BaseService.GOOGLE_PAY_URL, callBack);
    }
}
