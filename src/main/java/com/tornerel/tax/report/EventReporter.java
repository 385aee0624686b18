/*
 * Sends ad tracking hits and event reports over HTTP and handles what comes back. reportUrl and
 * reportUrls send a request to each URL whose lowercased form starts with one of two accepted
 * prefixes. They also build a JSON record of the hit, which reportUrl saves to EventStore when the
 * response fails. reportEvent and reportEventWithExtras post a JSON event body built from an
 * AdConfig, and buildParams supplies its nested value field. postReport sends a single-item
 * payload through RequestExecutor with headers and a body from CipherUtils. Results go to
 * callbacks or handler objects and are never returned to the caller.
 */
package com.tornerel.tax.report;

import android.content.Context;
import android.text.TextUtils;

import com.tornerel.tax.api.TorneRelAds;
import com.tornerel.tax.core.CipherUtils;
import com.tornerel.tax.core.SdkManager;
import com.tornerel.tax.config.ConfigManager;
import com.tornerel.tax.core.model.AdConfig;
import com.tornerel.tax.crypto.Decryptor;
import com.tornerel.tax.log.LogUtil;
import com.tornerel.tax.model.request.AdRequest;
import com.tornerel.tax.net.HttpClient;
import com.tornerel.tax.net.HttpRequest;
import com.tornerel.tax.net.RequestExecutor;
import com.tornerel.tax.net.http.HttpConnection;
import com.tornerel.tax.tracking.Tracker;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static methods and holds no state of its own; any queued records live in EventStore.
 */
public class EventReporter {
    /**
     * Log tag for the scheme-check messages in the reporting methods. The response callback in
     * reportUrl logs under separate tags.
     */
    public static final String TAG = Decryptor.decrypt(new byte[]{}, new byte[]{});

