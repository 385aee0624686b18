// Stand-in for InMobi SDK 10.8.0: com.inmobi.unifiedId.InMobiUserDataModel (user data for the unified id).
package com.inmobi.unifiedId;

import java.util.HashMap;
import java.util.Map;

public class InMobiUserDataModel {
    private final Map<String, Object> extras;

    private InMobiUserDataModel(Map<String, Object> extras) {
        this.extras = extras;
    }

    public static class Builder {
        private Map<String, Object> extras = new HashMap<>();

        public Builder extras(Map<String, Object> extras) {
            this.extras = new HashMap<>(extras);
            return this;
        }

        public InMobiUserDataModel build() {
            return new InMobiUserDataModel(extras);
        }
    }
}
