/*
 * Runs the review manager's start, load and open calls and checks the results sent to the game,
 * and the store intent that open starts. Messages are cleared after the start and pending work is
 * run after each call, so the four results arrive in call order.
 */
package com.ixnotia.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.melteno.googlereview.IMeltenoReviewManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The game's review calls and their results. */
@RunWith(RobolectricTestRunner.class)
public class GoogleReviewTest {
    @Test
    public void aLoadedReviewFlowLaunchesOnceAndOpenGoesToTheStorePage() {
        android.app.Activity activity = AppRun.startGame().get();
        UnityPlayer.clearSentMessages();
        // Start before a load, load, then start twice: a loaded flow is good for one launch.
        for (Runnable call : new Runnable[]{IMeltenoReviewManager::startGoogleReview, IMeltenoReviewManager::loadGoogleReview,
                IMeltenoReviewManager::startGoogleReview, IMeltenoReviewManager::startGoogleReview}) {
            call.run();
            AppRun.settle();
        }
        assertEquals(List.of("onGoogleReviewShowResult(false)", "onGoogleReviewLoadResult(true)",
                "onGoogleReviewShowResult(true)", "onGoogleReviewShowResult(false)"), AppRun.gameMessages());

        IMeltenoReviewManager.openGoogleReview();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=spider.solitaire.card.bgames", store.getDataString());
    }
}
