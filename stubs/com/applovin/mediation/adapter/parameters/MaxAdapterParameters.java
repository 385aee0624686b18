// Stand-in for the AppLovin MAX adapter API: what MAX hands an adapter with each call.
package com.applovin.mediation.adapter.parameters;

import android.os.Bundle;

public interface MaxAdapterParameters {
    String getAdUnitId();

    Bundle getCustomParameters();
}
