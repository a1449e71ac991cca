// Stand-in for the AppsFlyer SDK: records every logged event (name + values) so that tests can read them, hands out this install's AppsFlyer id and answers start with an organic conversion.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AppsFlyerLib {

    public static final class LoggedEvent {
        public final String name;
        public final Map<String, Object> values;

        LoggedEvent(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }
    }

    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private static final List<LoggedEvent> events = new ArrayList<>();
    private String devKey;
    private AppsFlyerConversionListener conversionListener;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    /**
     * Ignored here, unlike the SDK, which turns its debug logging on or off.
     */
    public void setDebugLog(boolean debug) {
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.conversionListener = listener;
        return this;
    }

    public void start(Context context) {
        final AppsFlyerConversionListener l = conversionListener;
        if (devKey == null || l == null) {
            return;
        }
        // Always reports an organic install; the SDK fetches the conversion from its servers and
        // can call onConversionDataFail.
        new Handler(Looper.getMainLooper()).post(() -> {
            Map<String, Object> data = new HashMap<>();
            data.put("af_status", "Organic");
            l.onConversionDataSuccess(data);
        });
    }

    /**
     * Only records the event in memory; the SDK sends it to its servers.
     */
    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        synchronized (events) {
            events.add(new LoggedEvent(eventName,
                    eventValues == null ? new HashMap<String, Object>() : new HashMap<>(eventValues)));
        }
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("standin_appsflyer", Context.MODE_PRIVATE);
        String id = sp.getString("uid", null);
        if (id == null) {
            id = System.currentTimeMillis() + "-" + (new Random().nextLong() & Long.MAX_VALUE);
            sp.edit().putString("uid", id).apply();
        }
        return id;
    }

    /** The events logged so far, oldest first. */
    public static List<LoggedEvent> loggedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
