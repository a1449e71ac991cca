/*
 * Tells whether the base info string selects this mode with "1", and starts its login by handing
 * the activity to HhControlCenter.
 */
package com.zenviria.mobilesdk.vncheck;

import android.app.Activity;

import com.zenviria.mobilesdk.HhControlCenter;
import com.zenviria.mobilesdk.net.status.TwBaseInfo;

/**
 * The Vietnamese review mode (string happyhour_vncheck "1"): SDK accounts only, through the login
 * dialog.
 */
public class VnCheckApiControl {
    private static VnCheckApiControl instance;

    public static VnCheckApiControl getInstance() {
        if (instance == null) {
            instance = new VnCheckApiControl();
        }
        return instance;
    }

    public boolean isVnCheck() {
        // Comparing from the literal makes a null happyhour_vncheck read as false instead of
        // throwing.
        return "1".equals(TwBaseInfo.happyhour_vncheck);
    }

    public void vnCheckLogin(Activity activity) {
        HhControlCenter.getInstance().login(activity);
    }
}
