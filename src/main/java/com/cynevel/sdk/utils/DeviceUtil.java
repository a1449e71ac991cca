/*
 * Gathers device and app facts, each read from the platform or from stored state. Reads that need
 * a permission or a system service fall back to an empty string instead of throwing. The OAID is
 * whatever setOAID last stored, and the device id is generated once and kept in shared
 * preferences.
 */
package com.cynevel.sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.cynevel.sdk.Version;

import java.util.UUID;

/**
 * Device and app facts for the SDK server's requests. None returns null: each value goes into a
 * signed form. Channel and app key are the tool package's (one source for both).
 */
public class DeviceUtil {

    private static final String PREFS = "sg_sdk_device";
    private static final String KEY_DEVICE_ID = "device_id";

    /**
     * Empty until setOAID runs, and setOAID(null) stores empty; getOAID ignores its Context.
     */
    private static String sOAID = "";

    public static String getChannel(Context context) {
        return com.ixderia.sgsdkproject.sgtool.DeviceUtil.getChannel(context);
    }

    public static String getAppKey(Context context) {
        return com.ixderia.sgsdkproject.sgtool.DeviceUtil.getAppKey(context);
    }

    /**
     * "" when the device id is not readable, which is the normal case since Android 10.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing TelephonyManager, or a SecurityException when the phone permission is
            // lacking, ends in an empty string.
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * An id made once per install and kept in the app's preferences.
     */
    public static synchronized String getNewDeviceId(Context context) {
        // Uses the application context, so the same preferences file is opened whatever Context
        // the caller passes.
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_DEVICE_ID, null);
        // An empty stored id counts as absent and is replaced.
        if (id == null || id.isEmpty()) {
            // A random UUID without its dashes: 32 lowercase hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
            // commit writes synchronously and the method is synchronized, so two callers can't
            // each store a different id.
            prefs.edit().putString(KEY_DEVICE_ID, id).commit();
        }
        return id;
    }

    public static String getOSType() {
        return "android";
    }

    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSdkVersion() {
        return Version.VER;
    }

    public static String getOSVersion() {
        // A null field gives an empty string, as in the other getters.
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static String getOAID(Context context) {
        return sOAID;
    }

    public static void setOAID(String oaid) {
        sOAID = oaid == null ? "" : oaid;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        try {
            // Settings.Secure.getString returns null when the setting is absent, which becomes an
            // empty string.
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The Wi-Fi MAC address ("02:00:00:00:00:00" since Android 6), or "" when not readable.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // getConnectionInfo is called twice; a null from either call ends in an empty string.
            String mac = wifi == null || wifi.getConnectionInfo() == null ? null : wifi.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }
}
