/*
 * Shared base for the Columbus adapters: it reports initialization as immediately successful and
 * exposes the Columbus SDK version to MAX.
 */
package com.melteno.columbusadapter.columbus;

import android.app.Activity;

import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.sdk.AppLovinSdk;
import com.melteno.googlead.common.utils.DGAdLog;
import com.zeus.gmc.sdk.mobileads.columbus.ad.AdGlobalSdk;

public abstract class MaxColumbusBasicAdapter extends MaxBasicAdapter {
    public MaxColumbusBasicAdapter(AppLovinSdk sdk) {
        super(sdk);
    }

    @Override
    public void initialize(MaxAdapterInitializationParameters parameters, Activity activity,
                           MaxAdapter.OnCompletionListener onCompletionListener) {
        // Success is reported synchronously without any SDK setup here, so MAX can move on to load
        // calls at once; the log line only runs afterwards.
        onCompletionListener.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, null);
        // Logs the id chosen by getUnitId, which prefers a custom "unitId" parameter.
        DGAdLog.INSTANCE.i("unitId", "initialize, unitId = " + getUnitId(parameters));

    }

    @Override
    public String getSdkVersion() {
        return AdGlobalSdk.getColumbusVersion();
    }
}
