// Stand-in for the Facebook SDK entry point: keeps the application id and whether the SDK was initialised.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static String applicationId;
    private static volatile boolean initialized;

    private FacebookSdk() {
    }

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static void sdkInitialize(Context context) {
        initialized = applicationId != null && !applicationId.isEmpty();
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
