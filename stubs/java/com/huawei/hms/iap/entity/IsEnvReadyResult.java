// Stand-in for HMS IAP's IsEnvReadyResult.
package com.huawei.hms.iap.entity;

public class IsEnvReadyResult {
    private int returnCode;

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }
}
