/*
 * Singleton the game calls for ads. The activity, banner container and two listeners are stored by
 * setters. initAd registers the stored listeners with DGAdMediationManager and starts it. Each
 * show or readiness call after that is passed on with the matching ad type. The banner container's
 * visibility is changed through AppContext.run, and getAdHeight reads that same container's layout
 * height. The in-house interstitial goes through MeltenoGameShow, shown on the stored activity.
 */
package com.tinypiece.android.common.support;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanvavo.diguogameshow.MeltenoGameShow;
import com.lanvavo.diguogameshow.MeltenoGameShowDelegate;
import com.melteno.common.AppContext;
import com.melteno.google_ad_manager.DGAdMediationManager;
import com.melteno.googlead.common.listener.DGAdManagerListener;
import com.melteno.googlead.common.listener.DGAdRevenueListener;
import com.melteno.googlead.common.model.DGAdManager;
import com.melteno.googlead.common.model.DGAdSettings;
import com.melteno.googlead.common.model.DGAdType;
import com.melteno.googlead.common.model.DataTransferStation;

/**
 * What the game asks of ads: the banner in its container, interstitials, rewarded videos and the
 * in-house interstitial. Ad requests go to DGAdMediationManager; the source the game names is the
 * ad's token.
 */
public class ADSupport {
    /**
     * Single shared instance, so every field below is shared by all callers.
     */
    private static final ADSupport INSTANCE = new ADSupport();

    /**
     * Set by setContext or by initAd. showMeltenoInterstitial passes it on, so it is null until
     * one of those has run.
     */
    private Activity activity;
    private RelativeLayout bannerContentLayout;
    private DGAdRevenueListener adRevenueListener;
    private DGAdManagerListener adListener;

    public static ADSupport getInstance() {
        return INSTANCE;
    }

    public void setContext(Activity activity) {
        this.activity = activity;
    }

    public void setBannerContentLayout(RelativeLayout layout) {
        this.bannerContentLayout = layout;
    }

    public void setAdRevenueListener(DGAdRevenueListener listener) {
        this.adRevenueListener = listener;
    }

    public void setAdListener(DGAdManagerListener listener) {
        this.adListener = listener;
    }

    /** Registers the stored listeners, then starts the ad stack with the tactic. */
    public void initAd(Activity activity, DGAdManager adManager, DGAdSettings settings) {
        this.activity = activity;
        // Listeners are registered only here; a listener given to a setter after initAd is stored
        // but never added.
        if (adListener != null) {
            DGAdMediationManager.INSTANCE.addAdManagerListener(adListener);
        }
        if (adRevenueListener != null) {
            DGAdMediationManager.INSTANCE.addAdRevenueListener(adRevenueListener);
        }
        // The listeners are added before init is called.
        DGAdMediationManager.INSTANCE.init(activity, adManager, settings);
    }

    /** Shows the banner container and asks for a banner; nothing while banners are disabled. */
    public void showBanner(String name, boolean animated) {
        // Checked on every call, so while banners are disabled neither the container nor the
        // mediation manager is touched.
        if (DataTransferStation.INSTANCE.getContextData().getBannerDisabled()) {
            return;
        }
        setBannerVisible(true);
        DGAdMediationManager.INSTANCE.showAd(name, DGAdType.Banner, null);
    }

    public void hideBanner() {
        // Unlike showBanner, this does not check the disabled flag; it always hides the container
        // and tells the manager.
        setBannerVisible(false);
        DGAdMediationManager.INSTANCE.hideBanner();
    }

    private void setBannerVisible(final boolean visible) {
        // Copied to a local, so the lambda changes the container set at call time even if
        // setBannerContentLayout replaces it before the lambda runs.
        final RelativeLayout layout = bannerContentLayout;
        if (layout != null) {
            AppContext.run(() -> layout.setVisibility(visible ? View.VISIBLE : View.GONE));
        }
    }

    /** The banner's height in pixels while it is shown, else 0. */
    public int getAdHeight() {
        final RelativeLayout layout = bannerContentLayout;
        // Returns 0 if no container is set, it is not VISIBLE (INVISIBLE counts too), or it has no
        // layout params.
        if (layout == null || layout.getVisibility() != View.VISIBLE || layout.getLayoutParams() == null) {
            return 0;
        }
        // The raw params height is returned, so a container sized MATCH_PARENT gives -1 and
        // WRAP_CONTENT gives -2 rather than a pixel count.
        return layout.getLayoutParams().height;
    }

    public void showInterstitialAd(String source, String integrationPath) {
        // integrationPath is not passed on; only source goes to the manager.
        DGAdMediationManager.INSTANCE.showAd(source, DGAdType.Interstitial, null);
    }

    public boolean isGameInterstitialAdReady(String source) {
        // source is ignored, so the answer is for any interstitial.
        return DGAdMediationManager.INSTANCE.isAdReady(DGAdType.Interstitial);
    }

    /** An interstitial filled only by the networks whose bits are set in platforms. */
    public void showAdWithPlatforms(String source, String integrationPath, long platforms) {
        // platforms is a bitmask; for example 5 (binary 101) selects the networks on bits 0 and 2.
        DGAdMediationManager.INSTANCE.showAd(source, DGAdType.Interstitial, platforms);
    }

    public boolean isAdWithPlatformsReady(String source, long platforms) {
        // source is not passed on; only the platforms mask decides the answer.
        return DGAdMediationManager.INSTANCE.isAdReady(DGAdType.Interstitial, null, platforms);
    }

    public boolean isRewardVideoReady() {
        return DGAdMediationManager.INSTANCE.isAdReady(DGAdType.RewardedVideo);
    }

    public void showRewardVideo(String source) {
        DGAdMediationManager.INSTANCE.showAd(source, DGAdType.RewardedVideo, null);
    }

    public void loadMeltenoGameShow(MeltenoGameShowDelegate delegate) {
        // Only sets the delegate on MeltenoGameShow; the two methods below call MeltenoGameShow
        // directly and do not use this class's state.
        MeltenoGameShow.setDelegate(delegate);
    }

    public boolean hasMeltenoInterstitial() {
        return MeltenoGameShow.hasInterstitial();
    }

    public void showMeltenoInterstitial(String source) {
        MeltenoGameShow.showInterstitial(activity, source);
    }
}
