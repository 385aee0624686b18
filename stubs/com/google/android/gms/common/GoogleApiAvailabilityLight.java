// Stand-in for Play services base: com.google.android.gms.common.GoogleApiAvailabilityLight. Play services
// count as present and up to date.
package com.google.android.gms.common;

import android.content.Context;
import android.content.Intent;

public class GoogleApiAvailabilityLight {
    private static final GoogleApiAvailabilityLight INSTANCE = new GoogleApiAvailabilityLight();

    public static GoogleApiAvailabilityLight getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /** No resolution exists for the stand-in. */
    public Intent getErrorResolutionIntent(Context context, int errorCode, String trackingSource) {
        return null;
    }

    public String getErrorString(int errorCode) {
        return errorCode == ConnectionResult.SUCCESS ? "SUCCESS" : "SERVICE_VERSION_UPDATE_REQUIRED";
    }
}
