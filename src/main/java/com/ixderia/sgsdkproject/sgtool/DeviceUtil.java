/*
 * Reads values from the application's manifest meta-data and checks for an active network.
 * getAppMetaData does the lookup and turns any stored type into text. The named getters wrap it
 * through metaOrEmpty, so callers get an empty string instead of null for a missing key.
 */
package com.ixderia.sgsdkproject.sgtool;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

/**
 * App facts from the manifest's meta-data: SG_APP_KEY, SG_CHANNEL, UMENG_CHANNEL and the SDK flags.
 */
public class DeviceUtil {

    /**
     * The meta-data value as text (Android keeps "true" and numbers as Boolean, Integer, Float),
     * or null when absent or unreadable.
     */
    public static String getAppMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (Exception e) {
            // Any failure, such as the package not being found, is reported as absent rather than
            // thrown.
            return null;
        }
    }

    public static String getAppKey(Context context) {
        return metaOrEmpty(context, "SG_APP_KEY");
    }

    public static String getChannel(Context context) {
        return metaOrEmpty(context, "SG_CHANNEL");
    }

    public static String getUmengChannel(Context context) {
        return metaOrEmpty(context, "UMENG_CHANNEL");
    }

    public static boolean isNetWorkConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo is null when no network is active; that counts as disconnected,
            // just as a missing ConnectivityManager does.
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    private static String metaOrEmpty(Context context, String key) {
        String value = getAppMetaData(context, key);
        // A missing key gives "", so callers cannot tell an absent key from an empty one.
        return value == null ? "" : value;
    }
}
