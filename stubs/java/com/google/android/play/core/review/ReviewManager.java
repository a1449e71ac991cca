// Stand-in for Play's in-app ReviewManager: a review flow may be shown once per ReviewInfo.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ReviewManager {
    ReviewManager() {
    }

    public Task<ReviewInfo> requestReviewFlow() {
        return Tasks.forResult(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
        if (!info.used) {
            info.used = true;
        }
        return Tasks.forResult(null);
    }
}
