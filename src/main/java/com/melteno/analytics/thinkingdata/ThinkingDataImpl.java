/*
 * Implements ITA by forwarding its calls to a ThinkingData instance chosen by label. Overloads
 * without a name use TALabel.DEFAULT, and the others resolve the name through TALabel.fromString.
 * Most methods are one-line delegations. The real logic is in user-property setting, attribution
 * and the ad events: these build JSONObject payloads, store some values as super properties, and
 * then track an event or set user properties on that instance. Ad payloads come from toAdJson,
 * which reads the ad position through getTokenId. Every JSONException caught here is logged and
 * not rethrown.
 */
package com.melteno.analytics.thinkingdata;

import android.text.TextUtils;
import android.util.Log;

import cn.thinkingdata.android.TDPresetProperties;

import com.melteno.common.UserPrefs;
import com.melteno.sdk.ITA;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own besides the log tag. Each call looks up the shared instance again, so
 * any instance state lives in ThinkingData.
 */
public class ThinkingDataImpl implements ITA {

    /**
     * Log tag used by every error and debug message in this class.
     */
    private static final String TAG = "ThinkingDataImpl";

    /**
     * Name-less overloads throughout target the TALabel.DEFAULT instance. Their name-taking twins
     * resolve the instance with TALabel.fromString, so two different names reach one instance only
     * when fromString maps them to the same label.
     */
    @Override
    public boolean isInitialized() {
        return ThinkingData.sharedInstance(TALabel.DEFAULT).isInitialized();
    }

    @Override
    public boolean isInitialized(String name) {
        return ThinkingData.sharedInstance(TALabel.fromString(name)).isInitialized();
    }

    /**
     * Session-time accessors exist only for the default instance, with no per-name variants. Units
     * are not converted here, although userSet divides getSessionTime by 1000 for the first-party
     * instance.
     */
    @Override
    public long getSessionTime() {
        return ThinkingData.sharedInstance(TALabel.DEFAULT).getSessionTime();
    }

    @Override
    public void setSessionTime(long time) {
        ThinkingData.sharedInstance(TALabel.DEFAULT).setSessionTime(time);
    }

    @Override
    public long getLastEventSessionTime() {
        return ThinkingData.sharedInstance(TALabel.DEFAULT).getLastEventSessionTime();
    }

    @Override
    public void setLastEventSessionTime(long time) {
        ThinkingData.sharedInstance(TALabel.DEFAULT).setLastEventSessionTime(time);
    }

    /**
     * userSet calls this on the first-party instance just before reading getSessionTime, so the
     * value it reads has been refreshed.
     */
    @Override
    public void updateSessionTime() {
        ThinkingData.sharedInstance(TALabel.DEFAULT).updateSessionTime();
    }


    @Override
    public String getDeviceId() {
        return ThinkingData.sharedInstance(TALabel.DEFAULT).getDeviceId();
    }

    @Override
    public String getDeviceId(String name) {
        return ThinkingData.sharedInstance(TALabel.fromString(name)).getDeviceId();
    }

    /**
     * The distinct id comes from the instance's guest id, not from the account id that login sets.
     */
    @Override
    public String getDistinctId() {
        return ThinkingData.sharedInstance(TALabel.DEFAULT).getGuestId();
    }

    @Override
    public String getDistinctId(String name) {
        return ThinkingData.sharedInstance(TALabel.fromString(name)).getGuestId();
    }

    @Override
    public String getAccountId() {
        return ThinkingData.sharedInstance(TALabel.DEFAULT).getAccountId();
    }

    @Override
    public String getAccountId(String name) {
        return ThinkingData.sharedInstance(TALabel.fromString(name)).getAccountId();
    }

    /**
     * clearSuperProperties(name) and clearSuperProperty(name) further down make the same call.
     */
    @Override
    public void clearSuperProperties() {
        ThinkingData.sharedInstance(TALabel.DEFAULT).clearSuperProperty();
    }

    @Override
    public void clearSuperProperties(String name) {
        ThinkingData.sharedInstance(TALabel.fromString(name)).clearSuperProperty();
    }

    @Override
    public void unsetSuperProperty(String key) {
        ThinkingData.sharedInstance(TALabel.DEFAULT).unsetSuperProperty(key);
    }

    @Override
    public void unsetSuperProperty(String name, String key) {
        ThinkingData.sharedInstance(TALabel.fromString(name)).unsetSuperProperty(key);
    }

