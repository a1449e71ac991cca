/*
 * Holds the one ads plugin made at init and forwards display requests to it, turning a missing
 * plugin into an immediate failure callback.
 */
package com.cynevel.sdk.plugin.ads;

import android.app.Activity;

import com.cynevel.sdk.constants.Constants;
import com.cynevel.sdk.plugin.PluginFactory;
import com.cynevel.sdk.utils.SGDebug;

/**
 * Ads proxy: hands ad calls to the ads plugin (type 601).
 */
public class AdsProxy {

    private static AdsProxy instance;
    /**
     * Null until init, and null again when init finds no plugin; every later call depends on it.
     */
    private IAdsPlugin mAdsPlugin;

    private AdsProxy() {
    }

    public static synchronized AdsProxy getInstance() {
        if (instance == null) {
            instance = new AdsProxy();
        }
        return instance;
    }

    public void init(Activity activity) {
        mAdsPlugin = (IAdsPlugin) PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_ADS);
        if (mAdsPlugin != null) {
            SGDebug.i(this, "adsPlugin 成功初始化:" + mAdsPlugin.getClass().getName());
            // The ads config is set up before initAds, both on the activity passed to init.
            mAdsPlugin.initAdsConfig(activity);
            mAdsPlugin.initAds(activity);
        }
    }

    /**
     * Without an ads plugin the callback fails at once.
     */
    public void showWithScene(Activity activity, String scene, ISGAdsCallback callback) {
        if (mAdsPlugin != null) {
            mAdsPlugin.showWithScene(activity, scene, callback);
        } else if (callback != null) {
            // With no plugin and a null callback the call does nothing.
            callback.onFail(-1, "adsPlugin 未成功初始化");
        }
    }
}
