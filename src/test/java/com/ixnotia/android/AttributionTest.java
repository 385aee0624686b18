/*
 * Starts the game screen, then feeds attributions through Adjust.setAttribution and checks each
 * place one must land. It next switches to Organic to check that the interstitial decision is
 * reversed. The attribution and userSets helpers are package-visible because
 * AttributionBeforeStartTest calls them too.
 */
package com.ixnotia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanvavo.diguogameshow.MeltenoGameShow;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * An attribution change reaches the game (onDataDidChange), TA DEFAULT's attribution, the
 * FIRST_PARTY and Firebase properties, and decides the in-house interstitial: cached for a paid
 * network, disabled for an organic install.
 */
@RunWith(RobolectricTestRunner.class)
public class AttributionTest {
    /**
     * The tracker name is derived from the network, e.g. Facebook Installs gives Facebook
     * Installs::c1. This lets a test check a derived field as well as a copied one.
     */
    static AdjustAttribution attribution(String network) {
        AdjustAttribution a = new AdjustAttribution();
        a.adid = "adid-1";
        a.network = network;
        a.campaign = "c1";
        a.trackerName = network + "::c1";
        return a;
    }

    /** The properties of the user_set records one TA instance received. */
    static List<JSONObject> userSets(String appId) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject record : ThinkingAnalyticsSDK.getSentData()) {
            // Both the app id and the user_set type must match, so track records of the same
            // instance are skipped.
            if (appId.equals(record.optString("#app_id")) && "user_set".equals(record.optString("#type"))) {
                out.add(record.getJSONObject("properties"));
            }
        }
        return out;
    }

    static String firebase(String name) {
        return FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).getUserProperties().get(name);
    }

    @Test
    public void attributionChangeReachesGameAnalyticsAndInHouseInterstitial() throws Exception {
        // The game screen must start first, and before any attribution the interstitial is
        // expected to be absent.
        AppRun.startGame();
        assertFalse(MeltenoGameShow.hasInterstitial());

        Adjust.setAttribution(attribution("Facebook Installs"));
        List<String> messages = AppRun.gameMessages();
        // The regex strips the onDataDidChange( prefix and the closing parenthesis from the last
        // game message, leaving its JSON argument.
        JSONObject change = new JSONObject(messages.get(messages.size() - 1).replaceFirst("^onDataDidChange\\((.*)\\)$", "$1"));
        assertEquals("attribution", change.getString("key"));
        assertEquals("Facebook Installs", change.getJSONObject("data").getString("network"));
        assertEquals("Facebook Installs", userSets("local-ta-default").get(0).getString("ad_network"));
        assertEquals("Facebook Installs::c1", userSets("local-ta-first-party").get(0).getString("tracker_name"));
        assertEquals("c1", firebase("campaign_id"));
        // Caching the interstitial completes on a later main-looper turn, so the test waits for
        // it, for up to two seconds, before asserting.
        AppRun.waitFor(MeltenoGameShow::hasInterstitial);
        assertTrue(MeltenoGameShow.hasInterstitial());

        Adjust.setAttribution(attribution("Organic"));
        // Checked without waiting, so an organic attribution is expected to remove the
        // interstitial at once.
        assertFalse(MeltenoGameShow.hasInterstitial());
        // The index is 1 because the paid attribution produced the first user_set record on the
        // DEFAULT instance.
        assertEquals("Organic", userSets("local-ta-default").get(1).getString("ad_network"));
        assertEquals("Organic", firebase("network_name"));
    }
}
