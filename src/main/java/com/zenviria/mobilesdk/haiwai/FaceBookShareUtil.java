/*
 * Builds Facebook share content and shows it in a ShareDialog on the activity's UI thread.
 */
package com.zenviria.mobilesdk.haiwai;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.zenviria.mobilesdk.log.Log;

/**
 * Facebook share of a link (with a hashtag) or a photo through the Facebook share dialog.
 */
public class FaceBookShareUtil {
    private static FaceBookShareUtil instance;

    public static FaceBookShareUtil getInstance() {
        if (instance == null) {
            instance = new FaceBookShareUtil();
        }
        return instance;
    }

    public void sharelink(Activity activity, String url, String hashTag) {
        ShareLinkContent.Builder content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(url));
        // A null or empty hashTag leaves the link without one.
        if (!TextUtils.isEmpty(hashTag)) {
            content.setShareHashtag(new ShareHashtag.Builder().setHashtag(hashTag).build());
        }
        show(activity, content.build());
    }

    public void sharePhoto(Activity activity, Bitmap bitmap) {
        // A single-photo share built from the bitmap.
        show(activity, new SharePhotoContent.Builder().addPhoto(new SharePhoto.Builder().setBitmap(bitmap).build()).build());
    }

    private void show(final Activity activity, final ShareContent content) {
        // Without an initialized Facebook SDK, the share is logged and dropped, and the caller
        // gets no answer.
        if (!FacebookSdk.isInitialized()) {
            Log.e("facebook is not configured");
            return;
        }
        // runOnUiThread runs the action at once on the UI thread and posts it otherwise, so
        // callers may share from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new ShareDialog(activity).show(content);
            }
        });
    }
}