    @Override
    public void enableAutoTrack() {
        ThinkingData.sharedInstance(TALabel.DEFAULT).enableAutoTrack();
    }

    @Override
    public void enableAutoTrack(String name) {
        ThinkingData.sharedInstance(TALabel.fromString(name)).enableAutoTrack();
    }

    @Override
    public boolean isUserEnabled() {
        return ThinkingData.sharedInstance(TALabel.DEFAULT).isUserEnabled();
    }

    @Override
    public boolean isUserEnabled(String name) {
        return ThinkingData.sharedInstance(TALabel.fromString(name)).isUserEnabled();
    }

    /**
     * Sets the instance's user-enabled flag that isUserEnabled reads back.
     */
    @Override
    public void userEnable(boolean isEnabled) {
        ThinkingData.sharedInstance(TALabel.DEFAULT).userEnable(isEnabled);
    }

    @Override
    public void userEnable(String name, boolean isEnabled) {
        ThinkingData.sharedInstance(TALabel.fromString(name)).userEnable(isEnabled);
    }

    @Override
    public void logout() {
        ThinkingData.sharedInstance(TALabel.DEFAULT).logout();
    }

    @Override
    public void logout(String name) {
        ThinkingData.sharedInstance(TALabel.fromString(name)).logout();
    }

    @Override
    public void userDelete() {
        ThinkingData.sharedInstance(TALabel.DEFAULT).userDelete();
    }

    @Override
    public void userDelete(String name) {
        ThinkingData.sharedInstance(TALabel.fromString(name)).userDelete();
    }

    /**
     * The account id passed here is what getAccountId later returns for the same instance.
     */
    @Override
    public void login(String accountId) {
        ThinkingData.sharedInstance(TALabel.DEFAULT).login(accountId);
    }

    @Override
    public void login(String name, String accountId) {
        ThinkingData.sharedInstance(TALabel.fromString(name)).login(accountId);
    }

    /**
     * String-property forms hand the raw text through unparsed. The JSONObject forms exist only
     * with an explicit instance name.
     */
    @Override
    public void track(String event, String presetProperties) {
        ThinkingData.sharedInstance(TALabel.DEFAULT).track(event, presetProperties);
    }

    @Override
    public void track(String name, String event, String presetProperties) {
        ThinkingData.sharedInstance(TALabel.fromString(name)).track(event, presetProperties);
    }

    @Override
    public void track(String name, String event, JSONObject properties) {
        ThinkingData.sharedInstance(TALabel.fromString(name)).track(event, properties);
    }

    /**
     * The first-event, updatable and overwritable overloads follow the same split between string
     * and JSONObject properties as track.
     */
    @Override
    public void trackFirstEvent(String event, String presetProperties) {
        ThinkingData.sharedInstance(TALabel.DEFAULT).trackFirstEvent(event, presetProperties);
    }

    @Override
    public void trackFirstEvent(String name, String event, String presetProperties) {
        ThinkingData.sharedInstance(TALabel.fromString(name)).trackFirstEvent(event, presetProperties);
    }

    @Override
    public void trackFirstEvent(String name, String event, JSONObject properties) {
        ThinkingData.sharedInstance(TALabel.fromString(name)).trackFirstEvent(event, properties);
    }

    @Override
    public void trackUpdatableEvent(String event, String updatableId, String presetProperties) {
        ThinkingData.sharedInstance(TALabel.DEFAULT).trackUpdatableEvent(event, updatableId, presetProperties);
    }

    @Override
    public void trackUpdatableEvent(String name, String event, String updatableId, String presetProperties) {
        ThinkingData.sharedInstance(TALabel.fromString(name)).trackUpdatableEvent(event, updatableId, presetProperties);
    }

    /**
     * In the JSONObject forms the id parameter comes after the properties, the reverse of the
     * string forms. It is still forwarded in the position the instance method expects.
     */
    @Override
    public void trackUpdatableEvent(String name, String event, JSONObject properties, String updatableId) {
        ThinkingData.sharedInstance(TALabel.fromString(name)).trackUpdatableEvent(event, properties, updatableId);
    }

    @Override
    public void trackOverWritableEvent(String event, String overWritableId, String presetProperties) {
        ThinkingData.sharedInstance(TALabel.DEFAULT).trackOverWritableEvent(event, overWritableId, presetProperties);
    }

