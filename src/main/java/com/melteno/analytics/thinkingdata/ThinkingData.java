package com.melteno.analytics.thinkingdata;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.thinkingdata.android.TDConfig;
import cn.thinkingdata.android.TDFirstEvent;
import cn.thinkingdata.android.TDOverWritableEvent;
import cn.thinkingdata.android.TDPresetProperties;
import cn.thinkingdata.android.TDUpdatableEvent;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.melteno.common.AppContext;
import com.melteno.common.UserPrefs;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;
import java.util.Random;

/**
 * One wrapper per {@link TALabel} around a ThinkingData SDK instance. Nothing is sent before init.
 * Events and user properties are sent only while {@link #isOn()} holds; every event passes the
 * listener's onWillTrackEvent first. Super properties are kept by the SDK instance and merged into
 * each event.
 */
public class ThinkingData {
    private static final String TAG = "ThinkingData";
    private static final Map<TALabel, ThinkingData> INSTANCES = new EnumMap<>(TALabel.class);

    private final TALabel label;
    private ThinkingAnalyticsSDK sdk;
    private ThinkingDataConfig config;
    private ThinkingDataListener listener;
    private boolean log;
    private boolean debug;
    private boolean enableTrackRevenue;
    private long sessionTime;
    private long lastEventSessionTime;

    private ThinkingData(TALabel label) {
        this.label = label;
    }

    public static synchronized ThinkingData sharedInstance(TALabel label) {
        ThinkingData instance = INSTANCES.get(label);
        if (instance == null) {
            instance = new ThinkingData(label);
            INSTANCES.put(label, instance);
        }
        return instance;
    }

    /**
     * Starts the SDK instance of the config's app id. The bundle id, the app opens of the day and
     * the country code become super properties. Without an app id or a context nothing starts.
     */
    public synchronized void init(ThinkingDataConfig config, ThinkingDataListener listener) {
        Context context = AppContext.getContext();
        if (context == null || TextUtils.isEmpty(config.getAppId())) {
            Log.e(TAG, label + " init fail: no context or app id");
            return;
        }
        this.config = config;
        this.listener = listener;
        ThinkingAnalyticsSDK.enableTrackLog(log);
        TDConfig tdConfig = TDConfig.getInstance(context, config.getAppId(), config.getServerUrl());
        if (debug) {
            tdConfig.setMode(TDConfig.ModeEnum.DEBUG);
        }
        sdk = ThinkingAnalyticsSDK.sharedInstance(tdConfig);
        JSONObject superProperties = new JSONObject();
        try {
            if (!TextUtils.isEmpty(config.getBundleId())) {
                superProperties.put("bundle_id", config.getBundleId());
            }
            if (!TextUtils.isEmpty(config.getCountryCode())) {
                superProperties.put("country_code", config.getCountryCode());
            }
            superProperties.put("app_open_time", config.getAppOpenTime());
        } catch (JSONException e) {
            Log.e(TAG, "init: " + e);
        }
        sdk.setSuperProperties(superProperties);
        sessionTime = 0;
        lastEventSessionTime = System.currentTimeMillis();
        if (log) {
            Log.d(TAG, label + " init appId: " + config.getAppId() + " rate: " + config.getRate());
        }
    }

    public void setLog(boolean log) {
        this.log = log;
        ThinkingAnalyticsSDK.enableTrackLog(log);
    }

    public boolean isLog() {
        return log;
    }

    /**
     * Takes effect at the next init.
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isInitialized() {
        return sdk != null;
    }

    /**
     * On when initialized, the user has not disabled it, the listener says on, and the user falls
     * within the rate. The user draws a number from 1 to 100 once per label (kept in UserPrefs)
     * and is within the rate when it is at most the rate.
     */
    public boolean isOn() {
        if (sdk == null || !isUserEnabled() || (listener != null && !listener.isOn())) {
            return false;
        }
        String key = "ta_rate_random_" + label;
        int random = UserPrefs.getIntegerForKey(key, 0);
        if (random == 0) {
            random = new Random().nextInt(100) + 1;
            UserPrefs.setIntegerForKey(key, random);
        }
        return random <= config.getRate();
    }

    public synchronized long getSessionTime() {
        return sessionTime;
    }

    public synchronized void setSessionTime(long time) {
        sessionTime = time;
    }

    public synchronized long getLastEventSessionTime() {
        return lastEventSessionTime;
    }

    public synchronized void setLastEventSessionTime(long time) {
        lastEventSessionTime = time;
    }

    /**
     * Adds the time since the last update to the session time.
     */
    public synchronized void updateSessionTime() {
        long now = System.currentTimeMillis();
        sessionTime += now - lastEventSessionTime;
        lastEventSessionTime = now;
    }

    public String getDeviceId() {
        return sdk == null ? null : sdk.getDeviceId();
    }

    public String getGuestId() {
        return sdk == null ? null : sdk.getDistinctId();
    }

    public String getAccountId() {
        return sdk == null ? null : sdk.getAccountId();
    }

    public void login(String accountId) {
        if (sdk == null) {
            return;
        }
        sdk.login(accountId);
        if (listener != null) {
            listener.onLoggedIn(accountId);
        }
    }

