package com.melteno.googlead.common.model;

import android.app.Activity;

/**
 * An ad tactic: loads and shows the ads of one mediation setup. DGAdMediationManager drives it.
 * Platform and grade filters are bit masks of DGAdPlatform.getValue() and DGAdGrade.getValue();
 * null means no filter.
 */
public interface DGAdManager {
    void init(Activity activity);

    void pause();

    void resume();

    void showAd(String token, DGAdType adType, Long adPlatform);

    void setBannerPosition(boolean isTop);

    boolean isAdReady(DGAdType adType, Long adGrade, Long adPlatform);

    int countAd(DGAdType adType, Long adGrade, Long adPlatform);

    void disableAd(DGAdType adType);

    void hideBanner();
}
