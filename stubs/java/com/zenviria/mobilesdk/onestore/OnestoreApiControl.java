// Stand-in for the ONE store in-app purchase SDK and its wrapper (store "onestore"): the store answers unpaid, so this user owns no purchase to consume.
package com.zenviria.mobilesdk.onestore;

import android.app.Activity;

import com.zenviria.mobilesdk.log.Log;

public class OnestoreApiControl {
    private static OnestoreApiControl instance;
    private Activity activity;

    public static OnestoreApiControl getInstance() {
        if (instance == null) {
            instance = new OnestoreApiControl();
        }
        return instance;
    }

    public void invokeInitOnestore(Activity activity) {
        this.activity = activity;
    }

    public void consumeAsyncInApp() {
        Log.d("onestore: no owned purchase" + (activity == null ? " (not initialised)" : ""));
    }
}
