/*
 * Declares the operations an ads plugin must offer; AdsProxy calls initAdsConfig, initAds and
 * showWithScene with an activity.
 */
package com.cynevel.sdk.plugin.ads;

import android.app.Activity;

/**
 * An ads plugin (type 601).
 */
public interface IAdsPlugin {

    void initAdsConfig(Activity activity);

    void showWithScene(Activity activity, String scene, ISGAdsCallback callback);

    void updateShowActivity(Activity activity);

    void setAdsCallback(ISGAdsCallback adsCallback);

    void initAds(Activity activity);

    boolean isReady(String adType);

    /**
     * The showWithScene overloads differ in whether they take an activity, a placement rectangle
     * or a callback.
     */
    void showWithScene(String scene);

    void showNativeAds(String scene, ISGNativeAdsListener adsListener);

    void onNativeAdsExposure();

    void onNativeAdsClick();

    void hideWithScene(String adType);

    void showWithScene(String scene, int x, int y, int width, int height, ISGAdsCallback adsCallback);

    void clickAdWithScene(String adType);

    Class<?> getSplashClass();
}
