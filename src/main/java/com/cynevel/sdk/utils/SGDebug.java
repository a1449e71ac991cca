/*
 * Wraps android.util.Log: the d, i, v, w and e methods check the static flag that setDebugMode
 * sets, while the print_ methods skip that check.
 */
package com.cynevel.sdk.utils;

import android.util.Log;

/**
 * The SDK's log. d/i/v/w/e write only in debug mode (SG_DEBUG or META-INF debug_enable);
 * print_* always write. The tag overloads take a String or an object, whose class name is used.
 */
public class SGDebug {

    private static final String TAG = "SGSDK";
    /**
     * False until setDebugMode(true), so gated messages are dropped until then.
     */
    private static boolean sDebug = false;

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(Object tag, String msg) {
        if (sDebug) {
            // String.valueOf turns a null message into the text null before it reaches Log.
            Log.d(tag(tag), String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(Object tag, String msg) {
        if (sDebug) {
            Log.i(tag(tag), String.valueOf(msg));
        }
    }

    public static void v(String msg) {
        v(TAG, msg);
    }

    public static void v(Object tag, String msg) {
        if (sDebug) {
            Log.v(tag(tag), String.valueOf(msg));
        }
    }

    /**
     * w and e have no tag overload and always log under SGSDK.
     */
    public static void w(String msg) {
        if (sDebug) {
            Log.w(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (sDebug) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void print_d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void print_i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void print_w(String msg) {
        print_w(TAG, msg);
    }

    public static void print_w(Object tag, String msg) {
        Log.w(tag(tag), String.valueOf(msg));
    }

    public static void print_e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /**
     * A String is used as it is, null gives SGSDK, and anything else gives its simple class name,
     * so SGDebug.i(this, msg) inside PluginFactory logs under PluginFactory.
     */
    private static String tag(Object tag) {
        if (tag instanceof String) {
            return (String) tag;
        }
        return tag == null ? TAG : tag.getClass().getSimpleName();
    }
}
