// Stand-in for the Adjust Android SDK v4 (com.adjust.sdk.AdjustEvent).
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustEvent {
    public final String eventToken;
    public Double revenue;
    public String currency;
    public String orderId;
    public final Map<String, String> partnerParameters = new LinkedHashMap<>();

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Kept as given; the SDK drops null or empty keys and values.
     */
    public void addPartnerParameter(String key, String value) {
        partnerParameters.put(key, value);
    }
}
