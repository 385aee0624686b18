/*
 * Contract for an analytics back end. It covers identity (device, distinct and account ids, login
 * and logout), several event-tracking variants, super properties, user-profile operations and
 * ad-event reporting. TA forwards a subset of these methods statically to one installed
 * implementation. Many operations come in a String form that takes properties as text and a
 * JSONObject form that takes them as an object.
 */
package com.melteno.sdk;

import org.json.JSONObject;

/**
 * Analytics back end behind {@link TA}. Each method without a leading instance name targets the
 * default instance; each with one targets the instance of that name.
 */
public interface ITA {
    boolean isInitialized();

    boolean isInitialized(String name);

    /**
     * Session-time methods exist only without an instance name. Other features offer both forms.
     */
    long getSessionTime();

    void setSessionTime(long time);

    long getLastEventSessionTime();

    void setLastEventSessionTime(long time);

    void updateSessionTime();

    String getDeviceId();

    String getDeviceId(String name);

    String getDistinctId();

    String getDistinctId(String name);

    String getAccountId();

    String getAccountId(String name);

    void clearSuperProperties();

    void clearSuperProperties(String name);

    void unsetSuperProperty(String key);

    void unsetSuperProperty(String name, String key);

    void enableAutoTrack();

    void enableAutoTrack(String name);

    boolean isUserEnabled();

    boolean isUserEnabled(String name);

    void userEnable(boolean isEnabled);

    void userEnable(String name, boolean isEnabled);

    void logout();

    void logout(String name);

    void userDelete();

    void userDelete(String name);

    void login(String accountId);

    void login(String name, String accountId);

    /**
     * Overloads differ in both instance name and property type. With three String arguments, the
     * first is the instance name, then the event, then the properties text.
     */
    void track(String event, String presetProperties);

    void track(String name, String event, String presetProperties);

    void track(String name, String event, JSONObject properties);

    void trackFirstEvent(String event, String presetProperties);

    void trackFirstEvent(String name, String event, String presetProperties);

    void trackFirstEvent(String name, String event, JSONObject properties);

    /**
     * The String forms place the updatable id before the properties, but the JSONObject form
     * places it last. Switching between forms means moving that argument.
     */
    void trackUpdatableEvent(String event, String updatableId, String presetProperties);

    void trackUpdatableEvent(String name, String event, String updatableId, String presetProperties);

    void trackUpdatableEvent(String name, String event, JSONObject properties, String updatableId);

    /**
     * Same split as the updatable events: the overwritable id comes before String properties but
     * after a JSONObject.
     */
    void trackOverWritableEvent(String event, String overWritableId, String presetProperties);

    void trackOverWritableEvent(String name, String event, String overWritableId, String presetProperties);

    void trackOverWritableEvent(String name, String event, JSONObject properties, String overWritableId);

    void setSuperProperties(String superJson);

    void setSuperProperties(String name, String superJson);

    void setSuperProperties(String name, JSONObject superJson);

    JSONObject getSuperProperty(String name);

    JSONObject getPresetProperty(String name);

    /**
     * Java prefers fixed-arity overloads. A call with one key therefore binds to
     * unsetSuperProperty(name, key), and a lone string binds to unsetSuperProperty(key). Only two
     * or more keys, or an explicit array, reach this form.
     */
    void unsetSuperProperty(String name, String... keys);

    @Deprecated
    void setReYunAttribution(String name, JSONObject attribution);

    void clearSuperProperty(String name);

    void userSet(String userSet);

    void userSet(String name, String userSet);

    void userSet(String name, JSONObject userSet);

    void userSetOnce(String userSetOnce);

    void userSetOnce(String name, String userSetOnce);

    void userSetOnce(String name, JSONObject userSetOnce);

    void userAdd(String userAdd);

    void userAdd(String name, String userAdd);

    void userAdd(String name, JSONObject userAdd);

    void userAppend(String userAppend);

    void userAppend(String name, String userAppend);

    void userAppend(String name, JSONObject userAppend);

    void userUnset(String key);

    void userUnset(String name, String key);

    /**
     * Calls such as (name, k1, k2) land here. A call of (name, key) binds to the two-String form.
     * A call of userUnset(name) alone binds to userUnset(String key) and treats the name as a key.
     */
    void userUnset(String name, String... key);

    void property(String name, JSONObject properties);

    void setAttribution(String name, String adid, String network, String campaign, String adgroup, String creative, String trackerName, String clickLabel);

    /**
     * The four ad methods share one positional order of thirteen Strings. Adjacent Strings can be
     * swapped without a compile error, so callers must follow the order exactly.
     */
    void trackAdImpression(String name, String adId, String adUnit, String adType, String adPlatform, String adUnitId, String adMediation, String adPosition, String adCreativeId, String adReviewCreativeId, String adDspId, String adDspName, String adWaterfallTestName);

    /**
     * Unlike its three siblings, this method inserts price between adUnitId and adMediation. Price
     * is a boxed Double, so null is accepted by the signature.
     */
    void trackAdRevenue(String name, String adId, String adUnit, String adType, String adPlatform, String adUnitId, Double price, String adMediation, String adPosition, String adCreativeId, String adReviewCreativeId, String adDspId, String adDspName, String adWaterfallTestName);

    void trackAdDidClick(String name, String adId, String adUnit, String adType, String adPlatform, String adUnitId, String adMediation, String adPosition, String adCreativeId, String adReviewCreativeId, String adDspId, String adDspName, String adWaterfallTestName);

    void trackAdDidClose(String name, String adId, String adUnit, String adType, String adPlatform, String adUnitId, String adMediation, String adPosition, String adCreativeId, String adReviewCreativeId, String adDspId, String adDspName, String adWaterfallTestName);

    boolean isOn(String name);

    void enableTrackRevenue(boolean isEnabled);

    void enableTrackRevenue(String name, boolean isEnabled);

    void flush(String name);
}
