/*
 * Builds one JSON object per statistic event and hands it to
 * SdkManager.getInstance().eventReporter.report. Each report method first asks isExcluded whether
 * its event name is in ConfigManager's exclusion list. If it is, the method returns before
 * building anything. An instance holds a random sessionId plus appId and deviceId, and every
 * method except reportDetail copies these three into its payload. Event names are computed once,
 * when the class loads. The JSON keys are produced by Decryptor.decrypt at each call. All methods
 * except reportResult turn a JSONException into a RuntimeException that reaches the caller.
 */
package com.tornerel.tax.report;

import android.text.TextUtils;
import android.util.Log;

import java.util.UUID;

import com.tornerel.tax.crypto.Decryptor;
import com.tornerel.tax.core.SdkManager;
import com.tornerel.tax.core.ad.AdConfig;
import com.tornerel.tax.config.ConfigManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类ResultTracker: 构建统计事件并交给SdkManager上报。
 */
public class ResultTracker {

    public static final String logTag;
    public static final String emptyKey;
    public static final String startEvent;
    public static final String countEvent;
    public static final String scaleEvent;
    public static final String loadEvent;
    public static final String retryEvent;
    public static final String detailEvent;
    public static final String errorEvent;
    public static final String idleEvent;
    public static final String timingEvent;
    public static final String toggleEvent;
    public static final String resultEvent;

    /**
     * Generated once per instance, so all events from one tracker share this id, and two trackers
     * never share one except by UUID collision.
     */
    public String sessionId = UUID.randomUUID().toString();
    /**
     * appId and deviceId start as empty strings, so a tracker from the no-argument constructor
     * still sends string values in these fields.
     */
    public String appId = "";
    public String deviceId = "";

    static {
        // Runs once at class load. Every report method compares the resulting names against the
        // exclusion list, and most also put them into the payload.
        logTag = Decryptor.decrypt(new byte[]{}, new byte[]{});
        emptyKey = Decryptor.decrypt(new byte[]{}, new byte[]{});
        Decryptor.decrypt(new byte[]{}, new byte[]{});
        Decryptor.decrypt(new byte[]{}, new byte[]{});
        Decryptor.decrypt(new byte[]{}, new byte[]{-122, 55});
        startEvent = Decryptor.decrypt(new byte[]{}, new byte[]{100, 123});
        countEvent = Decryptor.decrypt(new byte[]{}, new byte[]{});
        scaleEvent = Decryptor.decrypt(new byte[]{}, new byte[]{-109, 26});
        loadEvent = Decryptor.decrypt(new byte[]{}, new byte[]{});
        Decryptor.decrypt(new byte[]{}, new byte[]{-57, 88});
        retryEvent = Decryptor.decrypt(new byte[]{}, new byte[]{-107, -21});
        detailEvent = Decryptor.decrypt(new byte[]{}, new byte[]{-107, 64});
        errorEvent = Decryptor.decrypt(new byte[]{}, new byte[]{});
        idleEvent = Decryptor.decrypt(new byte[]{}, new byte[]{});
        timingEvent = Decryptor.decrypt(new byte[]{}, new byte[]{-68, 32});
        toggleEvent = Decryptor.decrypt(new byte[]{}, new byte[]{});
        resultEvent = Decryptor.decrypt(new byte[]{}, new byte[]{-20, 39});
    }

    /**
     * A null config yields a tracker with empty appId and deviceId. Otherwise appId comes from the
     * config, and the channel name from ConfigManager is stored in deviceId.
     */
    public static ResultTracker create(AdConfig config) {
        return config != null ? new ResultTracker(config.appId, ConfigManager.getChannelName()) : new ResultTracker();
    }

    public ResultTracker() {
    }

    /**
     * 使用给定的appId和渠道创建；为null的参数保留默认空串。
     *
     * @param appId    app对应id
     * @param channel  渠道，存入deviceId
     */
    public ResultTracker(String appId, String channel) {
        if (appId != null)
            this.appId = appId;
        if (channel != null)
            this.deviceId = channel;
    }

