/*
 * Answers whether AdMob can be initialised by checking two things in order. First comes the
 * googleserviceFlag set by LoginGooglePlay. Then comes a non-empty AdMob application id in the
 * app's manifest meta-data.
 */
package com.zenviria.mobilesdk.hhads;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenviria.mobilesdk.activity.LoginGooglePlay;

/**
 * Whether AdMob can run: Google Play services are there and the app names its AdMob app id.
 */
public class HhAdmobCheckUtil {
    private static HhAdmobCheckUtil instance;

    public static HhAdmobCheckUtil getInstance() {
        if (instance == null) {
            instance = new HhAdmobCheckUtil();
        }
        return instance;
    }

    public boolean checkCanUse(Activity activity) {
        if (!LoginGooglePlay.googleserviceFlag) {
            return false;
        }
        try {
            Bundle meta = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // A missing meta-data block or a missing key gives false, and so does an unknown
            // package in the catch below, rather than an exception.
            return meta != null && !TextUtils.isEmpty(meta.getString("com.google.android.gms.ads.APPLICATION_ID"));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
