/*
 * Builds a loading dialog in code: a horizontal row holding a spinner and a message, with the
 * owner activity set.
 */
package com.zenviria.mobilesdk.custom;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The SDK's loading dialog: a spinner and a message.
 */
public class CustProgressDialog extends Dialog {

    public CustProgressDialog(Activity activity, int theme, String message, boolean cancelable) {
        super(activity, theme);
        setOwnerActivity(activity);
        // The back key follows cancelable, while touching outside never closes the dialog.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
        LinearLayout layout = new LinearLayout(activity);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // Converts 16 dp to pixels: at density 2.0 the padding is 32 px, and the text gets the
        // same gap on its left only.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(activity));
        TextView text = new TextView(activity);
        text.setText(message);
        text.setPadding(pad, 0, 0, 0);
        layout.addView(text);
        setContentView(layout);
    }
}
