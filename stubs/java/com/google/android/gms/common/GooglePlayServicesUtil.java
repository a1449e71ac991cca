// Stand-in for Play services' availability check: the stand-in device has Google Play services.
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {
    }

    /**
     * This always returns SUCCESS. The real check looks at the Play services installed on the
     * device.
     */
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
