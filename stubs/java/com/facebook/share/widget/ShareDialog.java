// Stand-in for the Facebook SDK's ShareDialog: there is no feed to share to, so showing does nothing.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareContent;

public class ShareDialog {
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public boolean canShow(ShareContent content) {
        return activity != null && content != null;
    }

    public void show(ShareContent content) {
    }
}
