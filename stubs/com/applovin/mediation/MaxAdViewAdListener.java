// Stand-in for AppLovin MAX SDK 13.0.1: com.applovin.mediation.MaxAdViewAdListener (banner callbacks).
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
