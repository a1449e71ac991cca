/*
 * A plain holder filled through setters and read back through getters. No value is checked or
 * defaulted, so an unset field reads as null. It keeps a strong reference to the activity for as
 * long as the holder itself is kept.
 */
package com.zenviria.mobilesdk.base;

import android.app.Activity;
import android.content.Context;

/**
 * The game's activity and app settings, handed to HhControlCenter.inital.
 */
public class HhAppInfo {
    private Activity activity;
    /**
     * Set separately from the activity; nothing here derives one from the other.
     */
    private Context ctx;
    private String appId;
    private String appKey;
    private String appStore;
    private String sdkVersion;

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Context getCtx() {
        return ctx;
    }

    public void setCtx(Context ctx) {
        this.ctx = ctx;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppStore() {
        return appStore;
    }

    public void setAppStore(String appStore) {
        this.appStore = appStore;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }
}
