package com.ixnotia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.adjust.sdk.Adjust;
import com.cocos2d.melteno.template.DDJni;
import com.ixnotia.android.unity.UnityPlayerActivity;
import com.lanvavo.diguogameshow.MeltenoGameShow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * An early attribution: one that arrives before the game screen reaches the game but decides
 * nothing on the in-house interstitial; the game screen's start repeats the FIRST_PARTY property
 * (its TA instance starts there) and decides: an organic install gets the interstitial only under
 * the "Non-Organic" test switch, otherwise it is disabled.
 */
@RunWith(RobolectricTestRunner.class)
public class AttributionBeforeStartTest {
    @Test
    public void attributionBeforeTheGameScreenIsTakenUpAtItsStart() throws Exception {
        Adjust.setAttribution(AttributionTest.attribution("Organic"));
        assertTrue(AppRun.gameMessages().get(0).startsWith("onDataDidChange({\"key\":\"attribution\""));
        assertFalse(MeltenoGameShow.isInited());
        assertTrue(AttributionTest.userSets("local-ta-first-party").isEmpty());

        DDJni.setTestOn("Non-Organic", true);
        AppRun.startGame();
        assertEquals("Organic", AttributionTest.userSets("local-ta-first-party").get(0).getString("network_name"));
        AppRun.waitFor(MeltenoGameShow::hasInterstitial);
        assertTrue(MeltenoGameShow.hasInterstitial());

        DDJni.setTestOn("Non-Organic", false);
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        AppRun.settle();
        assertFalse(MeltenoGameShow.hasInterstitial());
    }
}
