/*
 * Wraps one SharedPreferences file shared by every context, with typed setters and getters whose
 * defaults are "", 0 and false. Writes use apply, so they reach storage in the background. It also
 * keeps the folder of the customer-service picture in imageFilePath, set from an activity, and
 * builds or deletes twkf_img.jpg there.
 */
package com.zenviria.mobilesdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * The SDK's preference store (account, login type, pop-up flags ...), one file for every context,
 * and the folder of the customer-service attachment image.
 */
public class ImageUtils {
    private static final String PREFS = "tanwan_sdk";
    public static String imageFilePath = "";

    private static SharedPreferences prefs(Context context) {
        // A null context falls back to UtilCom.getContext; if that is null as well, the call
        // throws.
        Context c = context != null ? context : UtilCom.getContext();
        // The application context makes every caller, activity or not, reach the same file.
        return c.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setSharePreferences(Context context, String key, String value) {
        // apply writes in the background, but a read right after still sees the new value in
        // memory.
        prefs(context).edit().putString(key, value).apply();
    }

    public static void setSharePreferences(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void setSharePreferences(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /** "" when nothing is stored. */
    public static String getStringKeyForValue(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static int getIntKeyForValue(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static Boolean getStringKeyForBoolValue(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void setImageFilePath(Activity activity) {
        File dir = activity.getExternalFilesDir(null);
        // The external app folder is used when storage is available, otherwise the internal files
        // folder.
        imageFilePath = (dir != null ? dir : activity.getFilesDir()).getAbsolutePath();
    }

    /** The customer-service attachment picture (it may not exist). */
    public static File readTWKFImg() {
        // setImageFilePath must have run first, because the folder comes from imageFilePath.
        return new File(imageFilePath, "twkf_img.jpg");
    }

    public static void delTWKFImg() {
        File file = readTWKFImg();
        if (file.exists()) {
            file.delete();
        }
    }
}
