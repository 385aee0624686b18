package com.melteno.tactic.owl.base.util;

import com.melteno.googlead.common.model.DGAdGrade;
import com.melteno.googlead.common.model.DGAdRemoteConfig;
import com.melteno.googlead.common.model.DGAdType;

/**
 * Floor prices per thousand impressions (USD), per ad type and grade. Each can be set remotely
 * under the key ad_floor_{type}_{grade}, e.g. ad_floor_RewardedVideo_High. Low has no floor.
 */
public class DGAdConfig {
    private static final DGAdConfig INSTANCE = new DGAdConfig();

    private DGAdConfig() {
    }

    public static DGAdConfig getInstance() {
        return INSTANCE;
    }

    public double getFloorPrice(DGAdType type, DGAdGrade grade) {
        if (grade == DGAdGrade.Low) {
            return 0d;
        }
        String key = "ad_floor_" + type.name() + "_" + grade.name();
        return DGAdRemoteConfig.getInstance().getDouble(key, defaultFloor(type, grade));
    }

    private static double defaultFloor(DGAdType type, DGAdGrade grade) {
        boolean high = grade == DGAdGrade.High;
        switch (type) {
            case RewardedVideo:
                return high ? 15d : 6d;
            case Interstitial:
                return high ? 10d : 4d;
            case Banner:
                return high ? 0.5d : 0.15d;
            default:
                return high ? 1d : 0.3d;
        }
    }
}
