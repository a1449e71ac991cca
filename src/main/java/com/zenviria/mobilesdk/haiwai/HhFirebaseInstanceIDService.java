/*
 * Logs the refreshed Firebase instance ID token each time it changes; this code only writes the
 * token to the log.
 */
package com.zenviria.mobilesdk.haiwai;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.zenviria.mobilesdk.log.Log;

public class HhFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("happyhour", "Refreshed token: " + refreshedToken);

    }
}
