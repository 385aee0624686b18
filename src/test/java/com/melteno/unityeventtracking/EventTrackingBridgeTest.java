/*
 * Starts DGEventTracking once with "firebase" as the default platform and a rate of 100, registers
 * a second listener named "other", and clears both recordings so each test sees only its own
 * calls. The tests call the static UnityEventTracking methods and compare what each
 * RecordingListener received. Both listeners are static: DGEventTracking keeps the listeners from
 * its first init, so new instances created for each test would never be called.
 */
package com.melteno.unityeventtracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.melteno.common.AppConfig;
import com.melteno.common.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** UnityEventTracking → DGEventTracking → EventTracking → the platform listeners. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventTrackingBridgeTest {
    private static final RecordingListener firebase = new RecordingListener("firebase");
    private static final RecordingListener other = new RecordingListener("other");

    @Before
    public void initAsTheAppDoes() {
        // Each test class runs in its own JVM (surefire reuseForks=false), so the first init here is
        // the first of the process; DGEventTracking ignores the later ones.
        Application app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().onCreate(new AppConfig(app, false, false, Activity.class.getName()));
        DGEventTracking.shared().init(app, true, 100, "firebase", firebase);
        DGEventTracking.shared().registerListener(other);
        // Clearing drops any events produced by init or by earlier tests.
        firebase.events.clear();
        other.events.clear();
    }

    @Test
    public void unityCallsReachTheDefaultPlatformUnderTheBuiltName() {
        // Game event names get a "game_" prefix; the level calls map to game_level_start and
        // game_level_complete.
        UnityEventTracking.trackGameEvent("boss_kill", "{\"coins\":5}");
        UnityEventTracking.trackGameLevelStarted("{\"level\":3}");
        // Params that are not JSON reach the listener as null.
        UnityEventTracking.trackGameLevelCompleted("not json");
        assertEquals(Arrays.asList("game_boss_kill {\"coins\":5}", "game_level_start {\"level\":3}",
                "game_level_complete null"), firebase.events);
        assertTrue(other.events.isEmpty());
    }

    @Test
    public void aPlatformListReachesOnlyThoseListeners() {
        // Naming a platform sends the event only to the listener with that platformName, not to
        // the default one.
        UnityEventTracking.trackGameEvent("shop_open", "{}", "other");
        assertEquals(Arrays.asList("game_shop_open {}"), other.events);
        assertTrue(firebase.events.isEmpty());
    }
}
