/*
 * Asks ConnectivityManager for the active network and returns its type name in lower case. No
 * network, a network that is not connected, or any exception gives "none".
 */
package com.zenviria.mobilesdk.base;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network type sent as "mnos": "wifi", "mobile", other type names in lower case, or "none".
 */
public class HhPhoneHelper {

    public static String getNetWorkType(Activity activity) {
        try {
            // A null activity or missing service throws here and is reported as "none".
            ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            return info.getTypeName().toLowerCase();
        } catch (Exception e) {
            return "none";
        }
    }
}
