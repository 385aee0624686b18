package com.melteno.unityeventtracking;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

import com.melteno.common.DGLog;
import com.melteno.common.UserPrefs;
import com.melteno.common.util.DeviceUtil;
import com.melteno.eventtracking.EventTracking;
import com.melteno.eventtracking.EventTrackingListener;
import com.melteno.eventtracking.IEventTracking;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide facade over EventTracking. Category methods build event names as
 * "<class>_<method>", and lifecycle events go to the builtin platform set. Every call made before
 * a successful init is dropped, because eventTracking stays null until then.
 */
public class DGEventTracking implements IDGEventTracking {

    /**
     * Created eagerly; the private constructor leaves shared() as the only way to reach it.
     */
    private static final DGEventTracking INSTANCE = new DGEventTracking();

    private final String kSdkInitEvent = "sdk_init";
    private final String kAdEvent = "ad";
    private final String kIapEvent = "iap";
    private final String kGameLevelEvent = "game_level";
    private final String kGameEvent = "game";

    public static DGEventTracking shared() {
        return INSTANCE;
    }

    /**
     * Platforms that receive the activity and app lifecycle events. Being a set, adding the same
     * platform twice has no effect.
     */
    private final Set<String> builtinPlatforms = new HashSet<>();

    /**
     * Set by the first init that passes the enabled check and never reset, so every later init
     * call is ignored.
     */
    private boolean initialized = false;

    private IEventTracking eventTracking = null;

    private DGEventTracking() {
    }

    /**
     * Initialize the EventTracking Library.
     *
     * @param application EventTracking host application
     * @param isEnabled Enabled or disabled the EventTracking
     * @param analyticsRate Enabled the Analytics rate
     * @param countryCodes country code list
     * @param eventPlatform Default produce a platform of events
     * @param listener EventTracking library internal events listener
     */
    public void init(
            Application application,
            boolean isEnabled,
            int analyticsRate,
            ArrayList<String> countryCodes,
            String eventPlatform,
            EventTrackingListener listener) {
        // An empty list means no country qualifies, so this overload never initializes tracking.
        if (countryCodes.isEmpty()) {
            return;
        }
        String countryCode = DeviceUtil.getCountryCode(application);
        // The device code matches either as returned or upper-cased; list entries are not
        // normalised. Example: device code "us" matches an entry "us" or "US", but device code
        // "US" does not match "us".
        if (countryCodes.contains(countryCode)
                || countryCodes.contains(countryCode.toUpperCase())) {
            // A device outside the list returns without touching any state, so a later init call
            // can still initialize.
            this.init(application, isEnabled, analyticsRate, eventPlatform, listener);
        }
    }

    /**
     * Initialize the EventTracking Library.
     *
     * @param application EventTracking host application
     * @param isEnabled Enabled or disabled the EventTracking
     * @param analyticsRate Enabled the Analytics rate
     * @param eventPlatform Default produce a platform of events
     * @param listener EventTracking library internal events listener
     */
    public void init(
            Application application,
            boolean isEnabled,
            int analyticsRate,
            String eventPlatform,
            EventTrackingListener listener) {
        // A disabled call returns before setting initialized, so a later enabled call can still
        // initialize; only the first enabled call takes effect.
        if (initialized || !isEnabled) {
            return;
        }
        initialized = true;
        // Keeps an instance that already exists instead of replacing it.
        if (eventTracking == null) {
            eventTracking = new EventTracking();
        }
        DGLog.d(
                "DGEventTracking",
                "UnityEventTracking version: 1.0.4");
        // Done after eventTracking exists, since setDefaultPlatform ignores calls while it is
        // null. The default platform also joins the builtin set there.
        if (eventPlatform != null && !eventPlatform.isEmpty()) {
            setDefaultPlatform(eventPlatform);
        }
        if (listener != null) {
            registerListener(listener);
        }
        // Sampling decides whether this user is tracked at all. The decision is stored, so it
        // holds across launches.
        eventTracking.setEnable(getUserTrackingEnabled(analyticsRate));
        // Registered at most once, guarded by initialized. Activities created before this point
        // produce no create event.
        application.registerActivityLifecycleCallbacks(new AppLifecycleListener(application));
    }

