/*
 * Base class for the login screens: creating one makes it the login dialog that TwLoginControl
 * remembers.
 */
package com.zenviria.mobilesdk.dialog;

import android.os.Bundle;

import com.zenviria.mobilesdk.TwLoginControl;

/**
 * The login screens (QhLoginDialog under tag "hhLoginDialog", DhpLoginAccountDialog): the one
 * made last is the login dialog that TwLoginControl.clearAllDialog closes after a login.
 */
public abstract class HhLoginDialog extends BaseDialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each onCreate overwrites the previous registration, so only the newest login screen is
        // kept.
        TwLoginControl.setmLoginDialog(this);
    }
}
