// Stand-in for Play's in-app ReviewManager: a review flow may be shown once per ReviewInfo; shown flows are counted for tests.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ReviewManager {
    private static int shown;

    ReviewManager() {
    }

    /** How many review cards the stand-in showed. */
    public static int shownCount() {
        return shown;
    }

    public Task<ReviewInfo> requestReviewFlow() {
        return Tasks.forResult(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
        if (!info.used) {
            info.used = true;
            shown++;
        }
        return Tasks.forResult(null);
    }
}
