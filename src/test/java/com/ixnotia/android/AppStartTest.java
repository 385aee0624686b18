package com.ixnotia.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.adjust.sdk.Adjust;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixnotia.android.unity.GlobalApplication;
import com.ixnotia.android.unity.UnityPlayerActivity;
import com.melteno.common.AppContext;
import com.melteno.sdk.TA;
import com.melteno.unityeventtracking.UnityEventTracking;
import com.unity.melteno.UnityGame;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.stream.Collectors;

/** What GlobalApplication.onCreate wires up, seen through the stand-ins it feeds. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private static List<String> taEvents(String appId, String event) {
        return ThinkingAnalyticsSDK.getSentData().stream()
                .filter(r -> appId.equals(r.optString("#app_id")) && event.equals(r.optString("#event_name")))
                .map(r -> r.optJSONObject("properties").optString("sdk_name") + "/" + r.optJSONObject("properties").optInt("flow_seq"))
                .collect(Collectors.toList());
    }

    @Test
    public void appStartWiresCrashReportsAnalyticsAdjustGameListenersAndAdInitEvents() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GlobalApplication);
        // Crash handler: exceptions, logs and keys reach Crashlytics.
        RuntimeException crash = new RuntimeException("boom");
        AppContext.recordException(crash);
        AppContext.crashlyticsLog("level %d", 3);
        AppContext.setExceptionCustomKey("k", "v");
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        assertTrue(crashlytics.getRecordedExceptions().contains(crash));
        assertTrue(crashlytics.getLogs().contains("level 3"));
        assertEquals("v", crashlytics.getCustomKeys().get("k"));

        // Event tracking → Firebase, with the accumulated ad revenue added.
        // An event's own revenue is kept.
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication());
        JSONObject taStart = firebase.getLoggedEvents().get(0);
        assertEquals("sdk_init_start_ta", taStart.getString("name"));
        assertEquals(0, taStart.getJSONObject("params").getDouble("revenue"), 0);
        UnityEventTracking.trackGameEvent("bonus", "{\"revenue\":5}");
        List<JSONObject> events = firebase.getLoggedEvents();
        assertEquals(5, events.get(events.size() - 1).getJSONObject("params").getDouble("revenue"), 0);

        // Adjust: config from the meta-data, TA's distinct id as session parameter.
        assertEquals("localadjust0", Adjust.config().appToken);
        assertArrayEquals(new long[]{1, 11, 12, 13, 14}, Adjust.config().appSecret);
        assertEquals(TA.getDistinctId(), Adjust.sessionCallbackParameters().get("ta_distinct_id"));
        assertTrue(TA.isOn("DEFAULT"));

        // Game listener: an account change reaches the game.
        UnityGame.onGameAccountDidChange("acc-1");
        assertTrue(AppRun.gameMessages().contains("onDataDidChange({\"key\":\"account_id\",\"data\":\"acc-1\"})"));

        // The game screen starts the ads: the ad-init listener sends the pair to TA DEFAULT;
        // the push token went to Adjust, which follows the activity's pause and resume.
        ActivityController<UnityPlayerActivity> game = AppRun.startGame();
        AppRun.waitFor(() -> !taEvents("local-ta-default", "sdk_init_complete").isEmpty());
        assertEquals(List.of("max/1"), taEvents("local-ta-default", "sdk_init_start"));
        assertEquals(List.of("max/2"), taEvents("local-ta-default", "sdk_init_complete"));
        assertNotNull(Adjust.pushToken());
        assertTrue(Adjust.isResumed());
        game.pause();
        assertFalse(Adjust.isResumed());
        game.resume();
        assertTrue(Adjust.isResumed());
    }
}
