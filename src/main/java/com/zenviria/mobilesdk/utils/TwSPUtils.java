/*
 * Stores one value per key in its own SharedPreferences file, picking the typed call from the
 * value's runtime class. put writes Integer, Boolean, Float and Long as those types and anything
 * else as text, and commits synchronously. get chooses its reader from the default's class. remove
 * deletes with apply.
 */
package com.zenviria.mobilesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed preference store of the role data and the crash log: put stores by the value's type,
 * get answers in the type of its default.
 */
public class TwSPUtils {
    private static final String FILE_NAME = "tw_share_data";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Other types, including Double and null, are stored as text, so 1.5d becomes "1.5"
            // and null becomes "null".
            editor.putString(key, String.valueOf(value));
        }
        // commit blocks until the value is written, which CrashHandler relies on before the
        // process ends.
        editor.commit();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        try {
            // The default's type chooses the reader. A stored Long read with an Integer default
            // throws ClassCastException, and the default comes back.
            if (defaultValue instanceof Integer) {
                return sp.getInt(key, (Integer) defaultValue);
            } else if (defaultValue instanceof Boolean) {
                return sp.getBoolean(key, (Boolean) defaultValue);
            } else if (defaultValue instanceof Float) {
                return sp.getFloat(key, (Float) defaultValue);
            } else if (defaultValue instanceof Long) {
                return sp.getLong(key, (Long) defaultValue);
            }
            // A null or String default lands here. Any other default type fails the String cast,
            // which is caught below, and the default comes back.
            return sp.getString(key, (String) defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
