/*
 * Initialises the Mobile Ads SDK and loads and shows rewarded ads, reporting back through
 * HhAdListener. adInit sets openAds right after calling MobileAds.initialize, without waiting for
 * initialisation to finish. showRewardAd keeps no ad between calls: each call loads a new ad and
 * shows it as soon as it has loaded.
 */
package com.zenviria.mobilesdk.hhads;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.zenviria.mobilesdk.log.Log;

/**
 * AdMob rewarded ads. openAds turns true once AdMob is initialised (see HhAdmobCheckUtil).
 */
public class HhAdmobUtil {
    private static HhAdmobUtil instance;
    public static boolean openAds;

    public static HhAdmobUtil getInstance() {
        if (instance == null) {
            instance = new HhAdmobUtil();
        }
        return instance;
    }

    public void adInit(Activity activity) {
        MobileAds.initialize(activity);
        openAds = true;
    }

    /** Loads a rewarded ad of the ad unit adsId and shows it at once. */
    public void showRewardAd(final Activity activity, String adsId, final HhAdListener listener) {
        RewardedAd.load(activity, adsId, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(final RewardedAd ad) {
                // A one-element array lets the paid-event listener hand its AdValue to the reward
                // listener. If the reward comes before the paid event, success gets null.
                final AdValue[] paid = new AdValue[1];
                ad.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        paid[0] = adValue;
                    }
                });
                ad.show(activity, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {
                        Log.d("reward " + rewardItem.getAmount() + " " + rewardItem.getType());
                        // success fires only when the reward is earned. Closing the ad early calls
                        // neither success nor fail.
                        listener.success(paid[0], ad);
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                listener.fail(error.getMessage());
            }
        });
    }
}
