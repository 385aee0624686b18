// Not an SDK class: part of the AppLovin MAX stand-in. What MaxInterstitialAd and MaxRewardedAd share:
// loadAd answers loaded on the main thread (again with the same ad when one is loaded); showAd of a loaded ad answers displayed, then (rewarded
// only) the reward, the revenue and hidden, each as its own main-thread message.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxRewardedAdListener;

abstract class FullscreenAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final MaxAdFormat format;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd ad;
    private boolean destroyed;

    FullscreenAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    void listener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void loadAd() {
        if (destroyed) {
            return;
        }
        main.post(() -> {
            if (destroyed) {
                return;
            }
            if (ad == null) {
                ad = StandInFill.fill(adUnitId, format);
            }
            if (listener != null) {
                listener.onAdLoaded(ad);
            }
        });
    }

    public boolean isReady() {
        return ad != null && !destroyed;
    }

    public void showAd() {
        showAd(null);
    }

    public void showAd(String placement) {
        MaxAd shown = ad;
        ad = null;
        if (listener == null) {
            return;
        }
        if (shown == null || destroyed) {
            main.post(() -> listener.onAdDisplayFailed(shown, StandInFill.error(-24, "Ad not ready")));
            return;
        }
        main.post(() -> listener.onAdDisplayed(shown));
        if (format == MaxAdFormat.REWARDED && listener instanceof MaxRewardedAdListener) {
            main.post(() -> ((MaxRewardedAdListener) listener).onUserRewarded(shown, StandInFill.reward()));
        }
        main.post(() -> {
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(shown);
            }
        });
        main.post(() -> listener.onAdHidden(shown));
    }

    public void destroy() {
        destroyed = true;
        ad = null;
    }
}
