/*
 * Passes the caller's product list to GooglePlay's billing connection through a lazily created
 * singleton. The answer is copied into a fresh list before it reaches the listener. The copy is
 * filled only on an OK response with a non-null list; any other code gives an empty list. The
 * listener is called once per response when it is not null; with a null listener the query still
 * runs.
 */
package com.zenviria.mobilesdk.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.zenviria.mobilesdk.log.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Product details from Google Play, through the billing connection of GooglePlay.
 */
public class GoogleBillingUtil {
    private static GoogleBillingUtil instance;

    public static GoogleBillingUtil getInstance() {
        if (instance == null) {
            instance = new GoogleBillingUtil();
        }
        return instance;
    }

    /**
     * Always answers, with an empty list when the store is not reachable or knows none of the
     * products, so that a pay waiting for the currency goes on.
     */
    public void queryProductDetailsAsync(Activity activity, List<QueryProductDetailsParams.Product> list, final GoogleProductsListener listener) {
        GooglePlay.getInstance().queryProducts(activity, list, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                // Logged for every answer, so a failed query can still be traced by its code.
                Log.d("queryProductDetailsAsync code " + billingResult.getResponseCode());
                // A fresh list means the listener never gets null and never holds the billing
                // library's own list.
                List<ProductDetails> details = new ArrayList<>();
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsList != null) {
                    details.addAll(productDetailsList);
                }
                if (listener != null) {
                    listener.onProductDetails(details);
                }
            }
        });
    }
}
