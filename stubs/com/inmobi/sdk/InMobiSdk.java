// Stand-in for InMobi SDK 10.8.0: com.inmobi.sdk.InMobiSdk. MAX's InMobi adapter starts the SDK during
// MAX init, so the stand-in counts it as started.
package com.inmobi.sdk;

public class InMobiSdk {
    public static boolean isSDKInitialized() {
        return true;
    }
}
