// Stand-in for the Google Mobile Ads AdValue: what an impression earned.
package com.google.android.gms.ads;

public final class AdValue {
    AdValue() {
    }
}
