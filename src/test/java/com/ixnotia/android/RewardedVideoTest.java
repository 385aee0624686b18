package com.ixnotia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.cocos2d.melteno.template.PubShareService;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A rewarded video the game asks for, its messages, revenue and tracking. */
@RunWith(RobolectricTestRunner.class)
public class RewardedVideoTest {
    @Test
    public void rewardedThenFailedDisplayReportsOneThenZero() throws Exception {
        AppRun.startGame();
        int before = AppRun.gameMessages().size();

        PubShareService.showRewardVideo("main_menu");
        // The same unit's next show fails: no ad is loaded yet (a display failure, no reward).
        MaxRewardedAd.getInstance("3f1c9a2b7d5e8a03", null).showAd();
        AppRun.waitFor(PubShareService::isRewardVideoReady);

        List<String> game = AppRun.gameMessages().subList(before, AppRun.gameMessages().size());
        assertEquals("onRewardedVideoShown({\"token\":\"main_menu\",\"platform\":\"AppLovin\"})", game.get(0));
        assertEquals("onRewardedVideoCompleted({\"token\":\"main_menu\",\"platform\":\"AppLovin\"})", game.get(1));
        assertEquals("onRewardedVideoDismissed({\"token\":\"main_menu\",\"platform\":\"AppLovin\"})", game.get(2));
        assertEquals("videoDismiss(1)", game.get(3));
        // The reward of the first video does not carry over to the failed one.
        assertTrue(game.get(4), game.get(4).startsWith("onRewardedVideoDismissed("));
        assertEquals("videoDismiss(0)", game.get(5));

        // Revenue of the one impression: Adjust, TA (one ad_show, with the revenue), Firebase.
        List<AdjustAdRevenue> adjust = Adjust.trackedAdRevenues();
        assertEquals(1, adjust.size());
        assertEquals(0.012, adjust.get(0).revenue, 1e-9);
        List<JSONObject> taShows = new ArrayList<>();
        for (JSONObject record : ThinkingAnalyticsSDK.getSentData()) {
            if ("local-ta-default".equals(record.optString("#app_id")) && "ad_show".equals(record.optString("#event_name"))) {
                taShows.add(record.getJSONObject("properties"));
            }
        }
        assertEquals(1, taShows.size());
        assertEquals(0.012, taShows.get(0).getDouble("ad_revenue"), 1e-9);
        assertEquals("RewardedVideo", taShows.get(0).getString("ad_type"));

        // Firebase: the impression's value, and the event bridge's ad_show, ad_reward and ad_close.
        List<String> firebase = new ArrayList<>();
        for (JSONObject event : FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).getLoggedEvents()) {
            JSONObject params = event.getJSONObject("params");
            if ("ad_impression".equals(event.getString("name"))) {
                assertEquals(0.012, params.getDouble("value"), 1e-9);
            }
            if (params.has("ad_type")) {
                firebase.add(event.getString("name") + ":" + params.getString("ad_type"));
            }
        }
        assertEquals(List.of("ad_show:RewardedVideo", "ad_reward:RewardedVideo", "ad_close:RewardedVideo",
                "ad_close:RewardedVideo"), firebase);
    }
}
