// Stand-in for the Adjust Android SDK v4 (com.adjust.sdk.Adjust). Nothing is sent: events, ad
// revenue, third-party sharing and session parameters are kept and printed. Attribution and adid
// are what the Adjust backend would answer after the first session; here they are whatever
// setAttribution (stand-in only) was given, which also fires the config's attribution listener.
package com.adjust.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Adjust {
    private static AdjustConfig sConfig;
    private static AdjustAttribution sAttribution;
    private static boolean sResumed;
    private static String sPushToken;
    private static final Map<String, String> sSessionCallbackParameters = new LinkedHashMap<>();
    private static final List<AdjustEvent> sEvents = new ArrayList<>();
    private static final List<AdjustAdRevenue> sAdRevenues = new ArrayList<>();
    private static final List<AdjustThirdPartySharing> sThirdPartySharings = new ArrayList<>();

    /**
     * Stored without the SDK's checks of app token and environment, and no first session is
     * started.
     */
    public static synchronized void onCreate(AdjustConfig config) {
        sConfig = config;
    }

    /**
     * Only a flag here; the SDK also resumes its session tracking and sends what it has queued.
     */
    public static synchronized void onResume() {
        sResumed = true;
    }

    public static synchronized void onPause() {
        sResumed = false;
    }

    public static synchronized AdjustAttribution getAttribution() {
        return sAttribution;
    }

    public static synchronized String getAdid() {
        return sAttribution == null ? null : sAttribution.adid;
    }

    /**
     * Kept only; the context is ignored and no token is sent.
     */
    public static synchronized void setPushToken(String token, Context context) {
        sPushToken = token;
    }

    public static synchronized void addSessionCallbackParameter(String key, String value) {
        sSessionCallbackParameters.put(key, value);
    }

    public static synchronized void removeSessionCallbackParameter(String key) {
        sSessionCallbackParameters.remove(key);
    }

    public static void trackEvent(AdjustEvent event) {
        synchronized (Adjust.class) {
            sEvents.add(event);
        }
        System.out.println("Adjust event " + event.eventToken + " revenue=" + event.revenue + " " + event.currency
                + " partner=" + event.partnerParameters);
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        synchronized (Adjust.class) {
            sAdRevenues.add(adRevenue);
        }
        System.out.println("Adjust ad revenue " + adRevenue.source + " " + adRevenue.revenue + " " + adRevenue.currency);
    }

    public static synchronized void trackThirdPartySharing(AdjustThirdPartySharing thirdPartySharing) {
        sThirdPartySharings.add(thirdPartySharing);
    }

    // ---------------------------------------------------------------- stand-in only

    /** What the backend answers: kept as the attribution and adid, and handed to the listener. */
    public static void setAttribution(AdjustAttribution attribution) {
        OnAttributionChangedListener listener;
        synchronized (Adjust.class) {
            sAttribution = attribution;
            listener = sConfig == null ? null : sConfig.onAttributionChangedListener;
        }
        if (listener != null) {
            listener.onAttributionChanged(attribution);
        }
    }

    public static synchronized AdjustConfig config() {
        return sConfig;
    }

    public static synchronized boolean isResumed() {
        return sResumed;
    }

    public static synchronized String pushToken() {
        return sPushToken;
    }

    public static synchronized Map<String, String> sessionCallbackParameters() {
        return new LinkedHashMap<>(sSessionCallbackParameters);
    }

    public static synchronized List<AdjustEvent> trackedEvents() {
        return new ArrayList<>(sEvents);
    }

    public static synchronized List<AdjustAdRevenue> trackedAdRevenues() {
        return new ArrayList<>(sAdRevenues);
    }

    public static synchronized List<AdjustThirdPartySharing> trackedThirdPartySharings() {
        return new ArrayList<>(sThirdPartySharings);
    }

    /** Forgets everything, as a fresh install would. */
    public static synchronized void reset() {
        sConfig = null;
        sAttribution = null;
        sResumed = false;
        sPushToken = null;
        sSessionCallbackParameters.clear();
        sEvents.clear();
        sAdRevenues.clear();
        sThirdPartySharings.clear();
    }
}