    /**
     * The first call draws a value in 1..100 and enables tracking when analyticsRate is at least
     * that value. A rate of 30 enables about 30 percent of users, 0 enables none and 100 enables
     * all. The result is persisted, so a later change to analyticsRate does not re-sample users
     * who already have a stored decision.
     */
    private boolean getUserTrackingEnabled(final int analyticsRate) {
        String kAnalyticsRate = "unity_analytics_rate";
        if (UserPrefs.contains(kAnalyticsRate)) {
            return UserPrefs.getBoolForKey(kAnalyticsRate, false);
        } else {
            int randomInt = new Random().nextInt(100) + 1;
            boolean isUserTrackingEnabled = analyticsRate >= randomInt;
            UserPrefs.setBoolForKey(kAnalyticsRate, isUserTrackingEnabled);
            return isUserTrackingEnabled;
        }
    }

    /**
     * Set default event platform
     *
     * @param platform Overall event platform
     */
    @Override
    public void setDefaultPlatform(String platform) {
        // Ignored entirely before init, including the addition to the builtin set.
        if (eventTracking != null) {
            eventTracking.setDefaultPlatform(platform);
            builtinPlatforms.add(platform);
        }
    }

    /**
     * Register EventTracking internal events listener
     *
     * @param listener EventTracking internal events listener
     */
    @Override
    public void registerListener(EventTrackingListener listener) {
        if (eventTracking != null) {
            eventTracking.registerListener(listener);
        }
    }

    /**
     * Unregister EventTracking internal events listener
     *
     * @param listener EventTracking internal events listener
     */
    @Override
    public void unregisterListener(EventTrackingListener listener) {
        if (eventTracking != null) {
            eventTracking.unregisterListener(listener);
        }
    }

    /**
     * Add a platform that receives the built-in events
     *
     * @param platform Event platform
     */
    @Override
    public void addBuiltinEventPlatform(String platform) {
        // Works before init too, because the set does not depend on eventTracking.
        builtinPlatforms.add(platform);
    }

    /**
     * Remove a platform from the receivers of the built-in events
     *
     * @param platform Event platform
     */
    @Override
    public void removeBuiltinEventPlatform(String platform) {
        builtinPlatforms.remove(platform);
    }

    /**
     * Tracking of the SDK init started event.
     *
     * @param sdkName SDK namespace
     * @param properties SDK init properties info
     */
    @Override
    public void trackSdkStarted(String sdkName, JSONObject properties) {
        // The SDK name becomes the event method, so sdkName "max" produces "sdk_init_start_max".
        // Null platforms send it through the default-platform overload.
        String sdkInitAction = String.format(Locale.US, "%s_%s", kSdkInitEvent, "start");
        this.track(sdkInitAction, sdkName, properties, null);
    }

    /**
     * Tracking of the SDK init started event.
     *
     * @param sdkName SDK namespace
     * @param properties SDK init properties info
     * @param platforms Overall platforms
     */
    @Override
    public void trackSdkStarted(String sdkName, JSONObject properties, String[] platforms) {
        String sdkInitAction = String.format(Locale.US, "%s_%s", kSdkInitEvent, "start");
        this.track(sdkInitAction, sdkName, properties, platforms);
    }

    /**
     * Tracking of the SDK init completed event.
     *
     * @param sdkName SDK namespace
     * @param properties SDK init properties info
     */
    @Override
    public void trackSdkCompleted(String sdkName, JSONObject properties) {
        String sdkInitAction = String.format(Locale.US, "%s_%s", kSdkInitEvent, "complete");
        this.track(sdkInitAction, sdkName, properties, null);
    }

    /**
     * Tracking of the SDK init completed event.
     *
     * @param sdkName SDK namespace
     * @param properties SDK init properties info
     * @param platforms Overall platforms
     */
    @Override
    public void trackSdkCompleted(String sdkName, JSONObject properties, String[] platforms) {
        String sdkInitAction = String.format(Locale.US, "%s_%s", kSdkInitEvent, "complete");
        this.track(sdkInitAction, sdkName, properties, platforms);
    }

    /**
     * Tracking of the SDK init failed event.
     *
     * @param sdkName SDK namespace
     * @param properties SDK init properties info
     */
    @Override
    public void trackSdkFailed(String sdkName, JSONObject properties) {
        String sdkInitAction = String.format(Locale.US, "%s_%s", kSdkInitEvent, "fail");
        this.track(sdkInitAction, sdkName, properties, null);
    }

