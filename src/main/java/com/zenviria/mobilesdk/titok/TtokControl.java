/*
 * Wraps the TikTok Business SDK. init starts it with the package name as the app id and the
 * tiktok_app_id string resource as the TikTok id. eventReport forwards named events with their
 * properties.
 */
package com.zenviria.mobilesdk.titok;

import android.app.Application;

import com.tiktok.TikTokBusinessSdk;
import com.zenviria.mobilesdk.statistics.util.Util;

import org.json.JSONObject;

import java.util.Map;

/**
 * TikTok attribution: SDK start-up and in-app events.
 */
public class TtokControl {
    private static TtokControl instance;

    public static TtokControl getInstance() {
        if (instance == null) {
            instance = new TtokControl();
        }
        return instance;
    }

    public void init(Application application) {
        TikTokBusinessSdk.initializeSdk(new TikTokBusinessSdk.TTConfig(application)
                .setAppId(application.getPackageName())
                .setTTAppId(Util.getString(application, "tiktok_app_id")));
    }

    public void eventReport(String eventName, Map map) {
        // A null map is sent as an empty JSON object; otherwise the map's keys become the JSON
        // property names.
        TikTokBusinessSdk.trackEvent(eventName, map == null ? new JSONObject() : new JSONObject(map));
    }
}
