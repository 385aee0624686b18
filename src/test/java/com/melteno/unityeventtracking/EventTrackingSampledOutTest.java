/*
 * With a rate of 0 passed to init, neither a Unity game event nor a direct trackEvent call reaches
 * the default platform listener. The other tracking tests pass 100.
 */
package com.melteno.unityeventtracking;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.melteno.common.AppConfig;
import com.melteno.common.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Sampling: a rate that draws this user out sends nothing, builtin events included. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventTrackingSampledOutTest {
    @Test
    public void rateZeroSendsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().onCreate(new AppConfig(app, false, false, Activity.class.getName()));
        RecordingListener firebase = new RecordingListener("firebase");
        // The third argument is the rate: 0 here, where the other tracking tests pass 100.
        DGEventTracking.shared().init(app, true, 0, "firebase", firebase);
        UnityEventTracking.trackGameEvent("boss_kill", "{\"coins\":5}");
        DGEventTracking.shared().trackEvent("purchase", null);
        assertTrue(firebase.events.isEmpty());
    }
}
