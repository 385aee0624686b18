package com.ixnotia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustThirdPartySharing;
import com.cocos2d.melteno.template.PubShareService;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixnotia.android.unity.UnityPlayerActivity;
import com.melteno.analytics.thinkingdata.TALabel;
import com.melteno.analytics.thinkingdata.ThinkingData;
import com.unity.melteno.UnitySta;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/** The game screen's start, on a device in Germany (an EEA country). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class GameScreenStartTest {
    @Test
    public void gameScreenStartBuildsTheBannerContainerStartsTheSdksAndTakesTheCountryFromTheIpQuery() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("de");
        UnityPlayerActivity activity = AppRun.startGame().get();

        // The content view holds the engine's view and the 320x50 dp banner container (xhdpi: 2x).
        ViewGroup content = ((GameActivity) activity).getContentView();
        assertSame(content, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        ViewGroup.LayoutParams banner = ((ViewGroup) content.getChildAt(1)).getChildAt(0).getLayoutParams();
        assertEquals(640, banner.width);
        assertEquals(100, banner.height);

        // initSdk, the IP-started ad stack and the toolkit ran; billing answered the game.
        Set<String> started = FirebaseAnalytics.getInstance(app).getLoggedEvents().stream()
                .map(e -> e.optString("name")).collect(Collectors.toSet());
        for (String sdk : List.of("facebook", "ad_support", "dcb", "iap", "ad", "toolkit")) {
            assertTrue(sdk, started.contains("sdk_init_complete_" + sdk));
        }
        assertTrue(AppRun.gameMessages().contains("onIabSetupFinished(true)"));
        assertTrue(PubShareService.isRewardVideoReady());
        // The US privacy string goes where the ads SDK reads it; no consent given: opted out.
        assertEquals("1YYN", PreferenceManager.getDefaultSharedPreferences(app).getString("IABUSPrivacy_String", null));

        // The IP query's country: UnitySta, both TA instances (with auto-track), Crashlytics, and
        // the DMA flag to Adjust.
        assertEquals("DE", UnitySta.getCountryCode());
        for (TALabel label : TALabel.values()) {
            assertEquals("DE", ThinkingData.sharedInstance(label).getSuperProperty().getString("country_code"));
        }
        List<String> autoStarts = ThinkingAnalyticsSDK.getSentData().stream()
                .filter(r -> "ta_app_start".equals(r.optString("#event_name")))
                .map(r -> r.optString("#app_id") + "/" + r.optJSONObject("properties").optString("country_code"))
                .collect(Collectors.toList());
        assertEquals(List.of("local-ta-default/DE", "local-ta-first-party/DE"), autoStarts);
        assertEquals("DE", FirebaseCrashlytics.getInstance().getCustomKeys().get("country_code"));
        List<AdjustThirdPartySharing> sharing = Adjust.trackedThirdPartySharings();
        assertEquals("1", sharing.get(sharing.size() - 1).granularOptions.get("google_dma").get("eea"));

        // First-party TA instance: install time sent once from the background.
        JSONObject installTime = ThinkingAnalyticsSDK.getSentData().stream()
                .filter(r -> "user_setOnce".equals(r.optString("#type"))).findFirst().get();
        assertEquals("local-ta-first-party", installTime.getString("#app_id"));
        assertTrue(installTime.getJSONObject("properties").has("install_time"));
    }
}
