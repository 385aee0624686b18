// Stand-in for Google Mobile Ads SDK 23.5.0: com.google.android.gms.ads.initialization.InitializationStatus (no member is read).
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
