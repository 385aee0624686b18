// Stand-in for AppLovin MAX SDK 13.0.1: com.applovin.mediation.MaxReward (the reward of a rewarded ad).
package com.applovin.mediation;

public interface MaxReward {
    String getLabel();

    int getAmount();
}
