/*
 * Each public method only picks the game-side method name, formats its argument, and hands both to
 * send, the single place that calls UnityPlayer. Two-value events build a JSON object through
 * pair; single strings pass through untouched, so the game parses each message by its method name.
 * There is no state and no required call order. Grouped sections mirror the game-side handlers:
 * ads, in-house ads, purchases, cloud save and platform results.
 */
package com.engin;

import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Messages to the game. Each call sends one message to the game object "UnityMessenger" through
 * UnityPlayer.UnitySendMessage, with the Java method's name as the method the game runs. The
 * argument is a string: a boolean as "true"/"false", a number in decimal, a string as it is (null
 * as ""), and two values as a JSON object. UnitySendMessage queues the message for the game
 * thread, so every method may be called from any thread.
 */
public class UnityMessenger {
    /**
     * Must equal the name of the game object that has the handler methods; if the names differ,
     * the messages are not delivered to any handler.
     */
    public static final String RECEIVER = "UnityMessenger";

    private static void send(String method, String argument) {
        // Null becomes "" here, so the game always receives a string, never null.
        UnityPlayer.UnitySendMessage(RECEIVER, method, argument == null ? "" : argument);
    }

    /**
     * Null values are stored as "" because JSONObject.put with a null value removes the key
     * instead. Both keys are therefore always present: pair("unit_id", null, "platform", "x")
     * gives {"unit_id":"","platform":"x"}.
     */
    private static String pair(String key1, Object value1, String key2, Object value2) {
        JSONObject json = new JSONObject();
        // put throws only for a null key or a non-finite double. Keys here are literals and the
        // values are strings or longs, so the catch only satisfies the checked exception.
        try {
            json.put(key1, value1 == null ? "" : value1);
            json.put(key2, value2 == null ? "" : value2);
        } catch (JSONException ignore) {
        }
        return json.toString();
    }

    // ---------------------------------------------------------------- ads
    public static void onInterstitialLoaded(String unitId, String platform) {
        // Load events key the first value as "unit_id", while shown, dismissed, clicked and
        // completed events use "token"; the game side must read the matching key.
        send("onInterstitialLoaded", pair("unit_id", unitId, "platform", platform));
    }

    public static void onRewardedVideoLoaded(String unitId, String platform) {
        send("onRewardedVideoLoaded", pair("unit_id", unitId, "platform", platform));
    }

    public static void onBannerShown(String token, String platform) {
        send("onBannerShown", pair("token", token, "platform", platform));
    }

    public static void onInterstitialShown(String token, String platform) {
        send("onInterstitialShown", pair("token", token, "platform", platform));
    }

    public static void onRewardedVideoShown(String token, String platform) {
        send("onRewardedVideoShown", pair("token", token, "platform", platform));
    }

    public static void onInterstitialDismissed(String token, String platform) {
        send("onInterstitialDismissed", pair("token", token, "platform", platform));
    }

    public static void onRewardedVideoDismissed(String token, String platform) {
        send("onRewardedVideoDismissed", pair("token", token, "platform", platform));
    }

    public static void onBannerClicked(String token, String platform) {
        send("onBannerClicked", pair("token", token, "platform", platform));
    }

    public static void onInterstitialClicked(String token, String platform) {
        send("onInterstitialClicked", pair("token", token, "platform", platform));
    }

    public static void onRewardedVideoClicked(String token, String platform) {
        send("onRewardedVideoClicked", pair("token", token, "platform", platform));
    }

    public static void onRewardedVideoCompleted(String token, String platform) {
        send("onRewardedVideoCompleted", pair("token", token, "platform", platform));
    }

    /** 0: closed without reward, 1: rewarded, 2: an interstitial shown in place of a video closed. */
    public static void videoDismiss(int result) {
        // Sent as plain decimal text; for example, a reward gives "1". Values outside 0–2 are
        // passed through unchanged.
        send("videoDismiss", String.valueOf(result));
    }

    // ---------------------------------------------------------------- in-house ads
    public static void interstitialDidShow(String mediationId) {
        // The in-house ad events send the mediation id as the bare argument, with null arriving as
        // "".
        send("interstitialDidShow", mediationId);
    }

    public static void interstitialDidClick(String mediationId) {
        send("interstitialDidClick", mediationId);
    }

