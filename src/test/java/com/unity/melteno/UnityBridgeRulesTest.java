/*
 * Tests Unity-facing static helpers, with AppContext and Utils set to the Robolectric application.
 * It covers UnitySta's daily open counter, activation time and token id parsing, UnityAdjust's
 * organic check and tracking URL filling, and UnityGame passing calls to its Listener and
 * ListenerEx. The daily counter depends on a day string stored in UserPrefs, which the test
 * overwrites to stand for another day. The URL test runs a local HttpServer that captures the path
 * of the one request it expects.
 */
package com.unity.melteno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.adjust.sdk.AdjustAttribution;
import com.cocos2d.melteno.template.Utils;
import com.melteno.common.AppConfig;
import com.melteno.common.AppContext;
import com.melteno.common.UserPrefs;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UnityBridgeRulesTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().onCreate(new AppConfig(app, false, false, "Game"));
        Utils.setContext(app);
    }

    @Test
    public void appOpensAreCountedPerDayAndActivationIsTheFirstOpen() {
        assertEquals(0, UnitySta.getAppOpenTimesDaily());
        UnitySta.onAppOpen();
        // The first open records the activation time.
        long activated = UnitySta.getAppActivateTime();
        assertTrue(activated > 0);
        UnitySta.onAppOpen();
        assertEquals(2, UnitySta.getAppOpenTimesDaily());

        // Storing an older day under this key makes the counter read 0. The next open starts again
        // at 1, and the activation time stays as it was.
        UserPrefs.setStringForKey("sta_app_open_day", "20000101");
        assertEquals(0, UnitySta.getAppOpenTimesDaily());
        UnitySta.onAppOpen();
        assertEquals(1, UnitySta.getAppOpenTimesDaily());
        assertEquals(activated, UnitySta.getAppActivateTime());
    }

    @Test
    public void tokenIdIsTheIdOfAJsonTokenElseMinusOne() {
        // The token's id is returned when it is JSON with an id. A missing id or text that is not
        // JSON gives -1.
        assertEquals(7, UnitySta.getTokenId("{\"id\":7,\"scene\":\"shop\"}"));
        assertEquals(-1, UnitySta.getTokenId("{\"scene\":\"shop\"}"));
        assertEquals(-1, UnitySta.getTokenId("shop"));
    }

    private static AdjustAttribution attribution(String network) {
        AdjustAttribution a = new AdjustAttribution();
        a.network = network;
        return a;
    }

    @Test
    public void organicIsTheOrganicNetworkOrNone() {
        assertTrue(UnityAdjust.isOrganic(attribution("Organic")));
        // A null network also counts as organic.
        assertTrue(UnityAdjust.isOrganic(attribution(null)));
        assertFalse(UnityAdjust.isOrganic(attribution("Facebook Installs")));
    }

    @Test
    public void adjustTrackUrlFillsItsMacrosAndRequestsTheUrl() throws Exception {
        // Capacity 1, since exactly one request is expected.
        BlockingQueue<String> requests = new ArrayBlockingQueue<>(1);
        // Port 0 lets the system pick a free port, which the template reads back through
        // getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            // A length of -1 sends the 200 with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            // The andid macro is expected to take this ANDROID_ID value, and gaid the Play ad id
            // set next.
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "and1");
            Utils.setPlayAdId("gaid-1");
            String template = "http://127.0.0.1:" + server.getAddress().getPort()
                    + "/{tracker}?campaign={campaign_macro}&adgroup={adgroup}&creative={creative}&idfa={idfa}&idfv={idfv}"
                    + "&gps_adid={gaid}&android_id={andid}&fire_adid={fireadid}";
            // The template's macros get tracker trk9, the package as campaign, interstitial as
            // adgroup and "big banner" as creative. The space in the creative reaches the server
            // as '+', and the idfa, idfv and fire_adid macros come out blank.
            UnityAdjust.adjustTrackUrl(template, "trk9", "com.game.app", "interstitial", "big banner");
            assertEquals("/trk9?campaign=com.game.app&adgroup=interstitial&creative=big+banner&idfa=&idfv="
                            + "&gps_adid=gaid-1&android_id=and1&fire_adid=",
                    requests.poll(10, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void engineEntryPointsReachListenerAndListenerEx() {
        List<String> heard = new ArrayList<>();
        UnityGame.setListener(new UnityGame.Listener() {
            @Override
            public void onGameAccountDidChange(String accountId) {
                heard.add("account " + accountId);
            }

            @Override
            public void onUserLevelDidChange(int userLevel) {
                heard.add("user " + userLevel);
            }

            @Override
            public void onGameEvent(String event, String msg) {
                heard.add("event " + event + " " + msg);
            }

            @Override
            public void onGameLevelDidChange(int gameLevel) {
                heard.add("game " + gameLevel);
            }
        });
        UnityGame.ListenerEx ex = new UnityGame.ListenerEx() {
            @Override
            public void onLevelStart(int level) {
                heard.add("start " + level);
            }

            @Override
            public void onLevelComplete(int level) {
                heard.add("complete " + level);
            }

            @Override
            public void onLevelFail(int level) {
                heard.add("fail " + level);
            }

            @Override
            public void onLevelExit(int level) {
                heard.add("exit " + level);
            }
        };
        // The ListenerEx is removed, and the Listener set back to null, in finally, so neither
        // stays registered in this static state after the test.
        UnityGame.listenerExs.addListener(ex);
        try {
            UnityGame.onGameAccountDidChange("a7");
            UnityGame.onUserLevelDidChange(4);
            UnityGame.onGameEvent("daily", "won");
            UnityGame.onGameLevelDidChange(12);
            UnityGame.onLevelStart(13);
            UnityGame.onLevelComplete(13);
            UnityGame.onLevelFail(14);
            UnityGame.onLevelExit(14);
        } finally {
            UnityGame.listenerExs.removeListener(ex);
            UnityGame.setListener(null);
        }
        assertEquals(List.of("account a7", "user 4", "event daily won", "game 12",
                "start 13", "complete 13", "fail 14", "exit 14"), heard);
        // The expected victory count, 12, is the last level passed to onGameLevelDidChange.
        assertEquals(12, UnityGame.getVictoryCount());
    }
}
