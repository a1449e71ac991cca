/*
 * Singleton that caches the AppsFlyer uid and forwards events to AppsFlyerLib.logEvent.
 */
package com.zenviria.mobilesdk.haiwai;

import android.content.Context;
import android.text.TextUtils;

import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.zenviria.mobilesdk.API;
import com.zenviria.mobilesdk.utils.UtilCom;

import java.util.HashMap;
import java.util.Map;

/**
 * AppsFlyer attribution: in-app events (when API.isOpenAppsFLyer) and the AppsFlyer id that every
 * SDK request carries as "track_appsflyer".
 */
public class AppsFlyerUtil {
    private static AppsFlyerUtil instance;
    private String appsflyerId = "";

    public static AppsFlyerUtil getInstance() {
        if (instance == null) {
            instance = new AppsFlyerUtil();
        }
        return instance;
    }

    public void setTrack_appsflyerUid(Context context) {
        String id = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
        // A null uid is stored as "", so getTrack_appsflyerId never returns null.
        appsflyerId = id == null ? "" : id;
    }

    public String getTrack_appsflyerId() {
        // Retried on every call while the id is empty and UtilCom has a context; once set, the
        // cached id is returned.
        if (TextUtils.isEmpty(appsflyerId) && UtilCom.getContext() != null) {
            setTrack_appsflyerUid(UtilCom.getContext());
        }
        return appsflyerId;
    }

    public void onTrackEvent(Context context, String eventName, Map values) {
        if (!API.getInstance().isOpenAppsFLyer) {
            return;
        }
        Map<String, Object> eventValues = new HashMap<>();
        if (values != null) {
            // Keys are turned into strings with String.valueOf, so a null key becomes "null";
            // values are copied as they are.
            for (Object key : values.keySet()) {
                eventValues.put(String.valueOf(key), values.get(key));
            }
        }
        AppsFlyerLib.getInstance().logEvent(context, eventName, eventValues);
    }

    public void onTrackLoginEvent(Context context) {
        // Login and registration events carry no values and are sent with an empty map.
        onTrackEvent(context, AFInAppEventType.LOGIN, null);
    }

    public void onTrackRegEvent(Context context) {
        onTrackEvent(context, AFInAppEventType.COMPLETE_REGISTRATION, null);
    }
}