    /**
     * Tracking of the SDK init failed event.
     *
     * @param sdkName SDK namespace
     * @param properties SDK init properties info
     * @param platforms Overall platforms
     */
    @Override
    public void trackSdkFailed(String sdkName, JSONObject properties, String[] platforms) {
        String sdkInitAction = String.format(Locale.US, "%s_%s", kSdkInitEvent, "fail");
        this.track(sdkInitAction, sdkName, properties, platforms);
    }

    /**
     * Tracking of the SDK init event.
     *
     * @param sdkName SDK namespace
     * @param sdkInitTracking SDK init work, run between the start and complete events
     */
    public void trackSdk(String sdkName, Runnable sdkInitTracking) {
        // If the runnable throws, the exception propagates and no complete event is tracked. Both
        // events carry null properties.
        trackSdkStarted(sdkName, null);
        sdkInitTracking.run();
        trackSdkCompleted(sdkName, null);
    }

    /**
     * Tracking of the SDK init event.
     *
     * @param sdkName SDK namespace
     * @param platforms Overall platforms
     * @param sdkInitTracking SDK init work, run between the start and complete events
     */
    public void trackSdk(String sdkName, String[] platforms, Runnable sdkInitTracking) {
        // Same order as the other overload, but both events go to the given platforms.
        trackSdkStarted(sdkName, null, platforms);
        sdkInitTracking.run();
        trackSdkCompleted(sdkName, null, platforms);
    }

    /**
     * Tracking of the ad show event.
     *
     * @param properties ad show event properties info
     */
    @Override
    public void trackAdShow(JSONObject properties) {
        // Produces the event "ad_show"; the other ad methods follow the same pattern, for example
        // "ad_reward".
        this.track(kAdEvent, "show", properties, null);
    }

    /**
     * Tracking of the ad show event.
     *
     * @param properties ad show event properties info
     * @param platforms Overall platforms
     */
    @Override
    public void trackAdShow(JSONObject properties, String[] platforms) {
        this.track(kAdEvent, "show", properties, platforms);
    }

    /**
     * Tracking of the ad clicked event.
     *
     * @param properties ad clicked event properties info
     */
    @Override
    public void trackAdClicked(JSONObject properties) {
        this.track(kAdEvent, "click", properties, null);
    }

    /**
     * Tracking of the ad clicked event.
     *
     * @param properties ad clicked event properties info
     * @param platforms Overall platforms
     */
    @Override
    public void trackAdClicked(JSONObject properties, String[] platforms) {
        this.track(kAdEvent, "click", properties, platforms);
    }

    /**
     * Tracking of the ad closed event.
     *
     * @param properties ad closed event properties info
     */
    @Override
    public void trackAdClosed(JSONObject properties) {
        this.track(kAdEvent, "close", properties, null);
    }

    /**
     * Tracking of the ad closed event.
     *
     * @param properties ad closed event properties info
     * @param platforms Overall platforms
     */
    @Override
    public void trackAdClosed(JSONObject properties, String[] platforms) {
        this.track(kAdEvent, "close", properties, platforms);
    }

    /**
     * Tracking of the ad reward event.
     *
     * @param properties ad reward event properties info
     */
    @Override
    public void trackAdReward(JSONObject properties) {
        this.track(kAdEvent, "reward", properties, null);
    }

    /**
     * Tracking of the ad reward event.
     *
     * @param properties ad reward event properties info
     * @param platforms Overall platforms
     */
    @Override
    public void trackAdReward(JSONObject properties, String[] platforms) {
        this.track(kAdEvent, "reward", properties, platforms);
    }

    /**
     * Tracking of the in-app purchase started event.
     *
     * @param properties in-app purchase started event properties info
     */
    @Override
    public void trackIapStarted(JSONObject properties) {
        // Produces "iap_start"; the other purchase methods follow the same pattern, for example
        // "iap_validation_fail".
        this.track(kIapEvent, "start", properties, null);
    }

    /**
     * Tracking of the in-app purchase started event.
     *
     * @param properties in-app purchase started event properties info
     * @param platforms Overall platforms
     */
    @Override
    public void trackIapStarted(JSONObject properties, String[] platforms) {
        this.track(kIapEvent, "start", properties, platforms);
    }

