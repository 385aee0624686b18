// Stand-in for Amazon Publisher Services (APS) 9.10.2: com.amazon.device.ads.DTBAdNetworkInfo (the mediation APS runs under).
package com.amazon.device.ads;

public class DTBAdNetworkInfo {
    private final DTBAdNetwork network;

    public DTBAdNetworkInfo(DTBAdNetwork network) {
        this.network = network;
    }
}
