package com.cynevel.sdk.plugin.pay;

/**
 * A pay callback that also gets the check of a successful payment (PayCheckMgr).
 */
public interface IPaySuperCallBack extends IPayCallBack {

    /**
     * @param failedCheck null when the order passed, else the Constants.CHECK_PAY_* field that failed
     */
    void onPayCheck(boolean passed, String failedCheck, PayParams params);
}
