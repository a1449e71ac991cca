// Stand-in for HMS IAP's PurchaseResultInfo: the pay screen's answer.
package com.huawei.hms.iap.entity;

public class PurchaseResultInfo {
    private int returnCode;
    private String inAppPurchaseData;
    private String inAppDataSignature;
    private String errMsg;

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public String getInAppPurchaseData() {
        return inAppPurchaseData;
    }

    public void setInAppPurchaseData(String inAppPurchaseData) {
        this.inAppPurchaseData = inAppPurchaseData;
    }

    public String getInAppDataSignature() {
        return inAppDataSignature;
    }

    public void setInAppDataSignature(String inAppDataSignature) {
        this.inAppDataSignature = inAppDataSignature;
    }

    /**
     * Only a setter here, while HMS's PurchaseResultInfo also offers getErrMsg to read the message
     * back.
     */
    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
