/*
 * Singleton whose only state is a public Facebook CallbackManager set by other code.
 */
package com.zenviria.mobilesdk.haiwai;

import com.facebook.CallbackManager;

/**
 * Holder of the Facebook game-request callbacks that API.twOnActivityResult forwards to; null
 * while no game request is open.
 */
public class FaceBookRequestDialog {
    private static FaceBookRequestDialog instance;
    /**
     * Public so that other classes can set and clear it directly.
     */
    public CallbackManager callbackManager;

    public static FaceBookRequestDialog getInstance() {
        if (instance == null) {
            instance = new FaceBookRequestDialog();
        }
        return instance;
    }
}
