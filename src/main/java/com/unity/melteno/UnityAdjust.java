package com.unity.melteno;

import android.app.Application;
import android.provider.Settings;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustThirdPartySharing;
import com.cocos2d.melteno.template.Utils;
import com.melteno.common.AppContext;
import com.melteno.common.util.Util;
import com.melteno.googlead.common.model.DGAdInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

/**
 * Attribution, revenue and consent through the Adjust SDK (v4). The ad and purchase revenue
 * events use the event tokens in the manifest meta-data "Adjust_Event_Token_Ad_Revenue" and
 * "Adjust_Event_Token_Purchase"; without a token that event is not sent.
 */
public class UnityAdjust {
    private static final String TAG = "UnityAdjust";

    private static final String META_AD_REVENUE_TOKEN = "Adjust_Event_Token_Ad_Revenue";
    private static final String META_PURCHASE_TOKEN = "Adjust_Event_Token_Purchase";

    public static void onCreate(Application application, AdjustConfig config) {
        Adjust.onCreate(config);
    }

    public static void addSessionCallbackParameter(String key, String value) {
        Adjust.addSessionCallbackParameter(key, value);
    }

    public static void removeSessionCallbackParameter(String key) {
        Adjust.removeSessionCallbackParameter(key);
    }

    public static JSONObject attrToJson(AdjustAttribution attribution) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("adid", attribution.adid);
        json.put("network", attribution.network);
        json.put("campaign", attribution.campaign);
        json.put("adgroup", attribution.adgroup);
        json.put("creative", attribution.creative);
        json.put("tracker_name", attribution.trackerName);
        json.put("tracker_token", attribution.trackerToken);
        json.put("click_label", attribution.clickLabel);
        return json;
    }

    /** Organic when Adjust names the network "Organic", or names none. */
    public static boolean isOrganic(AdjustAttribution attribution) {
        return attribution == null || attribution.network == null || "Organic".equalsIgnoreCase(attribution.network);
    }

    /** Google's DMA flag: whether the user is in the EEA (Adjust takes the consent from the CMP's TCF data). */
    public static void gatherDMA(boolean isEEA) {
        AdjustThirdPartySharing sharing = new AdjustThirdPartySharing(null);
        sharing.addGranularOption("google_dma", "eea", isEEA ? "1" : "0");
        Adjust.trackThirdPartySharing(sharing);
    }

    /**
     * Fills the template's macros and requests the URL (a click or impression of an in-house ad)
     * off the calling thread. {tracker} is the tracker, {campaign_macro} the package name of this
     * app, {adgroup} the ad kind, {creative} the creative, {gaid} the Google advertising id and
     * {andid} the Android id; {idfa}, {idfv} (iOS) and {fireadid} (Fire OS) are left empty.
     */
    public static void adjustTrackUrl(String urlTemplate, String tracker, String packageName, String adKind, String creative) {
        String androidId = Settings.Secure.getString(Utils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        String url = urlTemplate
                .replace("{tracker}", encode(tracker))
                .replace("{campaign_macro}", encode(packageName))
                .replace("{adgroup}", encode(adKind))
                .replace("{creative}", encode(creative))
                .replace("{idfa}", "")
                .replace("{idfv}", "")
                .replace("{gaid}", encode(Utils.getPlayAdId()))
                .replace("{andid}", encode(androidId))
                .replace("{fireadid}", "");
        AppContext.async(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                Log.d(TAG, "adjustTrackUrl " + connection.getResponseCode() + " " + url);
            } catch (Exception e) {
                Log.w(TAG, "adjustTrackUrl failed: " + url + " " + e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /** The impression's revenue (eCPM / 1000) as an Adjust event with revenue. */
    public static void onEventAdRevenue(DGAdInfo info) {
        String token = Util.getMetaData(META_AD_REVENUE_TOKEN);
        if (token == null || token.isEmpty() || info.getEcpm() == null) {
            return;
        }
        AdjustEvent event = new AdjustEvent(token);
        event.setRevenue(info.getEcpm() * 0.001, info.getCurrency());
        Adjust.trackEvent(event);
    }

    /** The impression's revenue as Adjust ad revenue from AppLovin MAX. */
    public static void trackAdRevenue(DGAdInfo info) {
        if (info.getEcpm() == null) {
            return;
        }
        AdjustAdRevenue adRevenue = new AdjustAdRevenue(AdjustConfig.AD_REVENUE_APPLOVIN_MAX);
        adRevenue.setRevenue(info.getEcpm() * 0.001, info.getCurrency());
        adRevenue.setAdRevenueNetwork(info.getNetworkName());
        adRevenue.setAdRevenueUnit(info.getUnitId());
        adRevenue.setAdRevenuePlacement(info.getAdType().name());
        Adjust.trackAdRevenue(adRevenue);
    }

    public static void onEventIapRevenue(double revenue, String currency, String orderId) {
        String token = Util.getMetaData(META_PURCHASE_TOKEN);
        if (token == null || token.isEmpty()) {
            return;
        }
        AdjustEvent event = new AdjustEvent(token);
        event.setRevenue(revenue, currency);
        event.setOrderId(orderId);
        Adjust.trackEvent(event);
    }

    /** The event with each of the JSON's values as a partner parameter. */
    public static void trackWithPartnerParameters(String eventToken, JSONObject parameters) {
        AdjustEvent event = new AdjustEvent(eventToken);
        if (parameters != null) {
            Iterator<String> keys = parameters.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                event.addPartnerParameter(key, parameters.optString(key));
            }
        }
        Adjust.trackEvent(event);
    }
}
