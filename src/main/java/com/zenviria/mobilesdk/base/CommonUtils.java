/*
 * Reads the channel ids from TwBaseInfo's static fields at each call and turns null into "", so a
 * request parameter is never null. The corps id and the ONE store data are constant empty strings
 * whatever the activity.
 */
package com.zenviria.mobilesdk.base;

import android.app.Activity;

import com.zenviria.mobilesdk.net.status.TwBaseInfo;

/**
 * Channel ids sent with every request (agent_id, placeid, cplaceid) and the ONE store field.
 * This build configures agent_id and site_id (string resources); it has no corps id and no
 * ONE store data, so those are sent empty.
 */
public class CommonUtils {

    public static String getAgentId() {
        return TwBaseInfo.agent_id == null ? "" : TwBaseInfo.agent_id;
    }

    public static String getPlaceId() {
        // placeid is taken from site_id.
        return TwBaseInfo.site_id == null ? "" : TwBaseInfo.site_id;
    }

    public static String getCorpsId() {
        return "";
    }

    public static String getOnestoreData(Activity activity) {
        return "";
    }
}
