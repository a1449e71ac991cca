// Stand-in for the Google Mobile Ads RewardedAd: loads once ads are initialised and an ad unit is named; showing it pays one impression and rewards the user.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.StandInAds;

public class RewardedAd {
    private final String adUnitId;
    private OnPaidEventListener paidListener;

    private RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, final String adUnitId, AdRequest request, final RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adUnitId) || !StandInAds.initialized()) {
                callback.onAdFailedToLoad(StandInAds.error(AdRequest.ERROR_CODE_INVALID_REQUEST,
                        TextUtils.isEmpty(adUnitId) ? "no ad unit id" : "ads not initialized"));
            } else {
                callback.onAdLoaded(new RewardedAd(adUnitId));
            }
        });
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.paidListener = listener;
    }

    /**
     * Nothing is shown and no ad is watched: the paid event and the reward come at once, and the
     * reward is always amount 1 of type "reward". The real RewardedAd grants what the ad unit is
     * set to, after the ad plays.
     */
    public void show(Activity activity, final OnUserEarnedRewardListener rewardListener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (paidListener != null) {
                paidListener.onPaidEvent(StandInAds.impression());
            }
            rewardListener.onUserEarnedReward(new RewardItem() {
                @Override
                public int getAmount() {
                    return 1;
                }

                @Override
                public String getType() {
                    return "reward";
                }
            });
        });
    }

    @Override
    public String toString() {
        return "RewardedAd(" + adUnitId + ")";
    }
}