    /**
     * Tracking of the in-app purchase succeed event.
     *
     * @param properties in-app purchase succeed event properties info
     */
    @Override
    public void trackIapSucceed(JSONObject properties) {
        this.track(kIapEvent, "success", properties, null);
    }

    /**
     * Tracking of the in-app purchase succeed event.
     *
     * @param properties in-app purchase succeed event properties info
     * @param platforms Overall platforms
     */
    @Override
    public void trackIapSucceed(JSONObject properties, String[] platforms) {
        this.track(kIapEvent, "success", properties, platforms);
    }

    /**
     * Tracking of the in-app purchase failed event.
     *
     * @param properties in-app purchase failed event properties info
     */
    @Override
    public void trackIapFailed(JSONObject properties) {
        this.track(kIapEvent, "fail", properties, null);
    }

    /**
     * Tracking of the in-app purchase failed event.
     *
     * @param properties in-app purchase failed event properties info
     * @param platforms Overall platforms
     */
    @Override
    public void trackIapFailed(JSONObject properties, String[] platforms) {
        this.track(kIapEvent, "fail", properties, platforms);
    }

    /**
     * Tracking of the in-app purchase canceled event.
     *
     * @param properties in-app purchase canceled event properties info
     */
    @Override
    public void trackIapCanceled(JSONObject properties) {
        this.track(kIapEvent, "cancel", properties, null);
    }

    /**
     * Tracking of the in-app purchase canceled event.
     *
     * @param properties in-app purchase canceled event properties info
     * @param platforms Overall platforms
     */
    @Override
    public void trackIapCanceled(JSONObject properties, String[] platforms) {
        this.track(kIapEvent, "cancel", properties, platforms);
    }

    /**
     * Tracking of the in-app purchase validation failed event.
     *
     * @param properties in-app purchase validation failed event properties info
     */
    @Override
    public void trackIapValidationFailed(JSONObject properties) {
        this.track(kIapEvent, "validation_fail", properties, null);
    }

    /**
     * Tracking of the in-app purchase validation failed event.
     *
     * @param properties in-app purchase validation failed event properties info
     * @param platforms Overall platforms
     */
    @Override
    public void trackIapValidationFailed(JSONObject properties, String[] platforms) {
        this.track(kIapEvent, "validation_fail", properties, platforms);
    }

    /**
     * Tracking of the in-app purchase refund event.
     *
     * @param properties in-app purchase refund event properties info
     */
    @Override
    public void trackIapRefund(JSONObject properties) {
        this.track(kIapEvent, "refund", properties, null);
    }

    /**
     * Tracking of the in-app purchase refund event.
     *
     * @param properties in-app purchase refund event properties info
     * @param platforms Overall platforms
     */
    @Override
    public void trackIapRefund(JSONObject properties, String[] platforms) {
        this.track(kIapEvent, "refund", properties, platforms);
    }

    /**
     * Tracking of the game level started event.
     *
     * @param properties game level started event properties info
     */
    @Override
    public void trackGameLevelStarted(JSONObject properties) {
        // Produces "game_level_start"; the sibling methods give "game_level_complete",
        // "game_level_fail" and "game_level_quit".
        this.track(kGameLevelEvent, "start", properties, null);
    }

    /**
     * Tracking of the game level started event.
     *
     * @param properties game level started event properties info
     * @param platforms Overall platforms
     */
    @Override
    public void trackGameLevelStarted(JSONObject properties, String[] platforms) {
        this.track(kGameLevelEvent, "start", properties, platforms);
    }

    /**
     * Tracking of the game level completed event.
     *
     * @param properties game level completed event properties info
     */
    @Override
    public void trackGameLevelCompleted(JSONObject properties) {
        this.track(kGameLevelEvent, "complete", properties, null);
    }

    /**
     * Tracking of the game level completed event.
     *
     * @param properties game level completed event properties info
     * @param platforms Overall platforms
     */
    @Override
    public void trackGameLevelCompleted(JSONObject properties, String[] platforms) {
        this.track(kGameLevelEvent, "complete", properties, platforms);
    }

    /**
     * Tracking of the game level failed event.
     *
     * @param properties game level failed event properties info
     */
    @Override
    public void trackGameLevelFailed(JSONObject properties) {
        this.track(kGameLevelEvent, "fail", properties, null);
    }

