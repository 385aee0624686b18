// Stand-in for InMobi SDK 10.8.0: com.inmobi.unifiedId.InMobiUnifiedIdService. Keeps the last pushed data.
package com.inmobi.unifiedId;

public class InMobiUnifiedIdService {
    private static InMobiUserDataModel userData;

    public static void push(InMobiUserDataModel data) {
        userData = data;
    }
}