    @Override
    public void trackOverWritableEvent(String name, String event, String overWritableId, String presetProperties) {
        ThinkingData.sharedInstance(TALabel.fromString(name)).trackOverWritableEvent(event, overWritableId, presetProperties);
    }

    @Override
    public void trackOverWritableEvent(String name, String event, JSONObject properties, String overWritableId) {
        ThinkingData.sharedInstance(TALabel.fromString(name)).trackOverWritableEvent(event, properties, overWritableId);
    }

    /**
     * The JSON text is forwarded as a string; nothing here parses or validates it.
     */
    @Override
    public void setSuperProperties(String superJson) {
        ThinkingData.sharedInstance(TALabel.DEFAULT).setSuperProperty(superJson);
    }

    @Override
    public void setSuperProperties(String name, String superJson) {
        ThinkingData.sharedInstance(TALabel.fromString(name)).setSuperProperty(superJson);
    }

    @Override
    public void setSuperProperties(String name, JSONObject superJson) {
        ThinkingData.sharedInstance(TALabel.fromString(name)).setSuperProperty(superJson);
    }

    @Override
    public JSONObject getSuperProperty(String name) {
        return ThinkingData.sharedInstance(TALabel.fromString(name)).getSuperProperty();
    }

    /**
     * Converts the instance's preset properties into an event-style JSONObject. Returns null when
     * the instance reports none.
     */
    @Override
    public JSONObject getPresetProperty(String name) {
        TDPresetProperties properties = ThinkingData.sharedInstance(TALabel.fromString(name)).getPresetProperty();
        return properties != null ? properties.toEventPresetProperties() : null;
    }


    /**
     * Removes each key with a separate call; an empty key array removes nothing.
     */
    @Override
    public void unsetSuperProperty(String name, String... keys) {
        for (String key : keys) {
            ThinkingData.sharedInstance(TALabel.fromString(name)).unsetSuperProperty(key);
        }
    }

    @Override
    @Deprecated
    public void setReYunAttribution(String name, JSONObject attribution) {
    }

    @Override
    public void clearSuperProperty(String name) {
        ThinkingData.sharedInstance(TALabel.fromString(name)).clearSuperProperty();

    }

    /**
     * Unlike userSet(name, String), this passes the string unparsed to the default instance, so
     * the first-party session-time step never runs on this path.
     */
    @Override
    public void userSet(String userSet) {
        ThinkingData.sharedInstance(TALabel.DEFAULT).setUserProperty(userSet);
    }

    /**
     * Parses first so the call goes through the JSONObject overload and picks up its first-party
     * handling. Malformed text such as "{bad" is logged and no properties are set.
     */
    @Override
    public void userSet(String name, String userSet) {
        try {
            JSONObject properties = new JSONObject(userSet);
            userSet(name, properties);
        } catch (JSONException e) {
            Log.e(TAG, "userSet stringToJson fail: " + e.getLocalizedMessage());
        }
    }

    /**
     * Any name whose string differs from TALabel.FIRST_PARTY's string form is passed straight to
     * the fallback at the end. Only the first-party instance gets current_session_time added.
     */
    @Override
    public void userSet(String name, JSONObject userSet) {
        // The first-party instance also records the current session time in seconds
        if (name.equals(TALabel.FIRST_PARTY.toString())) {
            try {
                // Copies through a toString round trip so that adding current_session_time leaves
                // the caller's object unchanged.
                JSONObject newProperties = new JSONObject(userSet.toString());
                // Refreshed before the read below. For example, a session time of 125000 after the
                // update is stored as current_session_time 125.
                ThinkingData.sharedInstance(TALabel.FIRST_PARTY).updateSessionTime();
                newProperties.put("current_session_time",
                        ThinkingData.sharedInstance(TALabel.FIRST_PARTY).getSessionTime() / 1000L);
                ThinkingData.sharedInstance(TALabel.fromString(name)).setUserProperty(newProperties);
                // Returns here so the fallback below does not set the properties a second time.
                return;
            } catch (JSONException e) {
                // If the copy or the put fails, control falls through and the original properties
                // are sent without current_session_time.
                Log.e(TAG, "userSet fail: " + e.getLocalizedMessage());
            }
        }
        ThinkingData.sharedInstance(TALabel.fromString(name)).setUserProperty(userSet);
    }

    @Override
    public void userSetOnce(String userSetOnce) {
        // Set-once overloads forward unchanged; the string forms pass JSON text unparsed.
        ThinkingData.sharedInstance(TALabel.DEFAULT).setOnceUserProperty(userSetOnce);
    }

