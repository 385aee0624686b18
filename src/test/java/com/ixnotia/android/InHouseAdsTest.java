/*
 * Drives the in-house interstitial through a full cycle on a started game screen: an attribution
 * from a paid network makes PubShareService cache one, showing it opens a dialog whose positive
 * button counts as a click, and a later organic attribution drops the cache so further show
 * requests display nothing. The game's message log is sliced from a recorded start index so only
 * this flow's messages are compared.
 */
package com.ixnotia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.cocos2d.melteno.template.PubShareService;
import com.ixnotia.android.unity.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** The in-house interstitial, cached by attribution, shown, clicked and closed. */
@RunWith(RobolectricTestRunner.class)
public class InHouseAdsTest {
    /**
     * Builds an attribution with only the network and ad id set; the non-organic switch test
     * reuses it to mark an install organic before the game starts.
     */
    static AdjustAttribution attribution(String network) {
        AdjustAttribution attribution = new AdjustAttribution();
        attribution.network = network;
        attribution.adid = "adid-1";
        return attribution;
    }

    @Test
    public void nonOrganicInstallGetsInterstitialOrganicLosesIt() {
        UnityPlayerActivity activity = AppRun.startGame().get();
        // No attribution yet: nothing is cached.
        assertFalse(PubShareService.hasMeltenoInterstitial());

        // Setting the attribution leads to an asynchronous fetch, so the cache is polled rather
        // than checked at once.
        Adjust.setAttribution(attribution("Facebook Installs"));
        AppRun.waitFor(PubShareService::hasMeltenoInterstitial);
        assertTrue(PubShareService.hasMeltenoInterstitial());

        int before = AppRun.gameMessages().size();
        // With the reward flag set, the close also sends videoDismiss(2) after
        // interstitialDidClose().
        PubShareService.setWillShowRewardInterstitial(true);
        PubShareService.showMeltenoInterstitial("level_end");
        AppRun.settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Mahjong Tiles", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle();
        assertEquals(List.of("interstitialDidShow(level_end)", "interstitialDidClick(level_end)",
                "interstitialDidClose()", "videoDismiss(2)"),
                AppRun.gameMessages().subList(before, AppRun.gameMessages().size()));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://127.0.0.1:8080/store/com.lanvavo.mahjong", store.getDataString());

        // The next app is fetched; an organic attribution (no test switch, release) disables the ads.
        AppRun.waitFor(PubShareService::hasMeltenoInterstitial);
        assertTrue(PubShareService.hasMeltenoInterstitial());
        Adjust.setAttribution(attribution("Organic"));
        AppRun.settle();
        assertFalse(PubShareService.hasMeltenoInterstitial());
        PubShareService.showMeltenoInterstitial("level_end");
        AppRun.settle();
        // Exactly one show message overall proves the request made after the organic attribution
        // displayed nothing.
        assertEquals(1, AppRun.gameMessages().stream().filter(m -> m.startsWith("interstitialDidShow")).count());
    }
}
