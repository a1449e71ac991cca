/*
 * Runs three checks in fixed order against the payData section of the SDK params and reports only
 * the first failure, or none, to the callback in one onPayCheck call.
 */
package com.cynevel.sdk.plugin.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.cynevel.sdk.SGProxy;
import com.cynevel.sdk.constants.Constants;
import com.cynevel.sdk.utils.json.KJSONObject;

import java.math.BigDecimal;

/**
 * Checks a paid order against the SDK params: the product is configured, the price is the
 * configured one, and the game order id is set.
 */
public class PayCheckMgr {

    private final Activity mActivity;
    private final PayParams mPayParams;
    private final IPaySuperCallBack mCallBack;

    public PayCheckMgr(Activity activity, PayParams payParams, IPaySuperCallBack callBack) {
        mActivity = activity;
        mPayParams = payParams;
        mCallBack = callBack;
    }

    public void check() {
        String failed = null;
        KJSONObject params = SGProxy.getInstance().getSDKParamsJSON(mActivity);
        // Missing params, a missing payData section or a missing product entry all end in the
        // product-id failure.
        KJSONObject payData = params == null ? null : params.getJSONObject("payData");
        KJSONObject product = payData == null ? null : payData.getJSONObject(mPayParams.getProductId());
        if (product == null) {
            failed = Constants.CHECK_PAY_PRODUCTID;
        } else if (!samePrice(product.getString("price", "0"), mPayParams.getPrice())) {
            failed = Constants.CHECK_PAY_PRICE;
        } else if (TextUtils.isEmpty(mPayParams.getAppOrderId())) {
            failed = Constants.CHECK_PAY_GAME_ORDERID;
        }
        mCallBack.onPayCheck(failed == null, failed, mPayParams);
    }

    private static boolean samePrice(String configured, String paid) {
        try {
            // Unparsable or null text on either side throws and counts as a mismatch.
            return new BigDecimal(configured.trim()).compareTo(new BigDecimal(paid.trim())) == 0;
        } catch (Exception e) {
            return false;
        }
    }
}
