// Stand-in for HMS IAP's OwnedPurchasesResult: owned purchases (data JSON and signature, index by index).
package com.huawei.hms.iap.entity;

import java.util.List;

public class OwnedPurchasesResult {
    private List<String> inAppPurchaseDataList;
    private List<String> inAppSignature;
    private String continuationToken;

    public List<String> getInAppPurchaseDataList() {
        return inAppPurchaseDataList;
    }

    public void setInAppPurchaseDataList(List<String> inAppPurchaseDataList) {
        this.inAppPurchaseDataList = inAppPurchaseDataList;
    }

    public List<String> getInAppSignature() {
        return inAppSignature;
    }

    public void setInAppSignature(List<String> inAppSignature) {
        this.inAppSignature = inAppSignature;
    }

    public String getContinuationToken() {
        return continuationToken;
    }

    public void setContinuationToken(String continuationToken) {
        this.continuationToken = continuationToken;
    }
}
