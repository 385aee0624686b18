// Stand-in for AppLovin MAX SDK 13.0.1: com.applovin.mediation.MaxAdRevenueListener (paid impressions).
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
