/*
 * Shows a short toast from any thread by posting it to the main looper.
 */
package com.zenviria.mobilesdk.statistics.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toast, posted to the main thread (callers include HTTP callbacks).
 */
public class ToastUtils {

    public static void toastShow(final Context context, final String msg) {
        // A null context is dropped silently, so callers such as CommService.onError may pass
        // whatever they hold.
        if (context == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Using the application context keeps the toast from holding an activity that may
                // close before it runs.
                Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
