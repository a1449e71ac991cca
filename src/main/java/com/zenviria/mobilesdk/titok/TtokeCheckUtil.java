/*
 * Reports whether the tiktok_app_id string that TtokControl.init reads is non-empty.
 */
package com.zenviria.mobilesdk.titok;

import android.content.Context;
import android.text.TextUtils;

import com.zenviria.mobilesdk.statistics.util.Util;

/**
 * Whether TikTok attribution is configured (string tiktok_app_id).
 */
public class TtokeCheckUtil {
    private static TtokeCheckUtil instance;

    public static TtokeCheckUtil getInstance() {
        if (instance == null) {
            instance = new TtokeCheckUtil();
        }
        return instance;
    }

    public boolean hasTtok(Context context) {
        // Null and "" both count as not configured.
        return !TextUtils.isEmpty(Util.getString(context, "tiktok_app_id"));
    }
}