    /**
     * Does nothing for a null or empty url. A url whose lowercased form matches neither accepted
     * prefix is only logged, so no request, no stored record and no callback result occur.
     * Otherwise the hit is sent, and the response code decides between storing the record for
     * later and flushing the store.
     */
    public static void reportUrl(final Context context, final String url, final String extra, final TrackListener callback) {
        if (!TextUtils.isEmpty(url)) {
            final String real;
            // real is only a label for log lines: extra wrapped in two fixed strings, or empty
            // when extra is empty.
            if (!TextUtils.isEmpty(extra)) {
                real = Decryptor.decrypt(new byte[]{-33}, new byte[]{-124, -80}) + extra + Decryptor.decrypt(new byte[]{-92, 96}, new byte[]{-7, 64});
            } else {
                real = "";
            }
            if (!url.toLowerCase().startsWith(Decryptor.decrypt(new byte[]{}, new byte[]{})) && !url.toLowerCase().startsWith(Decryptor.decrypt(new byte[]{}, new byte[]{}))) {
                LogUtil.iv(TAG, real + Decryptor.decrypt(new byte[]{}, new byte[]{-103, -26}) + url);
                return;
            }
            LogUtil.iv(TAG, real + Decryptor.decrypt(new byte[]{}, new byte[]{19, 31}) + url);

            final JSONObject jsonObject = new JSONObject();
            // Captured before the request so the stored record and ResultTracker get the same send
            // time in milliseconds.
            final long time = System.currentTimeMillis();
            // A JSONException here only prints a trace; the request still goes out with whatever
            // keys were already added.
            try {
                jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{-119, -70}), url);
                jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{-32, 85}), Decryptor.decrypt(new byte[]{}, new byte[]{}));
                jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{2, 33}), time);
                jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{-13, 26}), extra);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // No body is passed, so only the URL itself reaches the server.
            HttpClient.request(url, 2, null, new HttpClient.Callback() {
                @Override
                public void onResult(int code, String response, String message) {
                    // Codes 200 to 399 count as success, so a 302 redirect succeeds and a 404 or
                    // 500 fails. A code of 0 or below also fails.
                    if (code < 200 || code >= 400) {
                        LogUtil.iv(Decryptor.decrypt(new byte[]{}, new byte[]{-107, -54}), real + Decryptor.decrypt(new byte[]{}, new byte[]{-111, 51}) + code + Decryptor.decrypt(new byte[]{}, new byte[]{}) + response + Decryptor.decrypt(new byte[]{}, new byte[]{}) + url);
                        // Falls back to the SDK-wide context from TorneRelAds when the caller gave
                        // none, so the failed record can still be saved.
                        if (context != null) {
                            EventStore.getInstance(context).save(jsonObject.toString());
                        } else {
                            EventStore.getInstance(TorneRelAds.getContext()).save(jsonObject.toString());
                        }
                        ((Tracker.Listener) callback).val$a.onFailure(0, "");
                    } else {
                        LogUtil.iv(Decryptor.decrypt(new byte[]{}, new byte[]{-39, 114}), real + Decryptor.decrypt(new byte[]{}, new byte[]{79, 85}) + code + Decryptor.decrypt(new byte[]{}, new byte[]{}) + response);
                        // A success triggers flush on the event store.
                        EventStore.getInstance(context).flush();
                        ((Tracker.Listener) callback).val$a.onSuccess("");
                    }
                    // Runs for both outcomes with the original time and extra, after the callback
                    // has been notified.
                    new ResultTracker().record(url, code, response, message, time, extra);
                }
            });
        }
    }

    /**
     * A null list is ignored, and so are null or empty entries within it. Each remaining URL is
     * checked and sent on its own; one rejected URL does not stop the rest of the list. Response
     * handling moves to UrlResultHandler, which receives the label, context, URL, record, time and
     * extra.
     */
    public static void reportUrls(final Context context, List<String> urlList, final String extra) {
        if (urlList != null) {
            for (final String url : urlList) {
                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(url)) {
                    String real = "";
                    if (!TextUtils.isEmpty(extra)) {
                        real = Decryptor.decrypt(new byte[]{29}, new byte[]{}) + extra + Decryptor.decrypt(new byte[]{-15, -108}, new byte[]{-84, -76});
                    }
                    // Uses the same two-prefix test as reportUrl. A URL that fails it is logged
                    // and skipped instead of ending the method.
                    if (!url.toLowerCase().startsWith(Decryptor.decrypt(new byte[]{}, new byte[]{})) && !url.toLowerCase().startsWith(Decryptor.decrypt(new byte[]{}, new byte[]{-36, 41}))) {
                        LogUtil.iv(TAG, real + Decryptor.decrypt(new byte[]{}, new byte[]{-64, 35}) + url);
                    } else {
                        LogUtil.iv(TAG, real + Decryptor.decrypt(new byte[]{}, new byte[]{-78, 101}) + extra + Decryptor.decrypt(new byte[]{}, new byte[]{}) + url);

                        final JSONObject jsonObject = new JSONObject();
                        final long time = System.currentTimeMillis();
                        try {
                            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{}), url);
                            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{}), Decryptor.decrypt(new byte[]{}, new byte[]{-67, 95}));
                            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{}), time);
                            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{}), extra);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        HttpClient.request(url, 2, null, new UrlResultHandler(real, context, url, jsonObject, time, extra));
                    }
                }
            }
        }
    }

    /**
     * Needs a non-empty url and a non-null config, or nothing happens. Unlike reportUrl, the JSON
     * object is sent as the request body and is built from the config's ad, placement and request
     * ids.
     */
    public static void reportEvent(final Context context, final String url, final String eventId, long value, AdConfig config) {
        if (!TextUtils.isEmpty(url) && config != null && !TextUtils.isEmpty(url)) {
            String real = "";
            if (!TextUtils.isEmpty(eventId)) {
                real = Decryptor.decrypt(new byte[]{103}, new byte[]{}) + eventId + Decryptor.decrypt(new byte[]{36, 42}, new byte[]{});
            }
            if (!url.toLowerCase().startsWith(Decryptor.decrypt(new byte[]{}, new byte[]{-121, 80})) && !url.toLowerCase().startsWith(Decryptor.decrypt(new byte[]{}, new byte[]{}))) {
                LogUtil.iv(TAG, real + Decryptor.decrypt(new byte[]{}, new byte[]{}) + url);
                return;
            }
            LogUtil.iv(TAG, real + Decryptor.decrypt(new byte[]{}, new byte[]{-2, 114}) + eventId + Decryptor.decrypt(new byte[]{}, new byte[]{}) + url);

            final JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(Decryptor.decrypt(new byte[]{36}, new byte[]{}), config.adId);
                jsonObject.put(Decryptor.decrypt(new byte[]{-22}, new byte[]{-120, 10}), config.placementId);
                jsonObject.put(Decryptor.decrypt(new byte[]{-119}, new byte[]{-7, 86}), config.requestId);
                // buildParams(value, "") gives null when value is 0 or less. Android's
                // JSONObject.put drops the key for a null value, so the field is then absent.
                jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{-96, -31}), buildParams(value, ""));
                jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{}), eventId);
                // The timestamp is in seconds here, while reportUrl records milliseconds. For
                // example, 1700000000123 ms becomes 1700000000.
                jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{-95, -72}), System.currentTimeMillis() / 1000L);
                // The session id is added only when SdkManager holds a non-empty one.
                // reportEventWithExtras never adds it.
                if (!TextUtils.isEmpty(SdkManager.getInstance().sessionId)) {
                    jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{}), SdkManager.getInstance().sessionId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HttpClient.request(url, 2, null, jsonObject.toString(), new EventResultHandler(real, context, url, jsonObject));
        }
    }

    /**
     * Builds the same body as reportEvent, minus the session id, and then merges in extras. It
     * logs nothing on success before sending. The outcome goes to ExtrasResultHandler together
     * with reportCallback.
     */
    public static void reportEventWithExtras(final Context context, final String url, final String eventId, long value, AdConfig config, JSONObject extras, final ReportCallback reportCallback) {
        if (!TextUtils.isEmpty(url) && config != null && !TextUtils.isEmpty(url)) {
            String real = "";
            if (!TextUtils.isEmpty(eventId)) {
                real = Decryptor.decrypt(new byte[]{-54}, new byte[]{-111, -69}) + eventId + Decryptor.decrypt(new byte[]{-89, 45}, new byte[]{-6, 13});
            }
            if (!url.toLowerCase().startsWith(Decryptor.decrypt(new byte[]{}, new byte[]{})) && !url.toLowerCase().startsWith(Decryptor.decrypt(new byte[]{}, new byte[]{}))) {
                LogUtil.iv(TAG, real + Decryptor.decrypt(new byte[]{}, new byte[]{-41, -17}) + url);
                return;
            }

            final JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(Decryptor.decrypt(new byte[]{-65}, new byte[]{}), config.adId);
                jsonObject.put(Decryptor.decrypt(new byte[]{0}, new byte[]{}), config.placementId);
                jsonObject.put(Decryptor.decrypt(new byte[]{-56}, new byte[]{-72, -20}), config.requestId);
                jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{}), buildParams(value, ""));
                jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{-41, 64}), eventId);
                jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{}), System.currentTimeMillis() / 1000L);
                // copy every caller-supplied entry into the event body
                Iterator<String> iterator = extras.keys();
                // put replaces existing mappings, so an extras key equal to one of the standard
                // keys overrides that standard field.
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    jsonObject.put(key, extras.opt(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HttpClient.request(url, 2, null, jsonObject.toString(), new ExtrasResultHandler(real, reportCallback, context, url, jsonObject));
        }
    }

    /**
     * Returns a JSON string with at most two fields, or null when neither is set or an exception
     * occurs. For example, value 5 with empty utmInfo gives a one-field object holding 5. Value 0
     * with empty utmInfo gives null.
     */
    public static String buildParams(long value, String utmInfo) {
        try {
            JSONObject jsonObject = new JSONObject();
            if (value > 0) {
                jsonObject.put(Decryptor.decrypt(new byte[]{-39}, new byte[]{-83, 19}), value);
            }
            if (!TextUtils.isEmpty(utmInfo)) {
                jsonObject.put(Decryptor.decrypt(new byte[]{29}, new byte[]{}), utmInfo);
            }
            // An empty object is turned into null, so callers omit the field rather than send an
            // empty one.
            if (jsonObject.length() > 0) {
                return jsonObject.toString();
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Copies seven ReportData fields into a new JSONObject. On an exception it returns the object
     * filled up to the failing field rather than null.
     */
    public static JSONObject toJsonObject(ReportData reportData) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{-108, 72}), reportData.eventType);
            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{-116, -15}), reportData.eventName);
            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{-22, 20}), reportData.adUnitId);
            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{-58, 85}), reportData.adType);
            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{}), reportData.networkId);
            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{-19, 99}), reportData.timestamp);
            jsonObject.put(Decryptor.decrypt(new byte[]{}, new byte[]{}), reportData.extra);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Wraps one item of placement, page source, data type and JSON data in a single-element array
     * placed in the body's payload. The response code and body are only logged, and the caller
     * gets no result.
     */
    public static void postReport(Context context, String adPlacementId, String pageSource, String dataType, String jsonData, String aat, String backupCruiser) {
        HttpRequest request = new HttpRequest(HttpConnection.Method.POST);
        request.appId = ConfigManager.getAppId();
        request.headers = CipherUtils.createHeaders();
        // CipherUtils builds the body from context, aat and backupCruiser, and the payload is then
        // attached to that object.
        AdRequest.Body requestBody = CipherUtils.createBody(context, aat, backupCruiser);
        try {
            JSONObject item = new JSONObject();
            item.put(Decryptor.decrypt(new byte[]{}, new byte[]{}), adPlacementId);
            item.put(Decryptor.decrypt(new byte[]{}, new byte[]{-58, -20}), pageSource);
            item.put(Decryptor.decrypt(new byte[]{}, new byte[]{}), dataType);
            item.put(Decryptor.decrypt(new byte[]{}, new byte[]{-69, -68}), jsonData);

            JSONObject payload = new JSONObject();
            JSONArray array = new JSONArray();
            array.put(item);
            payload.put(Decryptor.decrypt(new byte[]{}, new byte[]{}), array);
            requestBody.payload = payload;

        } catch (Exception ignored) {
        }
        request.body = requestBody;
        request.contentType = Decryptor.decrypt(new byte[]{}, new byte[]{});

        RequestExecutor.execute(request, 2, new RequestExecutor.Callback() {
            @Override
            public void onResult(int code, String response, String message) {
                LogUtil.iv(Decryptor.decrypt(new byte[]{}, new byte[]{}), Decryptor.decrypt(new byte[]{}, new byte[]{}) + code + Decryptor.decrypt(new byte[]{}, new byte[]{-118, 65}) + response);
            }
        });
    }

    /**
     * Declares no methods; reportEventWithExtras only passes the instance on to
     * ExtrasResultHandler.
     */
    public interface ReportCallback {
    }
}
