/*
 * Starts a short-lived activity whose only job is to host one NewProtocolDialogView page, chosen
 * by an int extra, and then finishes itself once that page is closed. actionStart is the entry
 * point and sets the extra.
 */
package com.ixderia.hcr.privacy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixderia.hcr.NewProtocolDialogView;

/**
 * Shows one protocol page over the calling screen: type 1 the user agreement, type 2 the privacy
 * policy. Closing the page's dialog closes this activity too.
 */
public class ProtocolNewActivity extends Activity {
    private static final String EXTRA_TYPE = "type";

    public static void actionStart(Activity activity, int type) {
        Intent intent = new Intent(activity, ProtocolNewActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // NewProtocolDialogView picks the page by these titles.
        String title = getIntent().getIntExtra(EXTRA_TYPE, 1) == 2 ? "隐私政策" : "服务协议";
        // Any type other than 2, including a missing extra that defaults to 1, gives the agreement
        // title.
        new NewProtocolDialogView().showPrivacyDialog(this, title);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The page's dialog holds the focus while it is shown; focus comes back here once it is
        // closed.
        if (hasFocus) {
            // No content view is set, so without this finish an empty screen would remain.
            finish();
        }
    }
}