    @Override
    public void userSetOnce(String name, String userSetOnce) {
        ThinkingData.sharedInstance(TALabel.fromString(name)).setOnceUserProperty(userSetOnce);
    }

    @Override
    public void userSetOnce(String name, JSONObject userSetOnce) {
        ThinkingData.sharedInstance(TALabel.fromString(name)).setOnceUserProperty(userSetOnce);
    }

    /**
     * userAdd and userAppend overloads forward their argument unchanged, in string or JSONObject
     * form.
     */
    @Override
    public void userAdd(String userAdd) {
        ThinkingData.sharedInstance(TALabel.DEFAULT).userAdd(userAdd);
    }

    @Override
    public void userAdd(String name, String userAdd) {
        ThinkingData.sharedInstance(TALabel.fromString(name)).userAdd(userAdd);
    }

    @Override
    public void userAdd(String name, JSONObject userAdd) {
        ThinkingData.sharedInstance(TALabel.fromString(name)).userAdd(userAdd);
    }

    @Override
    public void userAppend(String userAppend) {
        ThinkingData.sharedInstance(TALabel.DEFAULT).userAppend(userAppend);
    }

    @Override
    public void userAppend(String name, String userAppend) {
        ThinkingData.sharedInstance(TALabel.fromString(name)).userAppend(userAppend);
    }

    @Override
    public void userAppend(String name, JSONObject userAppend) {
        ThinkingData.sharedInstance(TALabel.fromString(name)).userAppend(userAppend);
    }

    @Override
    public void userUnset(String key) {
        ThinkingData.sharedInstance(TALabel.DEFAULT).unsetUserProperty(key);
    }

    @Override
    public void userUnset(String name, String key) {
        ThinkingData.sharedInstance(TALabel.fromString(name)).unsetUserProperty(key);
    }

    /**
     * Passes the whole key array in one call, unlike the per-key loop in unsetSuperProperty.
     */
    @Override
    public void userUnset(String name, String... key) {
        ThinkingData.sharedInstance(TALabel.fromString(name)).unsetUserProperty(key);
    }

    /**
     * The same object becomes both user properties and super properties of the named instance.
     */
    @Override
    public void property(String name, JSONObject properties) {
        ThinkingData.sharedInstance(TALabel.fromString(name)).setUserProperty(properties);
        ThinkingData.sharedInstance(TALabel.fromString(name)).setSuperProperty(properties);
    }

    /**
     * Records ad attribution fields on the named instance, both as user properties and as super
     * properties. Work is skipped when the network already stored for this name is the same.
     */
    @Override
    public void setAttribution(String name, String adid, String network, String campaign, String adgroup, String creative, String trackerName, String clickLabel) {
        // The preference key is per instance name, lowercased; for example, name "Main" gives
        // "attr_network_main".
        String attributionKey = String.format("%s_%s", "attr_network", name.toLowerCase());
        String existValue = UserPrefs.getStringForKey(attributionKey, "");
        // A repeat report with the same non-empty network stops here. An empty stored value or a
        // different network lets the update through: stored "x" with incoming "x" returns, while
        // incoming "y" continues.
        if (!TextUtils.isEmpty(existValue) && existValue.equals(network)) {
            return;
        }
        // An empty network is not saved, so the previous stored value remains and later calls
        // still compare against it.
        if (!TextUtils.isEmpty(network)) {
            UserPrefs.setStringForKey(attributionKey, network);
        }
        // Only non-empty fields are added. If every field is empty, the empty object is still set
        // on the instance.
        JSONObject properties = new JSONObject();
        try {
            if (!TextUtils.isEmpty(adid)) {
                properties.put("adjust_id", adid);
            }
            if (!TextUtils.isEmpty(network)) {
                properties.put("ad_network", network);
            }
            if (!TextUtils.isEmpty(campaign)) {
                properties.put("campaign", campaign);
            }
            if (!TextUtils.isEmpty(adgroup)) {
                properties.put("ad_group", adgroup);
            }
            if (!TextUtils.isEmpty(creative)) {
                properties.put("creative", creative);
            }
            if (!TextUtils.isEmpty(trackerName)) {
                properties.put("track_name", trackerName);
            }
            if (!TextUtils.isEmpty(clickLabel)) {
                properties.put("click_label", clickLabel);
            }
            // The same values go to user properties and super properties, as in property.
            ThinkingData.sharedInstance(TALabel.fromString(name)).setUserProperty(properties);
            ThinkingData.sharedInstance(TALabel.fromString(name)).setSuperProperty(properties);
        } catch (JSONException e) {
            Log.e(TAG, "trackAttribution: " + e);
        }
    }

