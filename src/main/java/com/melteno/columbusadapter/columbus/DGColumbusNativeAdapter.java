/*
 * Acts as an AppLovin MAX mediation adapter for Columbus that serves both ad-view (banner-style)
 * and native requests. Each load call is forwarded unchanged to a format-specific delegate held by
 * this instance. Initialization and the SDK version come from MaxColumbusBasicAdapter, so this
 * class only routes loads and teardown and reports its own adapter version.
 */
package com.melteno.columbusadapter.columbus;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.adapter.MaxAdViewAdapter;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.sdk.AppLovinSdk;
import com.melteno.columbusadapter.columbus.delegate.DCBannerDelegate;
import com.melteno.columbusadapter.columbus.delegate.DCNativeDelegate;
import com.zeus.gmc.sdk.mobileads.columbus.ad.AdGlobalSdk;

public class DGColumbusNativeAdapter extends MaxColumbusBasicAdapter implements MaxAdViewAdapter {

    /**
     * One delegate per format, created with the adapter and kept for its whole lifetime.
     */
    private final DCBannerDelegate bannerDelegate = new DCBannerDelegate();
    private final DCNativeDelegate nativeDelegate = new DCNativeDelegate();

    public DGColumbusNativeAdapter(AppLovinSdk sdk) {
        super(sdk);
    }


    @Override
    public void loadAdViewAd(MaxAdapterResponseParameters parameters, MaxAdFormat maxAdFormat, Activity activity, MaxAdViewAdapterListener listener) {
        bannerDelegate.loadAdViewAd(parameters, maxAdFormat, activity, listener);
    }

    @Override
    public void loadNativeAd(MaxAdapterResponseParameters parameters, Activity activity, MaxNativeAdAdapterListener listener) {
        nativeDelegate.loadNativeAd(parameters, activity, listener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getAdapterVersion() {
        return AdGlobalSdk.getColumbusVersion() + ".1";
    }

    @Override
    public void onDestroy() {
        // Teardown is passed to the banner delegate.
        bannerDelegate.onDestroy();
    }


}
