/*
 * Wraps the Play Core ReviewManager so that a ReviewInfo is usually ready before the game asks for
 * a review. request fetches a ReviewInfo into the shared reviewInfo field. launchReview uses that
 * field once and starts the next fetch when the flow completes. When no ReviewInfo is there yet,
 * launchReview fetches one and then launches with the same activity. A failed fetch is only
 * logged.
 */
package com.zenviria.mobilesdk.haiwai;

import android.app.Activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.zenviria.mobilesdk.log.Log;

/**
 * Google Play in-app review. A review card is asked for ahead (at init and after each card), so
 * that launchReview can show it at once.
 */
public class GoogleReviewControl {
    private static GoogleReviewControl instance;
    private ReviewManager manager;
    private ReviewInfo reviewInfo;

    public static GoogleReviewControl getInstance() {
        if (instance == null) {
            instance = new GoogleReviewControl();
        }
        return instance;
    }

    public void createReviewManagerFactory(Activity activity) {
        manager = ReviewManagerFactory.create(activity);
        // The manager must be created before request, which uses manager without a null check.
        request(null);
    }

    /** Asks for a review card; launchOn, when given, shows it as soon as it is there. */
    private void request(final Activity launchOn) {
        manager.requestReviewFlow().addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    reviewInfo = task.getResult();
                    if (launchOn != null) {
                        launchReview(launchOn);
                    }
                } else {
                    Log.e("review flow " + task.getException());
                }
            }
        });
    }

    /**
     * The ids are only logged; the review flow does not use them.
     */
    public void launchReview(Activity activity, String userId, String orderId, String sku) {
        Log.d("review userId=" + userId + " orderId=" + orderId + " sku=" + sku);
        launchReview(activity);
    }

    public void launchReview(Activity activity) {
        // This lets launchReview work even when createReviewManagerFactory was never called.
        if (manager == null) {
            manager = ReviewManagerFactory.create(activity);
        }
        if (reviewInfo == null) {
            request(activity);
            return;
        }
        // The field is cleared before launching, so a second launchReview during the flow fetches
        // a new card instead of reusing this one.
        ReviewInfo info = reviewInfo;
        reviewInfo = null;
        manager.launchReviewFlow(activity, info).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                // This runs on success and failure alike, so a new card is fetched after every
                // launch.
                request(null);
            }
        });
    }
}
