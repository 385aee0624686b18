// Not an SDK class: part of the AppLovin MAX stand-in. What the stand-in's ads are filled with: the
// network and the revenue of one impression (null: a price per format). Tests may change them.
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;

public final class StandInFill {
    public static String networkName = "AppLovin";
    public static Double revenue = null;

    private static int creatives;

    private StandInFill() {
    }

    static MaxAd fill(String adUnitId, MaxAdFormat format) {
        // Revenue is a fixed price per format here unless tests set one, whereas MAX reports each
        // impression's value from the network that filled it.
        double price = revenue != null ? revenue
                : format == MaxAdFormat.REWARDED ? 0.012 : format == MaxAdFormat.INTERSTITIAL ? 0.008 : 0.0002;
        return new Ad(adUnitId, format, networkName, price, "creative-" + (++creatives));
    }

    static MaxReward reward() {
        return new MaxReward() {
            @Override
            public String getLabel() {
                // The reward is always one coin here, whereas MAX gives the reward set for the ad
                // unit.
                return "coins";
            }

            @Override
            public int getAmount() {
                return 1;
            }
        };
    }

    static MaxError error(int code, String message) {
        return new MaxError() {
            @Override
            public int getCode() {
                return code;
            }

            @Override
            public String getMessage() {
                return message;
            }
        };
    }

    private static final class Ad implements MaxAd, MaxAdWaterfallInfo {
        private final String adUnitId;
        private final MaxAdFormat format;
        private final String networkName;
        private final double revenue;
        private final String creativeId;

        Ad(String adUnitId, MaxAdFormat format, String networkName, double revenue, String creativeId) {
            this.adUnitId = adUnitId;
            this.format = format;
            this.networkName = networkName;
            this.revenue = revenue;
            this.creativeId = creativeId;
        }

        @Override public MaxAdFormat getFormat() { return format; }
        @Override public String getAdUnitId() { return adUnitId; }
        @Override public String getNetworkName() { return networkName; }
        @Override public String getNetworkPlacement() { return networkName.toLowerCase() + "-" + adUnitId; }
        @Override public double getRevenue() { return revenue; }
        @Override public String getCreativeId() { return creativeId; }
        @Override public String getAdReviewCreativeId() { return "review-" + creativeId; }
        @Override public String getDspId() { return null; }
        @Override public String getDspName() { return null; }
        /**
         * The waterfall name and test group are fixed here, whereas MAX reports those of the
         * waterfall that served the ad.
         */
        @Override public MaxAdWaterfallInfo getWaterfall() { return this; }
        @Override public String getName() { return "Default Waterfall"; }
        @Override public String getTestName() { return "Control"; }
    }
}
