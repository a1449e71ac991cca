// Stand-in for the Funtap publisher SDK and its wrapper (on when string happyhour_check is "1"): the login signs in this device's stand-in Funtap player, the logout signs it out; ads, permissions and activity results have nothing to do.
package com.zenviria.mobilesdk.funtap;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.zenviria.mobilesdk.net.status.TwBaseInfo;

import java.util.UUID;

public class FuntapApiControl {
    private static FuntapApiControl instance;

    public static FuntapApiControl getInstance() {
        if (instance == null) {
            instance = new FuntapApiControl();
        }
        return instance;
    }

    public boolean isHappyhourCheck() {
        return "1".equals(TwBaseInfo.happyhour_check);
    }

    public void invokeInit(Application application, String facebookAppId) {
    }

    public void initAds(Activity activity) {
    }

    /** Answers with the player's session data. */
    public void funtapLogin(Activity activity, final FuntapListener listener) {
        SharedPreferences sp = activity.getSharedPreferences("standin_funtap", Context.MODE_PRIVATE);
        String id = sp.getString("player", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("player", id).apply();
        }
        final String data = "standin-funtap-token." + id;
        new Handler(Looper.getMainLooper()).post(() -> listener.loginSuccess(data));
    }

    public void funtaplogout(Activity activity, final FuntapListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::logoutSuccess);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onDestroy() {
    }
}
