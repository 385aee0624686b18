/*
 * Tests the path from UnityFirebase calls into FirebaseAnalytics' logged events, with AppContext
 * created directly on a plain Application. The first test shows that logEvent is dropped while no
 * implementation is set. With FirebaseImpl set, super properties, event params and a
 * listener-added revenue field are merged into one event, and ad impression revenue is logged as
 * value. The second test checks that empty or null attribution fields do not become user
 * properties.
 */
package com.melteno.analytics.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.cocos2d.melteno.template.UnityFirebase;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.melteno.common.AppConfig;
import com.melteno.common.AppContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** UnityFirebase → FirebaseImpl → AnalyticsFirebase (with GlobalApplication's kind of listener) → Firebase stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UnityFirebaseTest {
    /**
     * Push token written by the listener callback; it is read only after the main looper has run.
     */
    private String token;

    @Test
    public void logEventReachesFirebaseWithTheListenersRevenueOnlyAfterSetImpl() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().onCreate(new AppConfig(app, false, false, "Game"));
        // Clearing the implementation first makes the next logEvent a no-op, which the unchanged
        // event count below confirms.
        UnityFirebase.setImpl(null);
        AnalyticsFirebase.getInstance().setListener(new FirebaseListener() {
            @Override
            public JSONObject onWillTrackEvent(String event, JSONObject eventData) {
                // A null payload becomes a new object so that revenue 0.42 can still be added; a
                // revenue value already present is kept.
                JSONObject data = eventData == null ? new JSONObject() : eventData;
                if (!data.has("revenue")) {
                    try {
                        data.put("revenue", 0.42);
                    } catch (Exception ignored) {
                    }
                }
                return data;
            }

            @Override
            public void onGetTokenDidComplete(String pushToken) {
                token = pushToken;
            }
        });
        AnalyticsFirebase.getInstance().init();
        // Running the queued main-thread work delivers the token callback before the token is
        // asserted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(token != null && !token.isEmpty());

        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(app);
        int before = firebase.getLoggedEvents().size();
        UnityFirebase.logEvent("game_level_start", null);
        assertEquals(before, firebase.getLoggedEvents().size());

        UnityFirebase.setImpl(new FirebaseImpl());
        Bundle params = new Bundle();
        params.putInt("level", 2);
        UnityFirebase.setSuperProperty(new JSONObject("{\"scene\":\"menu\"}"));
        UnityFirebase.logEvent("game_level_start", params);
        // Revenue 2.5 is logged as value 0.0025 (2.5 / 1000), with ad_platform taken from the
        // sixth argument and ad_source from the third.
        UnityFirebase.logAdImpressionEvent(2.5, "USD", "admob", "Interstitial", "nu", "MAX", null);
        List<JSONObject> events = firebase.getLoggedEvents();
        assertEquals(before + 2, events.size());
        JSONObject level = events.get(before).getJSONObject("params");
        assertEquals("game_level_start", events.get(before).getString("name"));
        assertEquals(2, level.getInt("level"));
        assertEquals("menu", level.getString("scene"));
        assertEquals(0.42, level.getDouble("revenue"), 1e-9);
        JSONObject ad = events.get(before + 1).getJSONObject("params");
        assertEquals("ad_impression", events.get(before + 1).getString("name"));
        assertEquals(0.0025, ad.getDouble("value"), 1e-9);
        assertEquals("MAX", ad.getString("ad_platform"));
        assertEquals("admob", ad.getString("ad_source"));
    }

    @Test
    public void attributionBecomesUserPropertiesWithoutEmptyFields() {
        AppContext.getInstance().onCreate(new AppConfig(RuntimeEnvironment.getApplication(), false, false, "Game"));
        AnalyticsFirebase.getInstance().init();
        UnityFirebase.setImpl(new FirebaseImpl());
        // The empty and null arguments must not create user properties; the test checks campaign,
        // which must have no key.
        UnityFirebase.setAttribution("adid", "Facebook", "", null, "cr", "fb", null);
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("Facebook", firebase.getUserProperties().get("ad_network"));
        assertEquals("cr", firebase.getUserProperties().get("creative"));
        assertFalse(firebase.getUserProperties().containsKey("campaign"));
    }
}
