// Stand-in for AppLovin MAX SDK 13.0.1: com.applovin.mediation.MaxRewardedAdListener (rewarded callbacks).
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);
}
