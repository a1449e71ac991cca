/*
 * Static helpers that resolve the SDK's current context from the HhAppInfo the game sets. They use
 * it for resource ids, the per-install id, opening links and showing dialogs, and also give device
 * and locale strings. info is shared static state: setInfo replaces it, and every later getContext
 * or showMessage reads the new value. The Build and Locale helpers read system values directly and
 * ignore any context passed in.
 */
package com.zenviria.mobilesdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.zenviria.mobilesdk.base.HhAppInfo;
import com.zenviria.mobilesdk.log.Log;
import com.zenviria.mobilesdk.net.http.TwHttpUtils;
import com.zenviria.mobilesdk.net.status.TwBaseInfo;

import java.util.Locale;
import java.util.UUID;

/**
 * Static helpers of the SDK: the current app info, resources by name, device and locale values.
 */
public class UtilCom {
    /**
     * This field is public and written from outside this class; getOaid turns null into "".
     */
    public static String oaid = "";
    /** Google advertising id, set by the advertising-id helpers once known. */
    public static String gaid = "";
    /**
     * Starts as an empty HhAppInfo rather than null; setInfo replaces it with whatever it is
     * given.
     */
    private static HhAppInfo info = new HhAppInfo();

    /** Never null: empty until HhControlCenter.inital hands the game's info in. */
    public static HhAppInfo getInfo() {
        return info;
    }

    public static void setInfo(HhAppInfo appInfo) {
        info = appInfo;
    }

    /** The current activity, else the context given at init, else the Application (TwBaseInfo.gContext). */
    public static Context getContext() {
        // Tries the activity first, then the init context, then the application context. The
        // result is still null when none of them is set.
        if (info.getActivity() != null) {
            return info.getActivity();
        }
        if (info.getCtx() != null) {
            return info.getCtx();
        }
        return TwBaseInfo.gContext;
    }

    public static int getIdByName(String type, String name) {
        return getIdByName(getContext(), type, name);
    }

    public static int getIdByName(Context context, String type, String name) {
        // Without any context this returns 0, the same value getIdentifier gives for an unknown
        // name.
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getGaid() {
        return gaid == null ? "" : gaid;
    }

    public static String getOaid() {
        return oaid == null ? "" : oaid;
    }

    /** A random id made once per install and kept in the preferences. */
    public static String getOnlyDevice() {
        Context context = getContext();
        String uuid = ImageUtils.getStringKeyForValue(context, "tanwan_uuid");
        // Null or empty means a first run or cleared data. A new random UUID is then stored, so it
        // survives restarts but not a data wipe or a reinstall.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            ImageUtils.setSharePreferences(context, "tanwan_uuid", uuid);
        }
        return uuid;
    }

    /** Language code for the server: "cn" for Chinese, else the ISO language. */
    public static String getSystemLang() {
        String lang = Locale.getDefault().getLanguage();
        // zh_CN and zh_TW both give "cn", and en_US gives "en".
        return "zh".equals(lang) ? "cn" : lang;
    }

    public static String getSystemLang(Context context) {
        // The context is ignored, and the answer comes from the default locale.
        return getSystemLang();
    }

    public static String getLocalSystemLang(Context context) {
        // Gives the full locale text such as en_US, unlike getSystemLang; the context is ignored.
        return Locale.getDefault().toString();
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getPhoneMANUFACTURER() {
        return Build.MANUFACTURER;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        try {
            // Any lookup failure, such as PackageManager.NameNotFoundException, returns "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static void jumpSystmBrowser(String url, Activity activity) {
        try {
            // The URL is rewritten by TwHttpUtils.target first. If no app can open it, the
            // exception is logged rather than thrown.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(TwHttpUtils.target(url))));
        } catch (Exception e) {
            Log.e("jumpSystmBrowser " + e.getMessage());
        }
    }

    public static void showMessage(final String title, final String msg) {
        final Activity activity = info.getActivity();
        // Without a current activity, the message is dropped.
        if (activity == null) {
            return;
        }
        // runOnUiThread lets background callers use this method; the dialog has one OK button that
        // just closes it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
                        .setPositiveButton(android.R.string.ok, null).show();
            }
        });
    }
}
