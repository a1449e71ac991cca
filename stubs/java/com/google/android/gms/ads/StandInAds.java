// Stand-in ads helper (no such class in the ads library): builds load errors and impression values for the stand-in rewarded ad.
package com.google.android.gms.ads;

public final class StandInAds {
    private StandInAds() {
    }

    public static boolean initialized() {
        return MobileAds.initialized;
    }

    public static LoadAdError error(int code, String message) {
        return new LoadAdError(code, message);
    }

    /** The stand-in ad earns nothing. */
    public static AdValue impression() {
        return new AdValue();
    }
}
