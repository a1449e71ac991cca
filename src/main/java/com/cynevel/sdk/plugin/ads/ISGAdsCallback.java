/*
 * Declares the ads callbacks: a reward with its verify flag, or a failure code and message.
 */
package com.cynevel.sdk.plugin.ads;

public interface ISGAdsCallback {

    void onReward(boolean isVerify);

    void onFail(int code, String message);
}
