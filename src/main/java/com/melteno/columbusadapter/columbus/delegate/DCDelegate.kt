/*
 * Base for the Columbus delegates: it resolves unit ids and has a no-op collectSignal, and
 * subclasses must release their resources in onDestroy.
 */
package com.melteno.columbusadapter.columbus.delegate

import android.app.Activity

import com.applovin.mediation.adapter.listeners.MaxSignalCollectionListener
import com.applovin.mediation.adapter.parameters.MaxAdapterParameters
import com.applovin.mediation.adapter.parameters.MaxAdapterSignalCollectionParameters

abstract class DCDelegate {

    protected fun getUnitId(parameters: MaxAdapterParameters): String {
        var slotId: String? = parameters.adUnitId
        val customParameters = parameters.customParameters
        if (customParameters != null) {
            // A "unitId" custom parameter overrides the ad unit id, so adUnitId "A" with custom
            // unitId "B" gives "B".
            slotId = customParameters.getString("unitId", slotId)
        }
        // Throws when both sources are null.
        return slotId!!
    }

    open fun collectSignal(
        maxAdapterSignalCollectionParameters: MaxAdapterSignalCollectionParameters,
        activity: Activity?,
        maxSignalCollectionListener: MaxSignalCollectionListener?
    ) {
    }

    abstract fun onDestroy()
}
