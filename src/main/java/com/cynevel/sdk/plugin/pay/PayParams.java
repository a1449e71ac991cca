/*
 * Carries one purchase from the game through the pay plugin and back in its callbacks, as plain
 * fields with getters and setters and no checks.
 */
package com.cynevel.sdk.plugin.pay;

import android.os.Bundle;

/**
 * One purchase: the game's product and order, the price in the store's unit, the role info in
 * the extra Bundle, and what the SDK adds (plugin type, SDK order id, notify URL).
 */
public class PayParams {

    private String productId;
    private String appOrderId;
    /**
     * Kept as text; PayCheckMgr compares it as a decimal with the configured price, so 6 and 6.0
     * count as equal.
     */
    private String price;
    private String productName;
    /**
     * productDesc and userId have setters only; their values are read only by toString.
     */
    private String productDesc;
    private String userId;
    /**
     * The setter keeps the caller's Bundle itself, so later changes the caller makes to it are
     * seen here.
     */
    private Bundle extraInfo;
    /**
     * Zero until set; the pay plugin types are 201, 202 and 203.
     */
    private int payPluginType;
    private String payNotifyUrl;
    /**
     * Filled by OrderEventMrg.packPayParams, which overwrites any earlier value.
     */
    private String sdkOrderId;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getAppOrderId() {
        return appOrderId;
    }

    public void setAppOrderId(String appOrderId) {
        this.appOrderId = appOrderId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public int getPayPluginType() {
        return payPluginType;
    }

    public void setPayPluginType(int payPluginType) {
        this.payPluginType = payPluginType;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public String getSdkOrderId() {
        return sdkOrderId;
    }

    public void setSdkOrderId(String sdkOrderId) {
        this.sdkOrderId = sdkOrderId;
    }

    /**
     * Prints every field, the extra Bundle through its own toString.
     */
    @Override
    public String toString() {
        return "PayParams{productId=" + productId + ", appOrderId=" + appOrderId + ", price=" + price
                + ", productName=" + productName + ", productDesc=" + productDesc + ", userId=" + userId
                + ", payPluginType=" + payPluginType + ", sdkOrderId=" + sdkOrderId
                + ", payNotifyUrl=" + payNotifyUrl + ", extraInfo=" + extraInfo + "}";
    }
}
