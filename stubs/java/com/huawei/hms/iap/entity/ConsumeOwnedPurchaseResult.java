// Stand-in for HMS IAP's ConsumeOwnedPurchaseResult.
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseResult {
    private int returnCode;

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }
}
