package com.melteno.googlead.common.model;

public enum DGAdType {
    Banner,
    Interstitial,
    RewardedVideo,
    Native,
    Unknown;

    /** Interstitial and rewarded ads cover the whole screen. */
    public boolean isFullScreenAd() {
        return this == Interstitial || this == RewardedVideo;
    }
}