    public void logout() {
        if (sdk == null) {
            return;
        }
        sdk.logout();
        if (listener != null) {
            listener.onLoggedOut();
        }
    }

    public void userDelete() {
        if (isOn()) {
            sdk.user_delete();
        }
    }

    public boolean isUserEnabled() {
        return UserPrefs.getBoolForKey("ta_user_enabled_" + label, true);
    }

    public void userEnable(boolean isEnabled) {
        UserPrefs.setBoolForKey("ta_user_enabled_" + label, isEnabled);
    }

    public void track(String event, String properties) {
        JSONObject json = toJson(properties);
        if (json != null) {
            track(event, json);
        }
    }

    public void track(String event, JSONObject properties) {
        if (isOn()) {
            sdk.track(event, willTrack(event, properties));
        }
    }

    public void trackFirstEvent(String event, String properties) {
        JSONObject json = toJson(properties);
        if (json != null) {
            trackFirstEvent(event, json);
        }
    }

    public void trackFirstEvent(String event, JSONObject properties) {
        if (isOn()) {
            sdk.track(new TDFirstEvent(event, willTrack(event, properties)));
        }
    }

    public void trackUpdatableEvent(String event, String updatableId, String properties) {
        JSONObject json = toJson(properties);
        if (json != null) {
            trackUpdatableEvent(event, json, updatableId);
        }
    }

    public void trackUpdatableEvent(String event, JSONObject properties, String updatableId) {
        if (isOn()) {
            sdk.track(new TDUpdatableEvent(event, willTrack(event, properties), updatableId));
        }
    }

    public void trackOverWritableEvent(String event, String overWritableId, String properties) {
        JSONObject json = toJson(properties);
        if (json != null) {
            trackOverWritableEvent(event, json, overWritableId);
        }
    }

    public void trackOverWritableEvent(String event, JSONObject properties, String overWritableId) {
        if (isOn()) {
            sdk.track(new TDOverWritableEvent(event, willTrack(event, properties), overWritableId));
        }
    }

    public void setSuperProperty(String properties) {
        JSONObject json = toJson(properties);
        if (json != null) {
            setSuperProperty(json);
        }
    }

    public void setSuperProperty(JSONObject properties) {
        if (sdk != null && properties != null) {
            sdk.setSuperProperties(properties);
        }
    }

    public JSONObject getSuperProperty() {
        return sdk == null ? new JSONObject() : sdk.getSuperProperties();
    }

    public void unsetSuperProperty(String key) {
        if (sdk != null) {
            sdk.unsetSuperProperty(key);
        }
    }

    public void clearSuperProperty() {
        if (sdk != null) {
            sdk.clearSuperProperties();
        }
    }

    public void setUserProperty(String properties) {
        JSONObject json = toJson(properties);
        if (json != null) {
            setUserProperty(json);
        }
    }

    public void setUserProperty(JSONObject properties) {
        if (properties != null && isOn()) {
            sdk.user_set(properties);
        }
    }

    public void setOnceUserProperty(String properties) {
        JSONObject json = toJson(properties);
        if (json != null) {
            setOnceUserProperty(json);
        }
    }

    public void setOnceUserProperty(JSONObject properties) {
        if (properties != null && isOn()) {
            sdk.user_setOnce(properties);
        }
    }

    public void userAdd(String properties) {
        JSONObject json = toJson(properties);
        if (json != null) {
            userAdd(json);
        }
    }

    public void userAdd(JSONObject properties) {
        if (properties != null && isOn()) {
            sdk.user_add(properties);
        }
    }

    public void userAppend(String properties) {
        JSONObject json = toJson(properties);
        if (json != null) {
            userAppend(json);
        }
    }

    public void userAppend(JSONObject properties) {
        if (properties != null && isOn()) {
            sdk.user_append(properties);
        }
    }

    public void unsetUserProperty(String... keys) {
        if (keys != null && isOn()) {
            sdk.user_unset(keys);
        }
    }

    public TDPresetProperties getPresetProperty() {
        return sdk == null ? null : sdk.getPresetProperties();
    }

    /**
     * Sends the install event once and the app start event now.
     */
    public void enableAutoTrack() {
        if (isOn()) {
            sdk.enableAutoTrack(Arrays.asList(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL,
                    ThinkingAnalyticsSDK.AutoTrackEventType.APP_START));
        }
    }

    public boolean isEnableTrackRevenue() {
        return enableTrackRevenue;
    }

    public void setEnableTrackRevenue(boolean enableTrackRevenue) {
        this.enableTrackRevenue = enableTrackRevenue;
    }

    public void flush() {
        if (sdk != null) {
            sdk.flush();
        }
    }

    private JSONObject willTrack(String event, JSONObject properties) {
        if (listener != null) {
            properties = listener.onWillTrackEvent(event, properties);
        }
        if (log) {
            Log.d(TAG, label + " track " + event + " " + properties);
        }
        return properties;
    }

    /**
     * Invalid JSON is logged and gives null, so nothing is sent.
     */
    private static JSONObject toJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return new JSONObject();
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            Log.e(TAG, "stringToJson fail: " + e.getLocalizedMessage());
            return null;
        }
    }
}
