/*
 * Grows a view's tappable area by dp on every side by giving its parent a TouchDelegate.
 */
package com.zenviria.mobilesdk.utils;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/**
 * Widens a small view's touch area on its parent.
 */
public class DealTouchDelegate {

    public static void expandViewTouchDelegateCom(final View view, final int dp) {
        if (view == null || !(view.getParent() instanceof View)) {
            return;
        }
        final View parent = (View) view.getParent();
        // Posted to the parent so the hit rect is read after layout, when the view's bounds are
        // known.
        parent.post(new Runnable() {
            @Override
            public void run() {
                // For example, 10 dp at density 3 adds 30 px on each side.
                int px = (int) (dp * view.getResources().getDisplayMetrics().density);
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                bounds.inset(-px, -px);
                // A parent holds only one delegate, so a later call for another child replaces
                // this one.
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }
}
