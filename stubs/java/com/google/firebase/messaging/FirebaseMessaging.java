// Stand-in for Firebase Cloud Messaging: hands out this install's registration token.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class FirebaseMessaging {
    private static FirebaseMessaging instance;
    /**
     * A new random token is made at each process start, whereas a real FCM token survives
     * restarts.
     */
    private static final String token = "standin-fcm:" + UUID.randomUUID().toString().replace("-", "");

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /** The token itself, also handed out by the legacy FirebaseInstanceId. */
    public static String currentToken() {
        return token;
    }

    public Task<String> getToken() {
        return Tasks.forResult(token);
    }
}