    /**
     * For any one instance only one of trackAdImpression and trackAdRevenue emits ad_show. This
     * method runs when revenue tracking is off, and trackAdRevenue runs when it is on.
     */
    @Override
    public void trackAdImpression(String name, String adId, String adUnit, String adType, String adPlatform, String adUnitId, String adMediation,
                                  String adPosition, String adCreativeId, String adReviewCreativeId, String adDspId, String adDspName, String adWaterfallTestName) {
        // With revenue tracking enabled the impression is dropped. The debug line, printed only
        // when isLog is true, says this event has been replaced by trackAdRevenue.
        if (ThinkingData.sharedInstance(TALabel.fromString(name)).isEnableTrackRevenue()) {
            if (ThinkingData.sharedInstance(TALabel.fromString(name)).isLog()) {
                Log.d(TAG, name + " trackAdImpression 事件已经被 trackAdRevenue 事件替代");
            }
            return;
        }
        // last_ad_id and playing_ad_id both take adId. trackAdRevenue and trackAdDidClose set the
        // same pair before tracking their own events.
        JSONObject properties = new JSONObject();
        try {
            properties.put("last_ad_id", adId);
            properties.put("playing_ad_id", adId);
        } catch (JSONException e) {
            Log.e(TAG, "trackAdImpression: " + e);
        }
        ThinkingData.sharedInstance(TALabel.fromString(name)).setSuperProperty(properties);
        ThinkingData.sharedInstance(TALabel.fromString(name)).track("ad_show", toAdJson(adId, adUnit, adType, adPlatform, adUnitId, adPosition, adMediation, adCreativeId, adReviewCreativeId, adDspId, adDspName, adWaterfallTestName));
    }

    @Override
    public void trackAdRevenue(String name, String adId, String adUnit, String adType, String adPlatform, String adUnitId, Double price, String adMediation,
                               String adPosition, String adCreativeId, String adReviewCreativeId, String adDspId, String adDspName, String adWaterfallTestName) {
        // With revenue tracking off nothing is sent. The debug line, printed only when isLog is
        // true, says the event has been turned off.
        if (!ThinkingData.sharedInstance(TALabel.fromString(name)).isEnableTrackRevenue()) {
            if (ThinkingData.sharedInstance(TALabel.fromString(name)).isLog()) {
                Log.d(TAG, name + " trackAdRevenue 事件已经被关闭");
            }
            return;
        }
        JSONObject superProperties = new JSONObject();
        // The ad fields from toAdJson are extended with price fields. For example, a price of 2.5
        // gives ad_ecpm 2.5 and ad_revenue 0.0025.
        JSONObject properties = toAdJson(adId, adUnit, adType, adPlatform, adUnitId, adPosition, adMediation, adCreativeId, adReviewCreativeId, adDspId, adDspName, adWaterfallTestName);
        try {
            superProperties.put("last_ad_id", adId);
            superProperties.put("playing_ad_id", adId);
            properties.put("ad_ecpm", price);
            // eCPM is per thousand impressions; revenue is that of a single impression
            properties.put("ad_revenue", price * 0.001);
        } catch (JSONException e) {
            Log.e(TAG, "trackAdRevenue: " + e);
        }
        // Super properties are stored first, then ad_show is tracked with the price fields
        // included.
        ThinkingData.sharedInstance(TALabel.fromString(name)).setSuperProperty(superProperties);
        ThinkingData.sharedInstance(TALabel.fromString(name)).track("ad_show", properties);
    }

    /**
     * adMediation is not passed on: null goes to toAdJson, so ad_click never carries ad_mediation.
     * This method sets no super properties.
     */
    @Override
    public void trackAdDidClick(String name, String adId, String adUnit, String adType, String adPlatform, String adUnitId, String adMediation,
                                String adPosition, String adCreativeId, String adReviewCreativeId, String adDspId, String adDspName, String adWaterfallTestName) {
        ThinkingData.sharedInstance(TALabel.fromString(name)).track("ad_click", toAdJson(adId, adUnit, adType, adPlatform, adUnitId, adPosition, null, adCreativeId, adReviewCreativeId, adDspId, adDspName, adWaterfallTestName));
    }