    /**
     * Sends the event name, current time, appId, sessionId and deviceId, with no caller data.
     */
    public void reportStart() {
        if (isExcluded(startEvent)) return;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{-16, 19}), startEvent);
            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{}),
                    System.currentTimeMillis());
            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{}), appId);
            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{}), sessionId);
            jsonObject.put(Decryptor.decrypt(new byte[]{-102}, new byte[]{-22, 13}), deviceId);
            SdkManager.getInstance().eventReporter.report(jsonObject);
        } catch (JSONException e) {
            // Wrapping makes a payload-building failure surface to the caller instead of silently
            // dropping the event.
            throw new RuntimeException(e);
        }
    }

    /**
     * 上报给定事件，附带代码、信息以及自startTime起的耗时。
     *
     * @param startTime 起始时间戳（毫秒）
     */
    public void reportEvent(String event, int code, String message, long startTime) {
        // If event is null and the exclusion list has entries, isExcluded throws
        // NullPointerException here.
        if (isExcluded(event)) return;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{}), event);
            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{}),
                    System.currentTimeMillis());
            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{32, 88}), appId);
            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{}), sessionId);
            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{}), message);
            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{-60, 62}), code);
            // currentTimeMillis is read separately for the timestamp and for the duration, so the
            // two can differ by a millisecond. Example: a startTime 250 ms before this line gives
            // 250. A startTime of 0 gives the full epoch time.
            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{}), System.currentTimeMillis() - startTime);
            jsonObject.put(Decryptor.decrypt(new byte[]{-24}, new byte[]{-104, 31}), deviceId);
            SdkManager.getInstance().eventReporter.report(jsonObject);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 上报自startTime起的耗时以及当前时间。
     *
     * @param startTime 起始时间戳（毫秒）
     */
    public void reportLoad(long startTime) {
        // The elapsed time and the current time use two separate clock reads, so they can disagree
        // slightly.
        if (isExcluded(loadEvent)) return;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{-63, -10}), loadEvent);
            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{}), System.currentTimeMillis() - startTime);
            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{-42, 42}), System.currentTimeMillis());
            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{-106, 59}), appId);
            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{-91, 0}), sessionId);
            jsonObject.put(Decryptor.decrypt(new byte[]{-112}, new byte[]{-32, 76}), deviceId);
            SdkManager.getInstance().eventReporter.report(jsonObject);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 报告事件详细的每一次广告事件。
     *
     * @param reportData 报告数据。
     * @param adEvent    广告事件。
     */
    public void reportResult(ReportData reportData, AdEvent adEvent) {
        // The null checks come before the exclusion check, so missing data returns without reading
        // the configuration.
        if (reportData == null || adEvent == null) return;
        if (isExcluded(resultEvent)) return;
        // Unlike the other report methods, this one catches every Exception, including any thrown
        // by SdkManager or the reporter, and only prints it. A failed result report never reaches
        // the caller.
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{12, 95}), resultEvent);
            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{}),
                    System.currentTimeMillis());
            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{}), appId);
            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{}), sessionId);
            // The event's own identifiers and status fields follow, then the ad description fields
            // from reportData.
            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{}), adEvent.eventId);

            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{-98, -66}), adEvent.eventType);
            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{-55, 119}), adEvent.code);
            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{-25, 76}), adEvent.message);
            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{79, 83}), adEvent.requestId);
            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{8, 12}), adEvent.responseId);

            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{-48, -16}), reportData.adType);
            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{77, 79}), reportData.adSource);
            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{}), reportData.adUnitId);
            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{}), reportData.adPlacement);

            jsonObject.put(Decryptor.decrypt(new byte[]{-22}, new byte[]{-102, 112}), deviceId);

            // Logged through the adEvent's toString before reporting, so the line appears even
            // when the report call then throws.
            Log.d(logTag, Decryptor.decrypt(new byte[]{}, new byte[]{37, 87}) + adEvent);

            SdkManager.getInstance().eventReporter.report(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报计数。
     * @param count
     */
    public void reportCount(int count) {
        // The payload holds the identity fields plus the raw count, with no range check, so zero
        // or negative values are sent as given.
        if (isExcluded(countEvent)) return;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{}), countEvent);
            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{-87, 113}), System.currentTimeMillis());
            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{}), appId);
            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{-86, -83}), sessionId);
            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{}), count);
            jsonObject.put(Decryptor.decrypt(new byte[]{-82}, new byte[]{-34, -3}), deviceId);
            SdkManager.getInstance().eventReporter.report(jsonObject);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 上报宽高两个数值。
     */
    public void reportScale(float width, float height) {
        // The floats are widened to double by JSONObject.put. A NaN or infinite width or height
        // makes put throw JSONException, which becomes a RuntimeException. Example:
        // reportScale(Float.NaN, 10f) throws.
        if (isExcluded(scaleEvent)) return;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{-94, 74}), scaleEvent);
            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{}), System.currentTimeMillis());
            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{}), appId);
            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{}), sessionId);
            jsonObject.put(Decryptor.decrypt(new byte[]{13}, new byte[]{}), width);
            jsonObject.put(Decryptor.decrypt(new byte[]{5}, new byte[]{}), height);
            jsonObject.put(Decryptor.decrypt(new byte[]{98}, new byte[]{}), deviceId);
            SdkManager.getInstance().eventReporter.report(jsonObject);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Only the event name, time and identity fields are sent, so the event signals nothing beyond
     * its own occurrence.
     */
    public void reportRetry() {
        if (isExcluded(retryEvent)) return;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{-67, 64}), retryEvent);
            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{-101, -77}), System.currentTimeMillis());
            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{-87, 47}), appId);
            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{-103, -23}), sessionId);

            jsonObject.put(Decryptor.decrypt(new byte[]{16}, new byte[]{}), deviceId);
            SdkManager.getInstance().eventReporter.report(jsonObject);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 报告详情。
     */
    public void reportDetail(String tag, int score, String message, String reason, long delta, String placement) {
        // Unlike the other reporters, this payload omits appId, sessionId and deviceId. It carries
        // only the event name, the time and the six caller values, such as a delta of 1500 passed
        // as given.
        if (isExcluded(detailEvent)) return;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{-61, 92}), detailEvent);
            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{63, 107}), System.currentTimeMillis());
            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{124, 124}), tag);
            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{-56, 40}), score);
            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{}), message);

            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{-98, -35}), reason);
            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{8, 72}), delta);
            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{}), placement);
            SdkManager.getInstance().eventReporter.report(jsonObject);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 报告开关状态；key为空时不上报。
     */
    public void reportToggle(String key, boolean status) {
        // TextUtils.isEmpty is true for both null and "", so such keys return before the exclusion
        // list is even read.
        if (TextUtils.isEmpty(key)) return;
        if (isExcluded(toggleEvent)) return;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{-25, 101}), toggleEvent);
            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{}), System.currentTimeMillis());
            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{61, 99}), appId);
            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{5, 110}), sessionId);
            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{}), key);
            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{}), status);
            jsonObject.put(Decryptor.decrypt(new byte[]{-78}, new byte[]{}), deviceId);
            SdkManager.getInstance().eventReporter.report(jsonObject);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 事件名是否在配置的排除列表中（不区分大小写）。
     */
    public final boolean isExcluded(String eventType) {
        // The list is fetched on every call, so a change in ConfigManager applies to the next
        // report without rebuilding the tracker.
        JSONArray excludedPackages = ConfigManager.getExcludedPackages();
        boolean contains = false;
        // Linear scan that stops at the first match. With an empty list the loop never runs and
        // the method returns false.
        for (int i = 0; i < excludedPackages.length(); i++) {
            try {
                // Comparison ignores case, so a list entry "ABC" excludes eventType "abc". A null
                // eventType throws NullPointerException on the first entry.
                contains = eventType.equalsIgnoreCase(excludedPackages.getString(i));
            } catch (JSONException e) {
                // An entry that getString cannot read aborts the check with a RuntimeException,
                // which escapes to the caller in all the report methods except reportResult.
                throw new RuntimeException(e);
            }
            if (contains) {
                return true;
            }

        }
        return false;
    }
}
