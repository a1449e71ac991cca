package com.zenviria.mobilesdk.dialog;

import android.app.DialogFragment;

/**
 * Type of the login dialog (tag "hhLoginDialog") that TwLoginControl.clearAllDialog dismisses;
 * the login screens join with the login issue.
 */
public class HhLoginDialog extends DialogFragment {
}
