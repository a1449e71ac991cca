/*
 * Static wrappers over android.util.Log that share one mutable DEBUG flag. setDEBUG and isDebug
 * write the flag, and only dDebug reads it; every other method always logs. Each message is joined
 * to an empty string first, so a null message prints as the text null.
 */
package com.zenviria.mobilesdk.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Log of the channel SDK: android.util.Log under one tag; dDebug only while debug is on.
 */
public class Log {
    private static final String TAG = "happyhour";
    /**
     * The flag is static and unsynchronized, so the last call to setDEBUG or isDebug with a
     * non-null context decides it for the whole process.
     */
    private static boolean DEBUG = false;

    public static void setDEBUG(boolean debug) {
        DEBUG = debug;
    }

    /** Debug is on for a debuggable build. */
    public static boolean isDebug(Context context) {
        if (context != null) {
            DEBUG = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
        return DEBUG;
    }

    public static void dDebug(String msg) {
        if (DEBUG) {
            android.util.Log.d(TAG, "" + msg);
        }
    }

    public static void d(String msg) {
        android.util.Log.d(TAG, "" + msg);
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, "" + msg);
    }

    public static void i(String msg) {
        android.util.Log.i(TAG, "" + msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, "" + msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        android.util.Log.i(tag, "" + msg, tr);
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, "" + msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, "" + msg);
    }
}
