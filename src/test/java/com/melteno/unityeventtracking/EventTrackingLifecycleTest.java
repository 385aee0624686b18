/*
 * Starts DGEventTracking with a RecordingListener as the default platform, then drives an Activity
 * through every lifecycle step. It expects one activity_on_* event per step, in lifecycle order.
 * Each event carries the activity's class name as activity_name.
 */
package com.melteno.unityeventtracking;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.melteno.common.AppConfig;
import com.melteno.common.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** Builtin events: the activity lifecycle after init reaches the default platform. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventTrackingLifecycleTest {
    @Test
    public void activityLifecycleGivesBuiltinEvents() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().onCreate(new AppConfig(app, false, false, Activity.class.getName()));
        RecordingListener firebase = new RecordingListener("firebase");
        DGEventTracking.shared().init(app, true, 100, "firebase", firebase);
        // Robolectric's setup covers create, start and resume; pause, stop and destroy follow
        // explicitly.
        Robolectric.buildActivity(Activity.class).setup().pause().stop().destroy();
        // The params are expected as this exact JSON text, one activity_name key holding the class
        // name.
        String name = "{\"activity_name\":\"" + Activity.class.getName() + "\"}";
        assertEquals(Arrays.asList("activity_on_create " + name, "activity_on_start " + name,
                "activity_on_resume " + name, "activity_on_pause " + name, "activity_on_stop " + name,
                "activity_on_destroy " + name), firebase.events);
    }
}
