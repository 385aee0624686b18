// Stand-in for AppLovin MAX SDK 13.0.1: com.applovin.mediation.ads.MaxInterstitialAd (see FullscreenAd for what it answers).
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd extends FullscreenAd {
    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId, MaxAdFormat.INTERSTITIAL);
    }

    public void setListener(MaxAdListener listener) {
        listener(listener);
    }
}
