/*
 * Exposes static entry points that accept event parameters as JSON text and platform or key lists
 * as comma-separated strings. Each wrapper converts these into a JSONObject and a String[] and
 * hands the call to the object returned by DGEventTracking.shared(). Every wrapper taking params
 * runs the text through toJsonObject, so a null, empty or unparsable payload reaches the tracker
 * as a null JSONObject. The exception is the super-property setters, which drop the call in that
 * case. List arguments go through toArray, which never returns null, and no state is kept between
 * calls.
 */
package com.melteno.unityeventtracking;

import com.melteno.common.DGLog;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityEventTracking {

    /**
     * 添加内建事件接收平台。内建事件（DGEvent.Builtin）默认数据都发送到所有的平台，自定义事件和业务数据只会发送到被指定的第三方平台
     * @param platform 分析平台
     */
    public static void addBuiltinEventPlatform(String platform) {
        // Forwards the platform name unchanged; no null or empty check is done here, so such
        // values reach the tracker as given.
        DGEventTracking.shared().addBuiltinEventPlatform(platform);
    }

    /**
     * 移除内建事件接收平台。
     * @param platform 分析平台
     */
    public static void removeBuiltinEventPlatform(String platform) {
        DGEventTracking.shared().removeBuiltinEventPlatform(platform);
    }

    /**
     * Example: params "{\"ver\":\"1.2\"}" arrives as a JSONObject with key ver, while params "" or
     * "{bad" arrives as null; in both cases the event is still forwarded with sdkName intact.
     */
    public static void trackSdkStarted(String sdkName, String params) {
        JSONObject jsonObject = toJsonObject(params);
        DGEventTracking.shared().trackSdkStarted(sdkName, jsonObject);
    }

    /**
     * The platforms string "a,b" becomes {"a","b"}, and a null or empty string becomes a
     * zero-length array rather than null, so this overload never passes a null platform array even
     * when the caller gives none.
     */
    public static void trackSdkStarted(String sdkName, String params, String platforms) {
        JSONObject jsonObject = toJsonObject(params);
        DGEventTracking.shared().trackSdkStarted(sdkName, jsonObject, toArray(platforms));
    }

    public static void trackSdkCompleted(String sdkName, String params) {
        JSONObject jsonObject = toJsonObject(params);
        DGEventTracking.shared().trackSdkCompleted(sdkName, jsonObject);
    }

    public static void trackSdkCompleted(String sdkName, String params, String platforms) {
        JSONObject jsonObject = toJsonObject(params);
        DGEventTracking.shared().trackSdkCompleted(sdkName, jsonObject, toArray(platforms));
    }

    public static void trackSdkFailed(String sdkName, String params) {
        JSONObject jsonObject = toJsonObject(params);
        DGEventTracking.shared().trackSdkFailed(sdkName, jsonObject);
    }

    public static void trackSdkFailed(String sdkName, String params, String platforms) {
        JSONObject jsonObject = toJsonObject(params);
        DGEventTracking.shared().trackSdkFailed(sdkName, jsonObject, toArray(platforms));
    }

    /**
     * IAP wrappers take only the params string, and the null-on-failure rule of toJsonObject
     * applies here too, so a malformed purchase payload is still reported, with null params.
     */
    public static void trackIapStarted(String params) {
        JSONObject jsonObject = toJsonObject(params);
        DGEventTracking.shared().trackIapStarted(jsonObject);
    }

    public static void trackIapStarted(String params, String platforms) {
        JSONObject jsonObject = toJsonObject(params);
        DGEventTracking.shared().trackIapStarted(jsonObject, toArray(platforms));
    }

    public static void trackIapSucceed(String params) {
        JSONObject jsonObject = toJsonObject(params);
        DGEventTracking.shared().trackIapSucceed(jsonObject);
    }

    public static void trackIapSucceed(String params, String platforms) {
        JSONObject jsonObject = toJsonObject(params);
        DGEventTracking.shared().trackIapSucceed(jsonObject, toArray(platforms));
    }

    public static void trackIapFailed(String params) {
        JSONObject jsonObject = toJsonObject(params);
        DGEventTracking.shared().trackIapFailed(jsonObject);
    }

    public static void trackIapFailed(String params, String platforms) {
        JSONObject jsonObject = toJsonObject(params);
        DGEventTracking.shared().trackIapFailed(jsonObject, toArray(platforms));
    }

    public static void trackIapCanceled(String params) {
        JSONObject jsonObject = toJsonObject(params);
        DGEventTracking.shared().trackIapCanceled(jsonObject);
    }

    public static void trackIapCanceled(String params, String platforms) {
        JSONObject jsonObject = toJsonObject(params);
        DGEventTracking.shared().trackIapCanceled(jsonObject, toArray(platforms));
    }

    public static void trackIapValidationFailed(String params) {
        JSONObject jsonObject = toJsonObject(params);
        DGEventTracking.shared().trackIapValidationFailed(jsonObject);
    }

    public static void trackIapValidationFailed(String params, String platforms) {
        JSONObject jsonObject = toJsonObject(params);
        DGEventTracking.shared().trackIapValidationFailed(jsonObject, toArray(platforms));
    }

    public static void trackIapRefund(String params) {
        JSONObject jsonObject = toJsonObject(params);
        DGEventTracking.shared().trackIapRefund(jsonObject);
    }

    public static void trackIapRefund(String params, String platforms) {
        JSONObject jsonObject = toJsonObject(params);
        DGEventTracking.shared().trackIapRefund(jsonObject, toArray(platforms));
    }

    public static void trackGameLevelStarted(String params) {
        JSONObject jsonObject = toJsonObject(params);
        DGEventTracking.shared().trackGameLevelStarted(jsonObject);
    }

    public static void trackGameLevelStarted(String params, String platforms) {
        JSONObject jsonObject = toJsonObject(params);
        DGEventTracking.shared().trackGameLevelStarted(jsonObject, toArray(platforms));
    }

    public static void trackGameLevelCompleted(String params) {
        JSONObject jsonObject = toJsonObject(params);
        DGEventTracking.shared().trackGameLevelCompleted(jsonObject);
    }

    public static void trackGameLevelCompleted(String params, String platforms) {
        JSONObject jsonObject = toJsonObject(params);
        DGEventTracking.shared().trackGameLevelCompleted(jsonObject, toArray(platforms));
    }

    public static void trackGameLevelFailed(String params) {
        JSONObject jsonObject = toJsonObject(params);
        DGEventTracking.shared().trackGameLevelFailed(jsonObject);
    }

    public static void trackGameLevelFailed(String params, String platforms) {
        JSONObject jsonObject = toJsonObject(params);
        DGEventTracking.shared().trackGameLevelFailed(jsonObject, toArray(platforms));
    }

    public static void trackGameLevelQuit(String params) {
        JSONObject jsonObject = toJsonObject(params);
        DGEventTracking.shared().trackGameLevelQuit(jsonObject);
    }

    public static void trackGameLevelQuit(String params, String platforms) {
        JSONObject jsonObject = toJsonObject(params);
        DGEventTracking.shared().trackGameLevelQuit(jsonObject, toArray(platforms));
    }

    /**
     * eventName is passed through unchecked; only params goes through JSON parsing.
     */
    public static void trackGameEvent(String eventName, String params) {
        JSONObject jsonObject = toJsonObject(params);
        DGEventTracking.shared().trackGameEvent(eventName, jsonObject);
    }

    public static void trackGameEvent(String eventName, String params, String platforms) {
        JSONObject jsonObject = toJsonObject(params);
        DGEventTracking.shared().trackGameEvent(eventName, jsonObject, toArray(platforms));
    }

    public static void setSuperProperty(String params) {
        JSONObject jsonObject = toJsonObject(params);
        // Unlike the tracking wrappers, a null parse result skips the call entirely, so a null,
        // empty or malformed payload sends nothing to the tracker instead of sending null.
        if(jsonObject!=null){
            DGEventTracking.shared().setSuperProperty(jsonObject);
        }
    }

    /**
     * Same guard as the single-argument form; when params is unusable, the platforms string is not
     * even split.
     */
    public static void setSuperProperty(String params, String platforms) {
        JSONObject jsonObject = toJsonObject(params);
        if(jsonObject!=null){
            DGEventTracking.shared().setSuperProperty( jsonObject, toArray(platforms));
        }
    }

    /**
     * Keys use the same comma split as platforms, so "server,roleid" forwards two keys, and a null
     * or empty string forwards a zero-length array.
     */
    public static void unsetSuperProperty(String keys) {
        DGEventTracking.shared().unsetSuperProperty(toArray(keys));
    }

    /**
     * Both lists are split independently, so keys "a,b" with platforms "x" give two keys for one
     * platform.
     */
    public static void unsetSuperProperty(String keys, String platforms) {
        DGEventTracking.shared().unsetSuperProperty(toArray(keys), toArray(platforms));
    }

    public static void clearSuperProperty() {
        DGEventTracking.shared().clearSuperProperty();
    }

    /**
     * A null or empty platforms string yields a zero-length array, which still selects the array
     * overload on the tracker rather than the no-argument clearSuperProperty.
     */
    public static void clearSuperProperty(String platforms) {
        DGEventTracking.shared().clearSuperProperty(toArray(platforms));
    }

    /**
     * Returns null for null input, for the empty string and for text that JSONObject cannot parse;
     * callers must handle that null.
     */
    private static JSONObject toJsonObject(String params) {
        JSONObject jsonObject = null;
        if(params != null && !params.isEmpty()){
            try {
                jsonObject = new JSONObject(params);
            } catch (JSONException e) {
                // Parse errors are logged with the raw text and swallowed, so the caller cannot
                // tell a malformed payload from an absent one.
                DGLog.e("UnityEventTracking","toJsonObject error: "+params);
            }
        }
        return jsonObject;
    }

    // Comma-separated list from Unity; null or empty gives an empty array
    private static String[] toArray(String list) {
        if(list!=null && !list.isEmpty()){
            // Pieces are not trimmed, so "a, b" gives "a" and " b". String.split drops trailing
            // empty pieces, so "a,b," gives two elements, while "a,,b" keeps an empty middle
            // element.
            return  list.split(",");
        }
        // A fresh zero-length array, so callers never see null.
        return new String[0];
    }
}
