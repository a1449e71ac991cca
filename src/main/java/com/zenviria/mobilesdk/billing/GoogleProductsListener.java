/*
 * Callback that receives the product details from a store query as one list.
 */
package com.zenviria.mobilesdk.billing;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

/**
 * Answer of GoogleBillingUtil.queryProductDetailsAsync: the store's details of the products it
 * knows, never null (empty when the store can't be reached).
 */
public interface GoogleProductsListener {
    void onProductDetails(List<ProductDetails> productDetailsList);
}
