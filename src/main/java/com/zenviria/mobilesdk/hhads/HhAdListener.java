/*
 * Callback of HhAdmobUtil.showRewardAd. success comes after the ad is shown, and fail comes only
 * when loading fails.
 */
package com.zenviria.mobilesdk.hhads;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.rewarded.RewardedAd;

/**
 * Answer of a rewarded ad: success once the user earned the reward (with the value the impression
 * paid, null when the ad network reported none), or fail with the reason.
 */
public interface HhAdListener {
    void success(AdValue adValue, RewardedAd rewardedAd);

    void fail(String msg);
}
