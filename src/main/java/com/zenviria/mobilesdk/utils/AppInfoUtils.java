/*
 * Thin helpers: lookups of resource ids by name go to UtilCom.getIdByName, and getAppName reads
 * the app's label from the package manager.
 */
package com.zenviria.mobilesdk.utils;

import android.content.Context;

/**
 * Resource ids by name and the app's label.
 */
public class AppInfoUtils {

    public static int getStaticId(Context context, String name, String type) {
        // This method takes name before type, and UtilCom takes them the other way round, so the
        // order is swapped when passed on.
        return UtilCom.getIdByName(context, type, name);
    }

    public static int getStaticId(String type, String name) {
        return UtilCom.getIdByName(type, name);
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
