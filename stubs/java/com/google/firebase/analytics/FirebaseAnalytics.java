// Stand-in for Firebase Analytics: records every logged event (name + parameters) so that tests can read them, and keeps the user id and user properties it is given.
package com.google.firebase.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class FirebaseAnalytics {

    public static final class Event {
        public static final String SIGN_UP = "sign_up";
        public static final String PURCHASE = "purchase";
    }

    public static final class Param {
        public static final String METHOD = "method";
        public static final String TRANSACTION_ID = "transaction_id";
        public static final String ITEM_ID = "item_id";
        public static final String CURRENCY = "currency";
        public static final String VALUE = "value";
    }

    public static final class LoggedEvent {
        public final String name;
        public final Bundle params;

        LoggedEvent(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    private static FirebaseAnalytics instance;
    private static final List<LoggedEvent> events = new ArrayList<>();
    private static final Map<String, String> userProperties = new HashMap<>();
    private static String userId;

    private final String appInstanceId;

    private FirebaseAnalytics(Context context) {
        SharedPreferences sp = context.getSharedPreferences("standin_firebase", Context.MODE_PRIVATE);
        String id = sp.getString("app_instance_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("app_instance_id", id).apply();
        }
        appInstanceId = id;
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Events are only added to an in-memory list that lasts as long as the process and is read by
     * loggedEvents. Nothing is uploaded, unlike Firebase. The bundle is copied, so later changes
     * by the caller leave the record as it was.
     */
    public void logEvent(String name, Bundle params) {
        synchronized (events) {
            events.add(new LoggedEvent(name, params == null ? new Bundle() : new Bundle(params)));
        }
    }

    public void setUserId(String id) {
        userId = id;
    }

    public void setUserProperty(String name, String value) {
        synchronized (userProperties) {
            userProperties.put(name, value);
        }
    }

    public Task<String> getAppInstanceId() {
        return Tasks.forResult(appInstanceId);
    }

    /** The events logged so far, oldest first. */
    public static List<LoggedEvent> loggedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
