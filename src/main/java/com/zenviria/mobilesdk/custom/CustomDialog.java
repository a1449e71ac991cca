/*
 * Dialog on the SDK's hh_BaseDialog style whose window is sized in pixels once a layout is added.
 */
package com.zenviria.mobilesdk.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.zenviria.mobilesdk.utils.UtilCom;

/**
 * A plain dialog of a given size (pixels); the layout is added after show() and its root is getV().
 */
public class CustomDialog extends Dialog {
    private final int width;
    private final int height;
    private View v;

    public CustomDialog(Context context, float width, float height) {
        super(context, UtilCom.getIdByName(context, "style", "hh_BaseDialog"));
        // Fractions are cut off, so 320.7f becomes 320 px.
        this.width = (int) width;
        this.height = (int) height;
    }

    public void addView(int layoutId) {
        // Inflated with no parent, so the root's own size attributes are dropped and the window
        // size set below applies. getV returns null until this runs.
        v = LayoutInflater.from(getContext()).inflate(layoutId, null);
        setContentView(v);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(width, height);
        }
    }

    public View getV() {
        return v;
    }
}
