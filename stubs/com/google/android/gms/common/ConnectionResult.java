// Stand-in for Play services base: com.google.android.gms.common.ConnectionResult (the result codes used).
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
}