    @Override
    public void trackAdDidClose(String name, String adId, String adUnit, String adType, String adPlatform, String adUnitId, String adMediation,
                                String adPosition, String adCreativeId, String adReviewCreativeId, String adDspId, String adDspName, String adWaterfallTestName) {
        // Unlike a click, a close also refreshes the last_ad_id and playing_ad_id super properties
        // before ad_close is tracked.
        JSONObject properties = new JSONObject();
        try {
            properties.put("last_ad_id", adId);
            properties.put("playing_ad_id", adId);
        } catch (JSONException e) {
            Log.e(TAG, "trackAdDidClose: " + e);
        }
        ThinkingData.sharedInstance(TALabel.fromString(name)).setSuperProperty(properties);
        ThinkingData.sharedInstance(TALabel.fromString(name)).track("ad_close", toAdJson(adId, adUnit, adType, adPlatform, adUnitId, adPosition, adMediation, adCreativeId, adReviewCreativeId, adDspId, adDspName, adWaterfallTestName));
    }

    @Override
    public boolean isOn(String name) {
        return ThinkingData.sharedInstance(TALabel.fromString(name)).isOn();
    }

    /**
     * This flag decides whether ad_show events come from trackAdImpression or from trackAdRevenue
     * on that instance.
     */
    @Override
    public void enableTrackRevenue(boolean isEnabled) {
        ThinkingData.sharedInstance(TALabel.DEFAULT).setEnableTrackRevenue(isEnabled);
    }

    @Override
    public void enableTrackRevenue(String name, boolean isEnabled) {
        ThinkingData.sharedInstance(TALabel.fromString(name)).setEnableTrackRevenue(isEnabled);
    }

    /**
     * Asks the named instance to flush; whatever it holds back is handled there.
     */
    @Override
    public void flush(String name) {
        ThinkingData.sharedInstance(TALabel.fromString(name)).flush();
    }

    /**
     * Builds the ad payload used by the impression, revenue, click and close events. The first
     * five keys are always put, and org.json's put leaves a key absent when its value is null.
     * Optional keys are added only when non-empty. In this parameter list, mediation comes after
     * position, unlike in the callers' own parameter lists.
     */
    public static JSONObject toAdJson(String adID, String adUnit, String adType, String adPlatform, String adUnitID, String adPosition,
                                      String adMediation, String adCreativeId, String adReviewCreativeId, String adDspId, String adDspName, String adWaterfallTestName) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("ad_id", adID);
            properties.put("ad_unit", adUnit);
            properties.put("ad_type", adType);
            properties.put("ad_platform", adPlatform);
            properties.put("ad_unit_id", adUnitID);
            // ad_position holds the integer id parsed from the position JSON, or -1 when it cannot
            // be read; for example, {"id":4} gives 4 and plain "top" gives -1.
            if (!TextUtils.isEmpty(adPosition)) {
                properties.put("ad_position", getTokenId(adPosition));
            }
            if (!TextUtils.isEmpty(adCreativeId)) {
                properties.put("ad_create_id", adCreativeId);
            }
            if (!TextUtils.isEmpty(adReviewCreativeId)) {
                properties.put("ad_review_creative_id", adReviewCreativeId);
            }
            if (!TextUtils.isEmpty(adDspId)) {
                properties.put("ad_dsp_id", adDspId);
            }
            if (!TextUtils.isEmpty(adDspName)) {
                properties.put("ad_dsp_name", adDspName);
            }
            if (!TextUtils.isEmpty(adWaterfallTestName)) {
                properties.put("ad_waterfall_test_name", adWaterfallTestName);
            }
            if (!TextUtils.isEmpty(adMediation)) {
                properties.put("ad_mediation", adMediation);
            }
        } catch (JSONException e) {
            Log.e(TAG, "toAdJson: " + e);
        }
        return properties;
    }

    /**
     * Returns the "id" field of a JSON string as an int. It returns -1 when the field is missing,
     * the text is not a JSON object, or getInt cannot convert the value. Parse failures are
     * logged.
     */
    public static int getTokenId(String token) {
        int tokenId = -1;
        try {
            JSONObject tokenJson = new JSONObject(token);
            if (tokenJson.has("id")) {
                tokenId = tokenJson.getInt("id");
            }
        } catch (JSONException e) {
            Log.e(TAG, "getTokenId: " + e);
        }
        return tokenId;
    }

}
