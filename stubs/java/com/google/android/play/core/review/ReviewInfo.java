// Stand-in for Play's ReviewInfo: permission to show the review card.
package com.google.android.play.core.review;

public final class ReviewInfo {
    ReviewInfo() {
    }
}
