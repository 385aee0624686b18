/*
 * Checks how PubShareService answers the game's interstitial requests on a started game screen:
 * readiness per token and per platform bit mask, a filtered show that the loaded ad's platform
 * does not match, and the videoDismiss code sent when an interstitial is shown in place of a
 * rewarded video. After each show the test waits until the token reports ready again, so the next
 * show finds a reloaded ad. The collected messages are then compared as one ordered list.
 */
package com.ixnotia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cocos2d.melteno.template.PubShareService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Interstitials the game asks for, by platform filter, and in place of a rewarded video. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
    /**
     * Platform filter bits: bit 0 (value 1) matches the loaded ad's platform and bit 3 (value 8)
     * does not, as the readiness checks confirm.
     */
    private static final long APPLOVIN = 1L;
    private static final long FACEBOOK = 1L << 3;

    @Test
    public void showsFilteredAndStandInInterstitialsWithVideoDismissTwoOnce() {
        AppRun.startGame();
        assertTrue(PubShareService.isInterstitialAdReady("level_end"));
        assertTrue(PubShareService.isAdWithPlatformsReady("level_end", APPLOVIN));
        assertFalse(PubShareService.isAdWithPlatformsReady("level_end", FACEBOOK));
        int before = AppRun.gameMessages().size();

        // Filled by AppLovin, so a Facebook-only request shows nothing.
        PubShareService.showAdWithPlatforms("level_end", "level", FACEBOOK);
        AppRun.settle();
        assertEquals(List.of(), interstitialMessages(before));

        // In place of a rewarded video: the close sends videoDismiss(2), once.
        PubShareService.setWillShowRewardInterstitial(true);
        PubShareService.showAdWithPlatforms("level_end", "level", APPLOVIN);
        // Waiting for the token to be ready again lets the shown ad reload before the next show
        // request.
        AppRun.waitFor(() -> PubShareService.isInterstitialAdReady("level_end"));
        PubShareService.showInterstitialAd("level_end", "level");
        AppRun.waitFor(() -> PubShareService.isInterstitialAdReady("level_end"));

        // A rewarded close cancels a pending request, so the next interstitial sends no videoDismiss(2).
        PubShareService.setWillShowRewardInterstitial(true);
        PubShareService.showRewardVideo("bonus");
        AppRun.waitFor(PubShareService::isRewardVideoReady);
        PubShareService.showInterstitialAd("pause", "menu");
        AppRun.waitFor(() -> PubShareService.isInterstitialAdReady("pause"));

        String shown = "onInterstitialShown({\"token\":\"%s\",\"platform\":\"AppLovin\"})";
        String dismissed = "onInterstitialDismissed({\"token\":\"%s\",\"platform\":\"AppLovin\"})";
        // Expected order: the reward-flagged show ends with videoDismiss(2), the plain show after
        // it sends none, and the rewarded video adds only its videoDismiss(1), because rewarded
        // shown and dismissed messages are filtered out.
        assertEquals(List.of(
                String.format(shown, "level_end"), String.format(dismissed, "level_end"), "videoDismiss(2)",
                String.format(shown, "level_end"), String.format(dismissed, "level_end"),
                "videoDismiss(1)",
                String.format(shown, "pause"), String.format(dismissed, "pause")), interstitialMessages(before));
    }

    /**
     * Returns, in their original order, the messages from index from onward that report
     * interstitial shows, interstitial dismissals or a dismissal code; rewarded video messages are
     * dropped.
     */
    private static List<String> interstitialMessages(int from) {
        List<String> out = new ArrayList<>();
        for (String message : AppRun.gameMessages().subList(from, AppRun.gameMessages().size())) {
            if (message.startsWith("onInterstitialShown") || message.startsWith("onInterstitialDismissed")
                    || message.startsWith("videoDismiss")) {
                out.add(message);
            }
        }
        return out;
    }
}
