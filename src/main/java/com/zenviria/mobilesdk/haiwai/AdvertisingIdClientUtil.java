/*
 * Each call starts a new thread that asks Google Play services for the advertising id, then posts
 * the listener call to the main looper.
 */
package com.zenviria.mobilesdk.haiwai;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.zenviria.mobilesdk.HhControlCenter;
import com.zenviria.mobilesdk.log.Log;
import com.zenviria.mobilesdk.utils.UtilCom;

/**
 * Fetches the Google advertising id off the main thread, keeps it in UtilCom.gaid and answers on
 * the main thread, also when it fails, so that SDK init goes on.
 */
public class AdvertisingIdClientUtil {

    public static void doInitGoogleAdId(final MyGaidListener listener) {
        // HhControlCenter's appContext is preferred, with UtilCom.getContext as the fallback.
        final Context context = HhControlCenter.getInstance().appContext != null
                ? HhControlCenter.getInstance().appContext : UtilCom.getContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs off the main thread because AdvertisingIdClient blocks and refuses to
                    // run on the main thread.
                    UtilCom.gaid = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                } catch (Exception e) {
                    // On failure, UtilCom.gaid keeps its earlier value, and the listener still
                    // fires.
                    Log.e("gaid " + e.getMessage());
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // A null listener only skips the answer; the id is still stored.
                        if (listener != null) {
                            listener.getGaid(UtilCom.getGaid());
                        }
                    }
                });
            }
        }).start();
    }
}
