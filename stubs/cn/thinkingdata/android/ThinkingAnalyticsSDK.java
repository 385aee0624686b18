// Stand-in for the ThinkingData Android SDK's ThinkingAnalyticsSDK (not available from Maven
// Central). A working replacement: nothing goes over the network; every event and user operation
// becomes a record in the ThinkingData data format ("#type", "#app_id", "#event_name", "#time",
// "#distinct_id", "#account_id", "properties"), kept in order in getSentData(). Events carry the
// super properties merged under their own. Each instance keeps its super properties and the user
// profile its user operations build (getUserProperties()), so queries answer from what was sent.
package cn.thinkingdata.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class ThinkingAnalyticsSDK {
    public enum AutoTrackEventType {
        APP_INSTALL,
        APP_START
    }

    private static final String TAG = "ThinkingAnalyticsSDK";
    private static final Map<String, ThinkingAnalyticsSDK> INSTANCES = new HashMap<>();
    private static final List<JSONObject> SENT = new ArrayList<>();
    private static boolean trackLog;

    private final TDConfig config;
    private final SharedPreferences prefs;
    private final JSONObject superProperties = new JSONObject();
    private final JSONObject userProperties = new JSONObject();
    private String accountId;

    private ThinkingAnalyticsSDK(TDConfig config) {
        this.config = config;
        this.prefs = config.context.getSharedPreferences("thinkingdata_" + config.appId, Context.MODE_PRIVATE);
    }

    /** One instance per app id. */
    public static synchronized ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        ThinkingAnalyticsSDK instance = INSTANCES.get(config.appId);
        if (instance == null) {
            instance = new ThinkingAnalyticsSDK(config);
            INSTANCES.put(config.appId, instance);
        }
        return instance;
    }

    public static void enableTrackLog(boolean enable) {
        trackLog = enable;
    }

    /** Every record sent so far by every instance, oldest first. */
    public static synchronized List<JSONObject> getSentData() {
        return new ArrayList<>(SENT);
    }

    public void track(String eventName, JSONObject properties) {
        send("track", eventName, null, properties);
    }

    public void track(ThinkingAnalyticsEvent event) {
        send(event.type(), event.eventName, event.eventId, event.properties);
    }

    public synchronized void setSuperProperties(JSONObject properties) {
        merge(superProperties, properties);
    }

    public synchronized JSONObject getSuperProperties() {
        return copy(superProperties);
    }

    public synchronized void unsetSuperProperty(String key) {
        superProperties.remove(key);
    }

    public synchronized void clearSuperProperties() {
        clear(superProperties);
    }

    public synchronized void user_set(JSONObject properties) {
        merge(userProperties, properties);
        send("user_set", null, null, properties);
    }

    public synchronized void user_setOnce(JSONObject properties) {
        if (properties != null) {
            Iterator<String> keys = properties.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!userProperties.has(key)) {
                    put(userProperties, key, properties.opt(key));
                }
            }
        }
        send("user_setOnce", null, null, properties);
    }

    /** Numbers are added to the stored ones; a key not yet stored starts at 0. */
    public synchronized void user_add(JSONObject properties) {
        if (properties != null) {
            Iterator<String> keys = properties.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = properties.opt(key);
                Object stored = userProperties.opt(key);
                if (value instanceof Number && (stored == null || stored instanceof Number)) {
                    Number sum = isWhole(value) && (stored == null || isWhole(stored))
                            ? (Number) ((stored == null ? 0 : ((Number) stored).longValue()) + ((Number) value).longValue())
                            : (Number) ((stored == null ? 0 : ((Number) stored).doubleValue()) + ((Number) value).doubleValue());
                    put(userProperties, key, sum);
                }
            }
        }
        send("user_add", null, null, properties);
    }

    /** Array values are appended to the stored array of the same key. */
    public synchronized void user_append(JSONObject properties) {
        if (properties != null) {
            Iterator<String> keys = properties.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONArray values = properties.optJSONArray(key);
                if (values != null) {
                    JSONArray stored = userProperties.optJSONArray(key);
                    if (stored == null) {
                        stored = new JSONArray();
                        put(userProperties, key, stored);
                    }
                    for (int i = 0; i < values.length(); i++) {
                        stored.put(values.opt(i));
                    }
                }
            }
        }
        send("user_append", null, null, properties);
    }

    public synchronized void user_unset(String... keys) {
        JSONObject properties = new JSONObject();
        for (String key : keys) {
            userProperties.remove(key);
            put(properties, key, 0);
        }
        send("user_unset", null, null, properties);
    }

    public synchronized void user_delete() {
        clear(userProperties);
        send("user_del", null, null, null);
    }

    /** The user profile as built by the user operations sent so far. */
    public synchronized JSONObject getUserProperties() {
        return copy(userProperties);
    }

    public synchronized void login(String accountId) {
        this.accountId = accountId;
    }

    public synchronized void logout() {
        this.accountId = null;
    }

    public synchronized String getAccountId() {
        return accountId;
    }

    /** A random id kept for the app id until the data is cleared. */
    public String getDistinctId() {
        return storedId("distinct_id");
    }

    /** A random id kept for the device. */
    public String getDeviceId() {
        SharedPreferences devicePrefs = config.context.getSharedPreferences("thinkingdata", Context.MODE_PRIVATE);
        return storedId(devicePrefs, "device_id");
    }

    public TDPresetProperties getPresetProperties() {
        long firstInstallTime = 0;
        try {
            firstInstallTime = config.context.getPackageManager()
                    .getPackageInfo(config.context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "install time unknown: " + e);
        }
        return new TDPresetProperties(formatTime(firstInstallTime), getDeviceId(), config.context.getPackageName());
    }

    /** ta_app_install is sent once per app id; ta_app_start on each call. */
    public void enableAutoTrack(List<AutoTrackEventType> types) {
        if (types.contains(AutoTrackEventType.APP_INSTALL) && !prefs.getBoolean("installed", false)) {
            prefs.edit().putBoolean("installed", true).apply();
            track("ta_app_install", null);
        }
        if (types.contains(AutoTrackEventType.APP_START)) {
            track("ta_app_start", null);
        }
    }

    /** Records are kept as they are sent, so nothing waits for a flush. */
    public void flush() {
    }

    private synchronized void send(String type, String eventName, String eventId, JSONObject properties) {
        JSONObject record = new JSONObject();
        JSONObject merged = new JSONObject();
        if (eventName != null) {
            merge(merged, superProperties);
        }
        merge(merged, properties);
        put(record, "#type", type);
        put(record, "#app_id", config.appId);
        put(record, "#event_name", eventName);
        put(record, "#event_id", eventId);
        if ("track_first".equals(type)) {
            put(record, "#first_check_id", getDeviceId());
        }
        put(record, "#time", formatTime(System.currentTimeMillis()));
        put(record, "#distinct_id", getDistinctId());
        put(record, "#account_id", accountId);
        put(record, "properties", merged);
        synchronized (ThinkingAnalyticsSDK.class) {
            SENT.add(record);
        }
        if (trackLog || config.mode == TDConfig.ModeEnum.DEBUG) {
            Log.i(TAG, record.toString());
        }
    }

    private String storedId(String key) {
        return storedId(prefs, key);
    }

    private static synchronized String storedId(SharedPreferences preferences, String key) {
        String id = preferences.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString(key, id).apply();
        }
        return id;
    }

    private static String formatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(time));
    }

    private static void merge(JSONObject target, JSONObject source) {
        if (source == null) {
            return;
        }
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            put(target, key, source.opt(key));
        }
    }

    private static boolean isWhole(Object number) {
        return number instanceof Integer || number instanceof Long;
    }

    private static void clear(JSONObject target) {
        JSONArray names = target.names();
        for (int i = 0; names != null && i < names.length(); i++) {
            target.remove(names.optString(i));
        }
    }

    private static JSONObject copy(JSONObject source) {
        JSONObject target = new JSONObject();
        merge(target, source);
        return target;
    }

    private static void put(JSONObject target, String key, Object value) {
        try {
            target.put(key, value);
        } catch (JSONException ignored) {
        }
    }
}
