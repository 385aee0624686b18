/*
 * Base for MAX adapters that decides which ad unit id a request should use.
 */
package com.melteno.columbusadapter.columbus;

import android.os.Bundle;

import com.applovin.mediation.adapter.parameters.MaxAdapterParameters;
import com.applovin.mediation.adapters.MediationAdapterBase;
import com.applovin.sdk.AppLovinSdk;

public abstract class MaxBasicAdapter extends MediationAdapterBase {

    public MaxBasicAdapter(AppLovinSdk sdk) {
        super(sdk);
    }


    /**
     * A "unitId" entry in the custom parameters overrides the MAX ad unit id; with no bundle, or
     * no such key, the ad unit id from the parameters is returned as is.
     */
    protected String getUnitId(MaxAdapterParameters parameters) {
        String unitId = parameters.getAdUnitId();
        Bundle bundle = parameters.getCustomParameters();
        if (bundle != null) {
            unitId = bundle.getString("unitId", unitId);
        }
        return unitId;
    }

}
