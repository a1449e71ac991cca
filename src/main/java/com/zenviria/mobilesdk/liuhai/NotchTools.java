/*
 * Puts an activity into immersive full screen and chooses how the window treats the display
 * cutout. Both public methods go through fullScreen, which sets the fullscreen window flag, the
 * cutout mode on Android 9 (P) and later, and sticky immersive system UI flags. The callback
 * variant posts to the decor view, so the callback runs later on the UI thread rather than inside
 * onCreate, and it hands the callback a new NotchProperty.
 */
package com.zenviria.mobilesdk.liuhai;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.zenviria.mobilesdk.liuhai.core.NotchProperty;
import com.zenviria.mobilesdk.liuhai.core.OnNotchCallBack;

/**
 * Full-screen helper for screens with a notch: the game either draws into the notch area or keeps
 * clear of it (display cutout mode, Android 9 and later).
 */
public class NotchTools {
    private static NotchTools fullScreenTools;

    public static NotchTools getFullScreenTools() {
        if (fullScreenTools == null) {
            fullScreenTools = new NotchTools();
        }
        return fullScreenTools;
    }

    /** Full screen drawn into the notch area; the callback gets the notch once the window has insets. */
    public void fullScreenUseStatusForActivityOnCreate(Activity activity, final OnNotchCallBack callBack) {
        // Before P the mode argument is 0, and fullScreen does not use it.
        Window window = fullScreen(activity, Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES : 0);
        final View decor = window.getDecorView();
        decor.post(new Runnable() {
            @Override
            public void run() {
                // callBack may be null; then only the full-screen setup takes effect.
                if (callBack != null) {
                    callBack.onNotchPropertyCallback(new NotchProperty());
                }
            }
        });
    }

    /** Full screen kept clear of the notch area. */
    public void fullScreenDontUseStatusForActivityOnCreate(Activity activity) {
        fullScreen(activity, Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER : 0);
    }

    private Window fullScreen(Activity activity, int cutoutMode) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // layoutInDisplayCutoutMode exists only from API 28, so the attribute is written only
        // inside this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = cutoutMode;
            window.setAttributes(lp);
        }
        // IMMERSIVE_STICKY lets a swipe show the bars only briefly. The LAYOUT flags lay content
        // out as if the bars were hidden, so the layout does not jump when they appear.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        return window;
    }
}