    public static void interstitialDidClose(String mediationId) {
        send("interstitialDidClose", mediationId);
    }

    public static void startInterstitialDidShow(String mediationId) {
        send("startInterstitialDidShow", mediationId);
    }

    public static void startInterstitialDidClick(String mediationId) {
        send("startInterstitialDidClick", mediationId);
    }

    public static void stickeeDidShow(String mediationId) {
        send("stickeeDidShow", mediationId);
    }

    public static void stickeeDidClick(String mediationId) {
        send("stickeeDidClick", mediationId);
    }

    public static void moreDidRefresh(long icons, long scenes) {
        // The longs stay JSON numbers, not strings: icons 3 and scenes 12 give
        // {"icons":3,"scenes":12}.
        send("moreDidRefresh", pair("icons", icons, "scenes", scenes));
    }

    public static void moreDidShow(String mediationId) {
        send("moreDidShow", mediationId);
    }

    // ---------------------------------------------------------------- purchases
    public static void onIabSetupFinished(boolean success) {
        // The game receives the text "true" or "false" and must compare it as a string.
        send("onIabSetupFinished", String.valueOf(success));
    }

    public static void onProductPurchaseSucceeded(String originalJson) {
        // The purchase JSON is forwarded as text without parsing, so malformed input reaches the
        // game unchanged.
        send("onProductPurchaseSucceeded", originalJson);
    }

    public static void onProductPurchaseFailed(String sku) {
        send("onProductPurchaseFailed", sku);
    }

    /** The JSON object of sku to price. */
    public static void onProductValidateSucceeded(String skuToPrice) {
        send("onProductValidateSucceeded", skuToPrice);
    }

    /** The purchases' JSON array; "" when there is none (null). */
    public static void onSubscriptions(JSONArray purchases) {
        // Arrays are serialized with JSONArray.toString; an empty array still arrives as "[]",
        // which differs from the "" sent for null.
        send("onSubscriptions", purchases == null ? "" : purchases.toString());
    }

    // ---------------------------------------------------------------- cloud save
    public static void onCloudAuth(String data) {
        // Each cloud result is forwarded verbatim; its format is defined by the caller and the
        // game, not here.
        send("onCloudAuth", data);
    }

    public static void onCloudPullData(String data) {
        send("onCloudPullData", data);
    }

    public static void onCloudPushData(String data) {
        send("onCloudPushData", data);
    }

    public static void onCloudPullDeviceData(String data) {
        send("onCloudPullDeviceData", data);
    }

    public static void onCloudPushDeviceData(String data) {
        send("onCloudPushDeviceData", data);
    }

    public static void onCloudDeleteAccount(String data) {
        send("onCloudDeleteAccount", data);
    }

    public static void onCloudCancelDeleteAccount(String data) {
        send("onCloudCancelDeleteAccount", data);
    }

    public static void onCloudGetAccountStatus(String data) {
        send("onCloudGetAccountStatus", data);
    }

    // ---------------------------------------------------------------- platform
    public static void onUnityShareResult(boolean success) {
        // Shares its signature with UnityShareCallback.onUnityShareResult, so a callback can
        // forward the share outcome here directly.
        send("onUnityShareResult", String.valueOf(success));
    }

    public static void onConsentDismissWithResult(boolean isConsent) {
        send("onConsentDismissWithResult", String.valueOf(isConsent));
    }

    public static void onNetworkInfo(String info) {
        send("onNetworkInfo", info);
    }

    public static void onRemoteConfigSuccess(boolean success) {
        send("onRemoteConfigSuccess", String.valueOf(success));
    }

    /** {"key":"attribution"|"account_id","data":...} */
    public static void onDataDidChange(String json) {
        // The JSON string is not parsed or checked here; the game must tell the two keys apart
        // itself.
        send("onDataDidChange", json);
    }

    public static void onGoogleReviewLoadResult(boolean success) {
        send("onGoogleReviewLoadResult", String.valueOf(success));
    }

    public static void onGoogleReviewShowResult(boolean success) {
        send("onGoogleReviewShowResult", String.valueOf(success));
    }

    /** The JSON object of permission to granted (true/false). */
    public static void onRequestPermissionsResult(String json) {
        // Forwarded verbatim like the other JSON strings; an empty map arrives as whatever text
        // the caller built.
        send("onRequestPermissionsResult", json);
    }
}
