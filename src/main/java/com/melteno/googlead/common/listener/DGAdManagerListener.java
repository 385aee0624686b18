package com.melteno.googlead.common.listener;

import com.melteno.googlead.common.model.DGAdInfo;
import com.melteno.googlead.common.model.DGAdReward;
import com.melteno.googlead.common.model.DGAdType;

/**
 * Ad lifecycle callbacks. DGAdHandler calls every method on the main thread.
 */
public interface DGAdManagerListener {
    /** @param sdkName the mediation SDK being started, e.g. "max" */
    void onSdkInitStart(String sdkName);

    void onSdkInitComplete(String sdkName);

    /** @param adMedian the median name that the loaded ad's getAdMedian().name() gives */
    void onAdStartLoad(DGAdType adType, String adMedian);

    void onAdLoaded(DGAdInfo info);

    /** @param adMedian the median name; @param error the load error message */
    void onAdLoadFailed(String adMedian, String error);

    void onAdDisplayed(DGAdInfo info);

    void onAdDisplayFailed(DGAdInfo info);

    void onAdHidden(DGAdInfo info);

    void onAdClicked(DGAdInfo info);

    void onUserRewarded(DGAdInfo info, DGAdReward reward);

    void onBidResponse(DGAdInfo info);

    void onBidResponseFailure(DGAdInfo info);

    void onRewardedVideoStarted(DGAdInfo info);

    void onRewardedVideoCompleted(DGAdInfo info);
}
