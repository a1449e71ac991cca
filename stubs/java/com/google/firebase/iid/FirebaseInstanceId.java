// Stand-in for the legacy Firebase instance id: the same token as the messaging stand-in.
package com.google.firebase.iid;

import com.google.firebase.messaging.FirebaseMessaging;

public final class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        return FirebaseMessaging.currentToken();
    }
}
