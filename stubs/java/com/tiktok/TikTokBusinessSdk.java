// Stand-in for the TikTok Business SDK: initialised with the app ids; there is no TikTok server to send tracked events to.
package com.tiktok;

import android.content.Context;

import org.json.JSONObject;

public final class TikTokBusinessSdk {
    private TikTokBusinessSdk() {
    }

    /**
     * Ignores its config here, while the TikTok SDK starts its event tracking from it.
     */
    public static void initializeSdk(TTConfig ttConfig) {
    }

    public static void trackEvent(String event, JSONObject properties) {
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
