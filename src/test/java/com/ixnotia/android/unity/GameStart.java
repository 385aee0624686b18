package com.ixnotia.android.unity;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.cocos2d.melteno.template.PubShareService;
import com.ixnotia.android.AppRun;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.melteno.billing.UnityIap;
import com.melteno.unityeventtracking.UnityEventTracking;
import com.unity.melteno.UnityGame;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start example (see the README): Robolectric starts the app as Android does, then this does the
 * game engine's part with a few of the calls the game makes, and prints what reached the game and the
 * analytics.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
    @Test
    public void run() {
        System.out.println("== app: " + RuntimeEnvironment.getApplication().getClass().getName());
        // The IP query, the ad id read and the ad start answer from other threads.
        AppRun.startGame();

        System.out.println("== the game's calls");
        System.out.println("isRewardVideoReady -> " + PubShareService.isRewardVideoReady());
        PubShareService.showRewardVideo("main_menu");
        AppRun.waitFor(PubShareService::isRewardVideoReady);
        System.out.println("isInterstitialAdReady -> " + PubShareService.isInterstitialAdReady("level_end"));
        PubShareService.showInterstitialAd("level_end", "level");
        PubShareService.showBanner("bottom", false);
        UnityEventTracking.trackGameEvent("daily_bonus", "{\"coins\":50}");
        UnityGame.onLevelStart(3);
        UnityGame.onGameLevelDidChange(3);
        UnityIap.getInstance().getImpl().querySkuDetails(new String[]{"spider_noads"});
        AppRun.settle();
        UnityIap.getInstance().getImpl().purchase("spider_noads");
        AppRun.settle();

        System.out.println("== messages that reached the game");
        for (UnityPlayer.Message message : UnityPlayer.sentMessages()) {
            System.out.println("  " + message);
        }
        System.out.println("== ThinkingData received");
        for (JSONObject record : ThinkingAnalyticsSDK.getSentData()) {
            System.out.println("  " + record);
        }
        System.out.println("== Firebase received");
        for (JSONObject record : FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).getLoggedEvents()) {
            System.out.println("  " + record);
        }
    }
}
