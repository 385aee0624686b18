// Stand-in for AppLovin MAX SDK 13.0.1: com.applovin.mediation.MaxAd (a loaded ad and its mediation data).
package com.applovin.mediation;

public interface MaxAd {
    MaxAdFormat getFormat();

    String getAdUnitId();

    String getNetworkName();

    String getNetworkPlacement();

    /** Revenue of one impression, in USD. */
    double getRevenue();

    String getCreativeId();

    String getAdReviewCreativeId();

    String getDspId();

    String getDspName();

    MaxAdWaterfallInfo getWaterfall();
}
