package com.ixnotia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustThirdPartySharing;
import com.cocos2d.melteno.template.PubShareService;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melteno.analytics.thinkingdata.TALabel;
import com.melteno.analytics.thinkingdata.ThinkingData;
import com.melteno.sdk.TA;
import com.unity.melteno.UnitySta;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The country rules of the app start and the game screen's start: the TA switch, and a failed IP query. */
@RunWith(RobolectricTestRunner.class)
public class CountryRulesTest {
    private static long count(String message) {
        return AppRun.gameMessages().stream().filter(message::equals).count();
    }

    @Test
    public void taSwitchFollowsTheCountryAndAFailedIpQueryFallsBackToTheDeviceCountryWithoutRestartingAds() throws Exception {
        // Before the in-house SDK starts: on with no country known, else by appconfig.json's list.
        assertTrue(TA.isOn("DEFAULT"));
        UnitySta.setCountryCode("ZZ");
        assertFalse(TA.isOn("DEFAULT"));

        GameActivity game = AppRun.startGame().get();
        // Once it has started, the in-house SDK's switch decides, by the IP country (US).
        UnitySta.setCountryCode("ZZ");
        assertTrue(TA.isOn("DEFAULT"));
        UnitySta.setCountryCode("US");
        // The game asking for the SDK start again changes nothing.
        PubShareService.initSdk();
        AppRun.settle();
        assertEquals(1, count("onIabSetupFinished(true)"));

        // A failed query on a device now in France: the device's country goes to Crashlytics and
        // Adjust's DMA flag; the IP country stays; the ads are not started again.
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("fr");
        game.onIP("timeout", "", false);
        AppRun.settle();
        assertEquals("FR", FirebaseCrashlytics.getInstance().getCustomKeys().get("country_code"));
        List<AdjustThirdPartySharing> sharing = Adjust.trackedThirdPartySharings();
        assertEquals(List.of("0", "1"), sharing.stream().map(s -> s.granularOptions.get("google_dma").get("eea"))
                .collect(java.util.stream.Collectors.toList()));
        assertEquals("US", UnitySta.getCountryCode());
        assertEquals("US", ThinkingData.sharedInstance(TALabel.DEFAULT).getSuperProperty().getString("country_code"));
        assertEquals(1, ThinkingAnalyticsSDK.getSentData().stream()
                .filter(r -> "local-ta-default".equals(r.optString("#app_id"))
                        && "sdk_init_start".equals(r.optString("#event_name"))).count());
    }
}
