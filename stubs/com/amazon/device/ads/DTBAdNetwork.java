// Stand-in for Amazon Publisher Services (APS) 9.10.2: com.amazon.device.ads.DTBAdNetwork (mediation names; only MAX is used).
package com.amazon.device.ads;

public enum DTBAdNetwork {
    MAX
}