    /**
     * Tracking of the game level failed event.
     *
     * @param properties game level failed event properties info
     * @param platforms Overall platforms
     */
    @Override
    public void trackGameLevelFailed(JSONObject properties, String[] platforms) {
        this.track(kGameLevelEvent, "fail", properties, platforms);
    }

    /**
     * Tracking of the game level quit event.
     *
     * @param properties game level quit event properties info
     */
    @Override
    public void trackGameLevelQuit(JSONObject properties) {
        this.track(kGameLevelEvent, "quit", properties, null);
    }

    /**
     * Tracking of the game level quit event.
     *
     * @param properties game level quit event properties info
     * @param platforms Overall platforms
     */
    @Override
    public void trackGameLevelQuit(JSONObject properties, String[] platforms) {
        this.track(kGameLevelEvent, "quit", properties, platforms);
    }

    /**
     * Tracking of the game custom event.
     *
     * @param eventName game event name
     * @param properties game event properties info
     */
    @Override
    public void trackGameEvent(String eventName, JSONObject properties) {
        // The caller's name is appended to the "game" prefix, so "boss_kill" becomes
        // "game_boss_kill".
        this.track(kGameEvent, eventName, properties, null);
    }

    /**
     * Tracking of the game custom event.
     *
     * @param eventName game event name
     * @param properties game event properties info
     * @param platforms Overall platforms
     */
    @Override
    public void trackGameEvent(String eventName, JSONObject properties, String[] platforms) {
        this.track(kGameEvent, eventName, properties, platforms);
    }

    /**
     * Tracking of the normal event.
     *
     * @param eventName Event name
     * @param properties Custom event properties
     */
    @Override
    public void trackEvent(String eventName, JSONObject properties) {
        // Unlike the category methods, the name is sent exactly as given, with no prefix.
        if (eventTracking != null) {
            eventTracking.track(eventName, properties);
        }
    }

    /**
     * Tracking of the normal event.
     *
     * @param eventName Event name
     * @param properties Custom event properties
     * @param platforms Overall platforms
     */
    @Override
    public void trackEvent(String eventName, JSONObject properties, String[] platforms) {
        if (eventTracking != null) {
            eventTracking.track(eventName, properties, platforms);
        }
    }

    /**
     * Set public property to next track event
     *
     * @param properties Public property
     */
    @Override
    public void setSuperProperty(JSONObject properties) {
        // Dropped without notice if called before init.
        if (eventTracking != null) {
            eventTracking.setSuperProperty(properties);
        }
    }

    /**
     * Set public property to next track event
     *
     * @param properties Public property
     * @param platforms Overall platforms for property effect
     */
    @Override
    public void setSuperProperty(JSONObject properties, String[] platforms) {
        if (eventTracking != null) {
            eventTracking.setSuperProperty(properties, platforms);
        }
    }

    /**
     * Unregister property from default effective efficiency platform
     *
     * @param keys Public property key(s)
     */
    @Override
    public void unsetSuperProperty(String[] keys) {
        if (eventTracking != null) {
            eventTracking.unsetSuperProperty(keys);
        }
    }

    /**
     * Unregister property from specify effective efficiency platform(s)
     *
     * @param keys Public property key(s)
     * @param platforms Overall platforms
     */
    @Override
    public void unsetSuperProperty(String[] keys, String[] platforms) {
        if (eventTracking != null) {
            eventTracking.unsetSuperProperty(keys, platforms);
        }
    }

    /** Clear all public property to default effective efficiency platform */
    @Override
    public void clearSuperProperty() {
        if (eventTracking != null) {
            eventTracking.clearSuperProperty();
        }
    }

    /**
     * Clear public property from specify effective efficiency platform(s)
     *
     * @param platforms Overall platforms
     */
    @Override
    public void clearSuperProperty(String[] platforms) {
        if (eventTracking != null) {
            eventTracking.clearSuperProperty(platforms);
        }
    }

    /**
     * Turns activity lifecycle and app memory callbacks into builtin events. Constructing it also
     * registers the component callbacks, so each instance adds one more registration.
     */
    class AppLifecycleListener implements Application.ActivityLifecycleCallbacks {

