// Stand-in for Google Play In-App Review (com.google.android.play.core.review.ReviewInfo): the
// handle of a review flow that Play granted; good for one launch.
package com.google.android.play.core.review;

public class ReviewInfo {
}
