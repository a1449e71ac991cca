/*
 * Adapts the ads plugin interface to the channel SDK. Only the three-argument showWithScene does
 * any work: it hands the activity, scene and callback to the ChannelSdk singleton's showAds. All
 * the other methods have empty bodies or return fixed values.
 */
package com.ixnora.bridge;

import android.app.Activity;

import com.cynevel.sdk.plugin.ads.IAdsPlugin;
import com.cynevel.sdk.plugin.ads.ISGAdsCallback;
import com.cynevel.sdk.plugin.ads.ISGNativeAdsListener;

public class AdsPlugin implements IAdsPlugin {
    @Override
    public void initAdsConfig(Activity activity) {

    }

    @Override
    public void showWithScene(Activity activity, String scene, ISGAdsCallback callback) {
        // The callback is passed through unchanged, so ChannelSdk.showAds alone decides when it is
        // called. setAdsCallback stores nothing, so this is the only path by which a callback
        // reaches the SDK.
        ChannelSdk.getInstance().showAds(activity,scene,callback);
    }

    @Override
    public void updateShowActivity(Activity activity) {

    }

    @Override
    public void setAdsCallback(ISGAdsCallback adsCallback) {

    }

    @Override
    public void initAds(Activity activity) {

    }

    @Override
    public boolean isReady(String AdType) {
        // Returns false for every ad type, so any caller that checks readiness first will treat
        // every type as unavailable.
        return false;
    }

    @Override
    public void showWithScene(String scene) {

    }

    @Override
    public void showNativeAds(String scene, ISGNativeAdsListener adsListener) {

    }
    @Override
    public void onNativeAdsExposure() {

    }

    @Override
    public void onNativeAdsClick() {

    }


    @Override
    public void hideWithScene(String AdType) {

    }

    @Override
    public void showWithScene(String scene, int x, int y, int width, int height, ISGAdsCallback adsCallback) {

    }

    @Override
    public void clickAdWithScene(String AdType) {

    }

    @Override
    public Class<?> getSplashClass(){
        // A null result means no splash activity class is supplied.
        return null;
    }
}
