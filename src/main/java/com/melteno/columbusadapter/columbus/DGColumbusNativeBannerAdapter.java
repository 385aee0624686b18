/*
 * An AppLovin MAX ad-view adapter for Columbus that serves only ad-view formats: loads and
 * teardown both go through a single DCBannerDelegate, while initialization and the SDK version are
 * inherited from MaxColumbusBasicAdapter.
 */
package com.melteno.columbusadapter.columbus;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.adapter.MaxAdViewAdapter;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.sdk.AppLovinSdk;
import com.melteno.columbusadapter.columbus.delegate.DCBannerDelegate;
import com.zeus.gmc.sdk.mobileads.columbus.ad.AdGlobalSdk;

public class DGColumbusNativeBannerAdapter extends MaxColumbusBasicAdapter implements MaxAdViewAdapter {

    private final DCBannerDelegate bannerDelegate = new DCBannerDelegate();


    public DGColumbusNativeBannerAdapter(AppLovinSdk sdk) {
        super(sdk);
    }


    @Override
    public void loadAdViewAd(MaxAdapterResponseParameters parameters, MaxAdFormat maxAdFormat, Activity activity, MaxAdViewAdapterListener listener) {
        bannerDelegate.loadAdViewAd(parameters, maxAdFormat, activity, listener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getAdapterVersion() {
        // Same scheme as the combined adapter: the Columbus SDK version followed by ".1".
        return AdGlobalSdk.getColumbusVersion() + ".1";
    }

    @Override
    public void onDestroy() {
        // Teardown goes to the same delegate that performed the loads.
        bannerDelegate.onDestroy();
    }


}
