package com.melteno.googlereview;

import com.melteno.common.AppContext;

/**
 * Static entry points; each call hands work to MeltenoReviewManager.INSTANCE through AppContext.run.
 */
public class IMeltenoReviewManager {
    public static void loadGoogleReview() {
        AppContext.run(MeltenoReviewManager.INSTANCE::loadGoogleReview);
    }

    public static void startGoogleReview() {
        AppContext.run(MeltenoReviewManager.INSTANCE::startGoogleReview);
    }

    public static void openGoogleReview() {
        AppContext.run(MeltenoReviewManager.INSTANCE::openGoogleReview);
    }
}
