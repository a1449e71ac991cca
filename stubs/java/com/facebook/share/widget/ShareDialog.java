// Stand-in for the Facebook SDK's ShareDialog: shows the content on the stand-in feed, where tests can read it.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareContent;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog {
    private static final List<ShareContent> shared = new ArrayList<>();
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public boolean canShow(ShareContent content) {
        return activity != null && content != null;
    }

    public void show(ShareContent content) {
        if (canShow(content)) {
            synchronized (shared) {
                shared.add(content);
            }
        }
    }

    /** What was shared so far, oldest first. */
    public static List<ShareContent> sharedContents() {
        synchronized (shared) {
            return new ArrayList<>(shared);
        }
    }
}
