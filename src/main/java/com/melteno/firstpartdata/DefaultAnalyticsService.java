/*
 * Static entry points that fan analytics calls out to the AnalyticsService list held by
 * FirstPartyData. Each method returns silently until FirstPartyData is initialized, then builds a
 * JSONObject and passes it to each service in list order. Exceptions from parsing or from a
 * service are caught and printed, so callers never see them and services later in the list are
 * skipped.
 */
package com.melteno.firstpartdata;

import com.melteno.firstpartdata.listener.AnalyticsService;
import com.melteno.firstpartdata.model.Log;

import java.util.List;

import org.json.JSONObject;

public class DefaultAnalyticsService {
    public static void setSuperProperties(String propertiesString) {
        if (!FirstPartyData.INSTANCE.isInitialized()) {
            return;
        }
        try {
            // Malformed JSON throws here, before any service is called, and ends in the catch
            // block.
            JSONObject superProperties = new JSONObject(propertiesString);
            List<AnalyticsService> analyticsServices = FirstPartyData.INSTANCE.getAnalyticsServices();
            // With no services the call is logged as important and dropped.
            if (analyticsServices.isEmpty()) {
                Log.INSTANCE.important("No analytics service found");
                return;
            }
            for (AnalyticsService analyticsService : analyticsServices) {
                analyticsService.setSuperProperties(superProperties);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setUserProperties(String propertiesString) {
        if (!FirstPartyData.INSTANCE.isInitialized()) {
            return;
        }
        try {
            JSONObject userProperties = new JSONObject(propertiesString);
            List<AnalyticsService> analyticsServices = FirstPartyData.INSTANCE.getAnalyticsServices();
            if (analyticsServices.isEmpty()) {
                Log.INSTANCE.important("No analytics service found");
                return;
            }
            for (AnalyticsService analyticsService : analyticsServices) {
                analyticsService.setUserProperties(userProperties);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logEvent(String event, String propertiesString) {
        if (!FirstPartyData.INSTANCE.isInitialized()) {
            return;
        }
        try {
            JSONObject properties = new JSONObject(propertiesString);
            List<AnalyticsService> analyticsServices = FirstPartyData.INSTANCE.getAnalyticsServices();
            if (analyticsServices.isEmpty()) {
                Log.INSTANCE.important("No analytics service found");
                return;
            }
            for (AnalyticsService analyticsService : analyticsServices) {
                // Every service receives the same parsed JSONObject instance, so a service that
                // changes it affects the services after it.
                analyticsService.logEvent(event, properties);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackAdScene(String sceneName, String ad_format, boolean adFill) {
        if (!FirstPartyData.INSTANCE.isInitialized()) {
            return;
        }
        try {
            JSONObject data = new JSONObject();
            // The key is written exactly as "cur_scence" and reaches each service as a super
            // property.
            data.put("cur_scence", sceneName);
            List<AnalyticsService> analyticsServices = FirstPartyData.INSTANCE.getAnalyticsServices();
            // Unlike the other methods, an empty service list is not logged here, and the trigger
            // below still runs.
            for (AnalyticsService analyticsService : analyticsServices) {
                analyticsService.setSuperProperties(data);
            }
            // Fires after the scene is set on every service, so the super property is already in
            // place when the ad-ready trigger runs; an exception from a service skips this call.
            FirstPartyData.INSTANCE.getTrigger().onAdIsReady(ad_format, adFill);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
