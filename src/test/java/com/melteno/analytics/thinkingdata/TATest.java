/*
 * Checks under Robolectric that the static TA facade routes each call through ThinkingDataImpl to
 * the ThinkingData instance started for a label, and that each label's settings decide what the
 * ThinkingData SDK records. Each test first starts one or two labels with a config and a listener
 * through start, then drives TA. It then reads the results back either from the SDK's sent-data
 * log through sent, filtered by app id and record type, or from the per-app SDK instance through
 * sdk. setUp rebuilds the AppContext, installs a new ThinkingDataImpl and gives every test new app
 * ids, so records kept from earlier tests in the same process never pass the filter.
 */
package com.melteno.analytics.thinkingdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.thinkingdata.android.TDConfig;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.melteno.common.AppConfig;
import com.melteno.common.AppContext;
import com.melteno.sdk.TA;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** TA → ThinkingDataImpl → ThinkingData per label → the ThinkingData SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TATest {
    /**
     * Counts setUp calls across the process. It is static so each test's app ids differ from every
     * earlier one; for example, the third test uses ta-default-3 and ta-first-3.
     */
    private static int run;
    /**
     * Label names as strings, for the TA overloads that take an instance name.
     */
    private static final String DEFAULT = TALabel.DEFAULT.toString();
    private static final String FIRST = TALabel.FIRST_PARTY.toString();
    private String defaultApp;
    private String firstApp;

    @Before
    public void setUp() {
        AppContext.getInstance().onCreate(new AppConfig(RuntimeEnvironment.getApplication(), false, false, "Game"));
        run++;
        defaultApp = "ta-default-" + run;
        firstApp = "ta-first-" + run;
        // Installed after AppContext is set up; every TA call in the test goes through this impl.
        TA.setImpl(new ThinkingDataImpl());
    }

    /** Starts a label as GlobalApplication and GameActivity do; the listener marks each event. */
    private static void start(TALabel label, String appId, float rate, boolean on) {
        // Only appId and rate vary per test: rate 100 lets events through, while rate 0 makes
        // listenerOffOrRateOutSendsNothing expect nothing sent.
        ThinkingDataConfig config = new ThinkingDataConfig();
        config.setAppId(appId).setServerUrl("http://127.0.0.1:8080/ta").setBundleId("b")
                .setAppOpenTime(1).setCountryCode("US").setRate(rate);
        // The listener's isOn decides whether the label sends, and onWillTrackEvent may rewrite
        // properties before they go out.
        ThinkingData.sharedInstance(label).init(config, new ThinkingDataListener() {
            @Override
            public boolean isOn() {
                return on;
            }

            @Override
            public void onLoggedIn(String accountId) {
            }

            @Override
            public void onLoggedOut() {
            }

            @Override
            public JSONObject onWillTrackEvent(String eventName, JSONObject properties) {
                // A null properties object is replaced by a new one so the marker can still be
                // added. The seen_by value lets tests tell which label's listener handled an
                // event.
                JSONObject seen = properties == null ? new JSONObject() : properties;
                try {
                    seen.put("seen_by", appId);
                } catch (Exception ignored) {
                }
                return seen;
            }
        });
    }

    private static ThinkingAnalyticsSDK sdk(String appId) {
        // Returns the SDK instance for an app id, so tests can read its super properties, user
        // properties and distinct id.
        return ThinkingAnalyticsSDK.sharedInstance(TDConfig.getInstance(RuntimeEnvironment.getApplication(), appId, ""));
    }

    /**
     * Keeps the records the SDK has sent for one app id and one #type, such as track for events or
     * user_set for user property updates. A record missing either key yields an empty string from
     * optString and is skipped.
     */
    private static List<JSONObject> sent(String appId, String type) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject record : ThinkingAnalyticsSDK.getSentData()) {
            if (appId.equals(record.optString("#app_id")) && type.equals(record.optString("#type"))) {
                out.add(record);
            }
        }
        return out;
    }

    @Test
    public void trackReachesTheNamedInstanceOnly_defaultOverloadsReachDefault() throws Exception {
        start(TALabel.DEFAULT, defaultApp, 100, true);
        start(TALabel.FIRST_PARTY, firstApp, 100, true);
        // Super properties set on FIRST_PARTY must show up in that instance's event, next to the
        // level property and the listener's seen_by marker.
        TA.setSuperProperties(FIRST, new JSONObject("{\"ab\":\"b\",\"playing_ad_id\":\"a1\"}"));
        TA.track(FIRST, "level_up", new JSONObject("{\"level\":3}"));

        // The default app is started and on, yet receives nothing from a call named for
        // FIRST_PARTY.
        assertTrue(sent(defaultApp, "track").isEmpty());
        List<JSONObject> events = sent(firstApp, "track");
        assertEquals(1, events.size());
        assertEquals("level_up", events.get(0).getString("#event_name"));
        JSONObject properties = events.get(0).getJSONObject("properties");
        assertEquals(3, properties.getInt("level"));
        assertEquals("b", properties.getString("ab"));
        assertEquals(firstApp, properties.getString("seen_by"));
        // country_code equals the US set in start, so the config's country travels into event
        // properties.
        assertEquals("US", properties.getString("country_code"));

        TA.setSuperProperties(DEFAULT, new JSONObject("{\"playing_ad_id\":\"a2\"}"));
        // The overload without a name acts on the default instance only, so FIRST_PARTY keeps
        // playing_ad_id a1.
        TA.unsetSuperProperty("playing_ad_id");
        assertFalse(sdk(defaultApp).getSuperProperties().has("playing_ad_id"));
        assertEquals("a1", sdk(firstApp).getSuperProperties().getString("playing_ad_id"));
        // Unnamed enableAutoTrack must put ta_app_start at index 1 of the default app's track
        // records, while FIRST_PARTY stays at its single event.
        TA.enableAutoTrack();
        assertEquals("ta_app_start", sent(defaultApp, "track").get(1).getString("#event_name"));
        assertEquals(1, sent(firstApp, "track").size());
        // The unnamed distinct id is the default app's.
        assertEquals(sdk(defaultApp).getDistinctId(), TA.getDistinctId());
        // The named form with several keys unsets that instance's super properties.
        new ThinkingDataImpl().unsetSuperProperty(FIRST, "ab", "playing_ad_id");
        assertFalse(sdk(firstApp).getSuperProperties().has("ab"));
    }

    @Test
    public void listenerOffOrRateOutSendsNothing() throws Exception {
        // The default label is started with its listener off and FIRST_PARTY with rate 0. Both
        // track and userSet must send nothing, and isOn must be false for both names.
        start(TALabel.DEFAULT, defaultApp, 100, false);
        start(TALabel.FIRST_PARTY, firstApp, 0, true);
        for (String name : new String[]{DEFAULT, FIRST}) {
            TA.track(name, "recharge", new JSONObject());
            TA.userSet(name, new JSONObject("{\"k\":1}"));
            assertFalse(TA.isOn(name));
        }
        assertTrue(sent(defaultApp, "track").isEmpty() && sent(defaultApp, "user_set").isEmpty());
        assertTrue(sent(firstApp, "track").isEmpty() && sent(firstApp, "user_set").isEmpty());
    }

    @Test
    public void userSetOnceKeepsFirst_userAddAdds_firstPartyUserSetCarriesSessionTime() throws Exception {
        start(TALabel.DEFAULT, defaultApp, 100, true);
        start(TALabel.FIRST_PARTY, firstApp, 100, true);
        // userSetOnce keeps t1 and ignores the later t2.
        TA.userSetOnce(FIRST, new JSONObject("{\"install_time\":\"t1\"}"));
        TA.userSetOnce(FIRST, new JSONObject("{\"install_time\":\"t2\"}"));
        // Two userAdd calls of 1.5 and 2 must sum to 3.5 in the default app's user properties.
        TA.userAdd(DEFAULT, new JSONObject("{\"total_revenue\":1.5}"));
        TA.userAdd(DEFAULT, new JSONObject("{\"total_revenue\":2}"));
        TA.userSet(FIRST, new JSONObject("{\"k\":\"v\"}"));
        TA.userSet(DEFAULT, new JSONObject("{\"k\":\"v\"}"));

        JSONObject first = sdk(firstApp).getUserProperties();
        assertEquals("t1", first.getString("install_time"));
        // Only the FIRST_PARTY userSet adds current_session_time; the default userSet with the
        // same payload does not.
        assertTrue(first.has("current_session_time"));
        JSONObject main = sdk(defaultApp).getUserProperties();
        assertEquals(3.5, main.getDouble("total_revenue"), 1e-9);
        assertFalse(main.has("current_session_time"));
    }

    @Test
    public void revenueSwitchPicksTheAdShowPath() throws Exception {
        start(TALabel.DEFAULT, defaultApp, 100, true);
        // With revenue tracking on, an impression sends nothing, while trackAdRevenue sends the
        // show event.
        TA.enableTrackRevenue(true);
        TA.trackAdImpression(DEFAULT, "id1", "u", "Interstitial", "p", "nu", "MAX", null, null, null, null, null, null);
        assertTrue(sent(defaultApp, "track").isEmpty());
        TA.trackAdRevenue(DEFAULT, "id2", "u", "RewardedVideo", "p", "nu", 2.5, "MAX", "{\"id\":7}", null, null, null, null, null);
        JSONObject show = sent(defaultApp, "track").get(0).getJSONObject("properties");
        // A revenue argument of 2.5 becomes ad_revenue 0.0025, one thousandth of it. ad_position 7
        // is read from the JSON string's id, and playing_ad_id is the ad id.
        assertEquals(0.0025, show.getDouble("ad_revenue"), 1e-9);
        assertEquals(7, show.getInt("ad_position"));
        assertEquals("id2", show.getString("playing_ad_id"));

        // With tracking off, these three calls add only two records to the earlier one. The record
        // after the show event has ad_id id5, so it comes from an id5 call and not from the id4
        // revenue call.
        TA.enableTrackRevenue(false);
        TA.trackAdRevenue(DEFAULT, "id4", "u", "RewardedVideo", "p", "nu", 1.0, "MAX", null, null, null, null, null, null);
        TA.trackAdImpression(DEFAULT, "id5", "u", "Interstitial", "p", "nu", "MAX", null, null, null, null, null, null);
        TA.trackAdDidClick(DEFAULT, "id5", "u", "Interstitial", "p", "nu", "MAX", null, null, null, null, null, null);
        List<JSONObject> events = sent(defaultApp, "track");
        assertEquals(3, events.size());
        assertEquals("id5", events.get(1).getJSONObject("properties").getString("ad_id"));
    }

    @Test
    public void attributionIsSentOncePerNetwork() {
        start(TALabel.DEFAULT, defaultApp, 100, true);
        // A repeated Organic attribution is not sent again, but a new network is, which makes two
        // user_set records. The Facebook call's campaign c1 becomes a default super property.
        TA.setAttribution(DEFAULT, "adid", "Organic", "", null, null, "Organic", null);
        TA.setAttribution(DEFAULT, "adid", "Organic", "", null, null, "Organic", null);
        TA.setAttribution(DEFAULT, "adid", "Facebook", "c1", null, null, "fb", null);
        assertEquals(2, sent(defaultApp, "user_set").size());
        assertEquals("c1", sdk(defaultApp).getSuperProperties().optString("campaign"));
    }
}
