// Stand-in for AppLovin MAX SDK 13.0.1: com.applovin.mediation.MaxAdWaterfallInfo (the waterfall an ad came from).
package com.applovin.mediation;

public interface MaxAdWaterfallInfo {
    String getName();

    /** The A/B test group of the waterfall. */
    String getTestName();
}
