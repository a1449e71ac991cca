/*
 * Sends analytics events and user data to Firebase Analytics through one FirebaseAnalytics
 * instance that the singleton creates lazily. Every public call goes through analytics(), which
 * falls back to UtilCom.getContext() when initFireBase was not called. When no context is
 * available yet, the call is dropped without notice. Maps and JSON objects are turned into Bundles
 * by bundle and put: integer types become longs, other numbers become doubles, booleans stay
 * booleans and everything else becomes a string. The app instance id is requested once, when the
 * FirebaseAnalytics instance is created, and is cached for getAppInstanceId.
 */
package com.zenviria.mobilesdk.haiwai;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenviria.mobilesdk.net.model.HhFireBaseData;
import com.zenviria.mobilesdk.utils.UtilCom;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * Firebase Analytics: game events, sign-ups, purchases, the user id and user properties.
 */
public class FirebaseUtil {
    private static FirebaseUtil instance;
    private FirebaseAnalytics analytics;
    private String appInstanceId = "";

    public static FirebaseUtil getInstance() {
        if (instance == null) {
            instance = new FirebaseUtil();
        }
        return instance;
    }

    public void initFireBase(Application application) {
        analytics(application);
    }

    /** Created on first use when the Application did not set it up. */
    private FirebaseAnalytics analytics(Context context) {
        // The null check makes creation happen once. The instance id listener is registered only
        // on that first creation, so a failed id request is never repeated and appInstanceId stays
        // "".
        if (analytics == null && context != null) {
            analytics = FirebaseAnalytics.getInstance(context);
            analytics.getAppInstanceId().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    if (task.isSuccessful() && task.getResult() != null) {
                        appInstanceId = task.getResult();
                    }
                }
            });
        }
        return analytics;
    }

    private FirebaseAnalytics analytics() {
        return analytics(UtilCom.getContext());
    }

    /** "" until Firebase answered. */
    public String getAppInstanceId() {
        return appInstanceId;
    }

    /**
     * Keys go through String.valueOf, so a null key becomes the text "null". A null map gives an
     * empty Bundle.
     */
    private static Bundle bundle(Map<?, ?> map) {
        Bundle b = new Bundle();
        if (map != null) {
            for (Map.Entry<?, ?> e : map.entrySet()) {
                put(b, String.valueOf(e.getKey()), e.getValue());
            }
        }
        return b;
    }

    private static void put(Bundle b, String key, Object value) {
        // Integer and Long both go through putLong, so an Integer 5 arrives as the long 5. Float,
        // Double and any other Number become doubles, and null becomes "" rather than being left
        // out.
        if (value instanceof Integer || value instanceof Long) {
            b.putLong(key, ((Number) value).longValue());
        } else if (value instanceof Number) {
            b.putDouble(key, ((Number) value).doubleValue());
        } else if (value instanceof Boolean) {
            b.putBoolean(key, (Boolean) value);
        } else {
            b.putString(key, value == null ? "" : value.toString());
        }
    }

    private void log(String name, Bundle params) {
        FirebaseAnalytics a = analytics();
        if (a != null) {
            a.logEvent(name, params);
        }
    }

    /**
     * The event name is data.getType(), and the parameters are data.getMap() converted by bundle.
     */
    public void setLogEvent(HhFireBaseData data) {
        log(data.getType(), bundle(data.getMap()));
    }

    /** Sign-up with the map's registration_method as the method. */
    public void registerEvnet(Map map) {
        // bundle stores String values with putString, so getString finds a registration_method
        // given as a string, e.g. "google" becomes the method "google". A value of another type is
        // stored under another Bundle type, and getString then falls back to "".
        Bundle b = bundle(map);
        b.putString(FirebaseAnalytics.Param.METHOD, b.getString("registration_method", ""));
        log(FirebaseAnalytics.Event.SIGN_UP, b);
    }

    /**
     * Every top-level key of the object becomes a parameter. Nested objects and arrays go in as
     * their toString text through put's fallback branch.
     */
    public void purchaseEvent(JSONObject data) {
        Bundle b = new Bundle();
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            put(b, key, data.opt(key));
        }
        log(FirebaseAnalytics.Event.PURCHASE, b);
    }

    public void setUserId(String userId) {
        FirebaseAnalytics a = analytics();
        if (a != null) {
            a.setUserId(userId);
        }
    }

    public void setUserProperty(String name, String value) {
        FirebaseAnalytics a = analytics();
        if (a != null) {
            a.setUserProperty(name, value);
        }
    }
}
