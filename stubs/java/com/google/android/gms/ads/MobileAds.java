// Stand-in for the Google Mobile Ads entry point: initialising only marks the stand-in ads as ready.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    static volatile boolean initialized;

    private MobileAds() {
    }

    public static void initialize(Context context) {
        initialized = true;
    }
}
