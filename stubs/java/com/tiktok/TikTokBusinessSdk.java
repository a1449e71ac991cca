// Stand-in for the TikTok Business SDK: records the tracked events (name + properties) once initialised, so that tests can read them.
package com.tiktok;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class TikTokBusinessSdk {
    private static TTConfig config;
    private static final List<String[]> events = new ArrayList<>();

    private TikTokBusinessSdk() {
    }

    public static void initializeSdk(TTConfig ttConfig) {
        config = ttConfig;
    }

    public static void trackEvent(String event, JSONObject properties) {
        if (config == null) {
            return;
        }
        synchronized (events) {
            events.add(new String[]{event, properties == null ? "{}" : properties.toString()});
        }
    }

    /** The tracked events as {name, properties JSON}, oldest first. */
    public static List<String[]> trackedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public static final class TTConfig {
        private String appId;
        private String ttAppId;

        public TTConfig(Context context) {
        }

        public TTConfig setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public TTConfig setTTAppId(String ttAppId) {
            this.ttAppId = ttAppId;
            return this;
        }
    }
}