        AppLifecycleListener(Application application) {

            application.registerComponentCallbacks(
                    new ComponentCallbacks2() {
                        @Override
                        public void onTrimMemory(int level) {
                            // Only the listed trim levels are reported
                            if (level == TRIM_MEMORY_RUNNING_MODERATE
                                    || level == TRIM_MEMORY_RUNNING_LOW
                                    || level == TRIM_MEMORY_RUNNING_CRITICAL
                                    || level == TRIM_MEMORY_MODERATE
                                    || level == TRIM_MEMORY_COMPLETE) {
                                // Sent as "app_on_trim_memory" with the level. If building the
                                // properties fails, the event is still sent without them.
                                try {
                                    JSONObject properties = new JSONObject();
                                    properties.put("level", level);
                                    trackAppEvent("trim_memory", properties);
                                } catch (JSONException ex) {
                                    trackAppEvent("trim_memory", null);
                                    DGLog.e("EventTracking", "onTrimMemory error");
                                }
                            }
                        }

                        @Override
                        public void onConfigurationChanged(Configuration newConfig) {}

                        @Override
                        public void onLowMemory() {
                            // Sent as "app_on_low_memory" with no properties.
                            trackAppEvent("low_memory", null);
                        }
                    });
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Sent as "activity_on_create" with the activity's fully qualified class name; the
            // other lifecycle methods follow the same pattern.
            trackActivityEvent("create", activity.getClass().getName());
        }

        @Override
        public void onActivityStarted(Activity activity) {
            trackActivityEvent("start", activity.getClass().getName());
        }

        @Override
        public void onActivityResumed(Activity activity) {
            trackActivityEvent("resume", activity.getClass().getName());
        }

        @Override
        public void onActivityPaused(Activity activity) {
            trackActivityEvent("pause", activity.getClass().getName());
        }

        @Override
        public void onActivityStopped(Activity activity) {
            trackActivityEvent("stop", activity.getClass().getName());
        }

        /**
         * Saving instance state is not tracked.
         */
        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

        @Override
        public void onActivityDestroyed(Activity activity) {
            trackActivityEvent("destroy", activity.getClass().getName());
        }
    }

    /**
     * Tracking of the activity track event.
     *
     * @param action Activity lifecycle define name
     * @param activityName Activity class name
     */
    private void trackActivityEvent(String action, String activityName) {
        // Example: action "resume" gives "activity_on_resume".
        String eventName = String.format(Locale.US, "%s_%s", "activity_on", action);
        try {
            JSONObject properties = new JSONObject();
            properties.put("activity_name", activityName);
            trackBuiltinEvent(eventName, properties);
        } catch (JSONException ex) {
            // On a JSON error the event is dropped, unlike the trim-memory path, which sends it
            // without properties.
            DGLog.e("EventTracking", "trackActivityEvent error");
        }
    }

    /**
     * Tracking of the application track event.
     *
     * @param action Application lifecycle define name
     * @param properties Application track event info
     */
    private void trackAppEvent(String action, JSONObject properties) {
        // Example: action "low_memory" gives "app_on_low_memory".
        String event = String.format(Locale.US, "%s_%s", "app_on", action);
        this.trackBuiltinEvent(event, properties);
    }

    /**
     * Tracking of the builtin event.
     *
     * @param event Builtin event name
     * @param properties Builtin event info
     */
    private void trackBuiltinEvent(String event, JSONObject properties) {
        if (eventTracking != null) {
            // Builtin events go only to the builtin set, copied to an array at send time. With an
            // empty set, an empty array is passed.
            eventTracking.track(event, properties, builtinPlatforms.toArray(new String[0]));
        }
    }

    /**
     * Tracking of the event.
     *
     * @param event_class Event category name
     * @param event_method Event method name
     * @param properties Event info
     * @param platforms Overall platforms, or null for the default ones
     */
    private void track(
            String event_class, String event_method, JSONObject properties, String[] platforms) {
        if (eventTracking != null) {
            // Locale.US keeps the formatted name independent of the device locale.
            String eventName = String.format(Locale.US, "%s_%s", event_class, event_method);
            // Null platforms use the default-platform overload; any non-null array, even an empty
            // one, is passed through as given.
            if (platforms != null) {
                eventTracking.track(eventName, properties, platforms);
            } else {
                eventTracking.track(eventName, properties);
            }
        }
    }
}
