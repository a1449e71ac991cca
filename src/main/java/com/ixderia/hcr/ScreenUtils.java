/*
 * Measures the display cutout of an activity's window from its root window insets, as the smallest
 * rectangle that covers every cutout area.
 */
package com.ixderia.hcr;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

public class ScreenUtils {

    /**
     * Width and height in pixels of the display cutout (the notch), {0, 0} when the screen has
     * none or the window is not attached yet.
     */
    public static int[] GetWeightHigh(Activity activity) {
        int[] size = new int[2];
        // Cutout insets exist only from API 28, so older devices keep the zeros.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout != null) {
                Rect notch = new Rect();
                for (Rect r : cutout.getBoundingRects()) {
                    // union merges several cutouts; for example, rects (100,0,300,80) and
                    // (800,0,900,60) give width 800 and height 80.
                    notch.union(r);
                }
                size[0] = notch.width();
                size[1] = notch.height();
            }
        }
        return size;
    }
}
