package com.ixnotia.android;

import static org.junit.Assert.assertTrue;

import com.adjust.sdk.Adjust;
import com.cocos2d.melteno.template.DDJni;
import com.cocos2d.melteno.template.PubShareService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The organic rule at game start: the "Non-Organic" test switch lets an organic install have in-house ads. */
@RunWith(RobolectricTestRunner.class)
public class InHouseNonOrganicSwitchTest {
    @Test
    public void organicInstallWithSwitchOnCachesInterstitial() {
        Adjust.setAttribution(InHouseAdsTest.attribution("Organic"));
        DDJni.setTestOn("Non-Organic", true);
        AppRun.startGame();
        AppRun.waitFor(PubShareService::hasMeltenoInterstitial);
        assertTrue(PubShareService.hasMeltenoInterstitial());
    }
}
