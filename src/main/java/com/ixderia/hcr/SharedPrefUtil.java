/*
 * Wraps one private SharedPreferences file, opened once through the application Context and held
 * in a static field, behind boolean get and put calls.
 */
package com.ixderia.hcr;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide flags in one preferences file. init must run before the first read, which the
 * Application does.
 */
public class SharedPrefUtil {
    private static final String PREFS_NAME = "AppPrefs";
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        // If init has not run, prefs is null and this throws NullPointerException.
        return prefs.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
