/*
 * Connects AppLovin MAX to the ad layer. The init method stores the activity, registers for the
 * MAX-ready callback and starts MAX. onMaxInitialized then builds the banner and fullscreen
 * holders and starts their first loads. The inner Banner and Fullscreen classes listen to MAX,
 * convert each MaxAd through toInfo and report to DGAdHandler. Failed loads are retried with
 * growing delays, and fullscreen ads reload after each hide or failed show. Until MAX is up all
 * three holders are null, so show requests do nothing and readiness queries answer false.
 */
package com.melteno.tactic.owl.base;

import android.app.Activity;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.melteno.google_ad_manager.DGAdMediationManager;
import com.melteno.googlead.common.model.DGAdInfo;
import com.melteno.googlead.common.model.DGAdManager;
import com.melteno.googlead.common.model.DGAdMedian;
import com.melteno.googlead.common.model.DGAdPlatform;
import com.melteno.googlead.common.model.DGAdRemoteConfig;
import com.melteno.googlead.common.model.DGAdReward;
import com.melteno.googlead.common.model.DGAdType;
import com.melteno.googlead.common.model.DGPrivacySettings;
import com.melteno.googlead.common.model.DataTransferStation;
import com.melteno.googlead.common.utils.DGAdHandler;
import com.melteno.tactic.owl.base.common.DGAdLog;
import com.melteno.tactic.owl.base.util.DGAdUtils;
import com.melteno.tactic.owl.base.util.Supports;

import java.util.UUID;

/**
 * The MAX tactic: one banner, one interstitial and one rewarded ad, each loaded again after it
 * was shown. Unit ids are read through DGAdRemoteConfig under max_banner_unit_id,
 * max_interstitial_unit_id and max_rewarded_unit_id, falling back to the app's string
 * resources of the same names; a type without a unit id is not loaded. What DataTransferStation.contextData
 * recorded before MAX was up (disabled types, banner visible and position, paused) is applied
 * when it is. Every MAX callback reaches DGAdHandler's listeners as a DGAdInfo with median Max.
 */
public class OwlGopherTactic implements DGAdManager, Supports.Listener {
    private static final String SDK_NAME = "max";
    /**
     * The enum constant's name, used as the median string in load-start and load-failure reports.
     */
    private static final String MEDIAN = DGAdMedian.Max.name();
    private static final String KEY_BANNER_UNIT = "max_banner_unit_id";
    private static final String KEY_INTERSTITIAL_UNIT = "max_interstitial_unit_id";
    private static final String KEY_REWARDED_UNIT = "max_rewarded_unit_id";
    /**
     * Looked up in remote config with an empty default and handed to Supports.init once MAX is up.
     */
    private static final String KEY_AMAZON_APP_KEY = "amazon_app_key";
    /** Load retries wait 2, 4, 8 ... seconds, at most 64. */
    private static final int MAX_RETRY_SHIFT = 6;

    private Activity activity;
    /**
     * Set only by onMaxInitialized. Used here only to add detail to the not-ready log line in
     * showAd.
     */
    private boolean maxReady;
    private Banner banner;
    private Fullscreen interstitial;
    private Fullscreen rewarded;
    /**
     * Token of the last banner showAd. Banner events report it, so an event before any show
     * carries an empty token.
     */
    private String bannerToken = "";

    @Override
    public void init(Activity activity) {
        this.activity = activity;
        DGAdUtils.setContext(activity);
        // The listener must be in place before MAX reports that it is up.
        Supports.setListener(this);
        // Reported before initMAX, so listeners hear the start ahead of the completion sent from
        // onMaxInitialized.
        DGAdHandler.INSTANCE.onSdkInitStart(SDK_NAME);
        // initMAX hands its flag on to ApplovinHelper as disableAutoRetry.
        Supports.initMAX(activity, DGPrivacySettings.INSTANCE.isAgreeGDPR());
    }

    @Override
    public void onMaxInitialized(String countryCode) {
        DGAdLog.d("MAX initialized, country " + countryCode);
        maxReady = true;
        DGAdHandler.INSTANCE.onSdkInitComplete(SDK_NAME);
        // Receives an empty key when remote config has no amazon_app_key.
        Supports.init(activity, DGAdRemoteConfig.getInstance().getString(KEY_AMAZON_APP_KEY, ""));

        // The disabled flags and banner placement are read once here. Later banner shows read the
        // paused flag again.
        DataTransferStation.ContextData data = DataTransferStation.INSTANCE.getContextData();
        if (!data.getBannerDisabled()) {
            String unitId = unitId(KEY_BANNER_UNIT);
            if (unitId != null) {
                // The constructor adds the banner hidden with refresh stopped. It becomes visible
                // only when the saved state asks for it or a later showAd does.
                banner = new Banner(unitId, data.getBannerTop());
                banner.load();
                if (data.getBannerVisible()) {
                    banner.show();
                }
            }
        }
        if (!data.getInterstitialDisabled()) {
            // Null when the type is disabled or has no unit id. In that case showAd skips this
            // type and isAdReady answers false for it.
            interstitial = fullscreen(DGAdType.Interstitial, KEY_INTERSTITIAL_UNIT);
        }
        if (!data.getRewardedVideoDisabled()) {
            rewarded = fullscreen(DGAdType.RewardedVideo, KEY_REWARDED_UNIT);
        }
    }

    /**
     * Returns null without creating or loading anything when unitId finds no id; unitId has
     * already reported the exception.
     */
    private Fullscreen fullscreen(DGAdType type, String key) {
        String unitId = unitId(key);
        if (unitId == null) {
            return null;
        }
        Fullscreen ad = new Fullscreen(type, unitId);
        ad.load();
        return ad;
    }

    private String unitId(String key) {
        // getIdentifier returns 0 when the app defines no string of that name, and the fallback is
        // then empty.
        int res = activity.getResources().getIdentifier(key, "string", activity.getPackageName());
        String fallback = res != 0 ? activity.getString(res) : "";
        String unitId = DGAdRemoteConfig.getInstance().getString(key, fallback);
        // Both null and empty count as missing. For example, no remote value plus no resource
        // gives "", which is reported through onException and leaves that ad type unloaded.
        if (TextUtils.isEmpty(unitId)) {
            DGAdHandler.INSTANCE.onException("no unit id: " + key);
            return null;
        }
        return unitId;
    }

    @Override
    public void pause() {
        if (banner != null) {
            // Stops banner refresh without hiding the banner. Fullscreen ads are not touched.
            banner.view.stopAutoRefresh();
        }
    }

    @Override
    public void resume() {
        // Refresh restarts only for a visible banner, so a banner hidden while paused stays
        // stopped.
        if (banner != null && banner.view.getVisibility() == View.VISIBLE) {
            banner.view.startAutoRefresh();
        }
    }

    @Override
    public void showAd(String token, DGAdType adType, Long adPlatform) {
        if (adType == DGAdType.Banner) {
            // Stored before the null check, so a token set before MAX is up still labels the
            // banner's later events.
            bannerToken = token;
            if (banner != null) {
                banner.show();
            }
            return;
        }
        Fullscreen ad = fullscreen(adType);
        // A null grade applies only the platform filter. A show of an ad that is not ready is
        // logged and dropped, and no listener hears of it.
        if (ad == null || !ad.isReady(null, adPlatform)) {
            DGAdLog.d("showAd: " + adType + " not ready" + (maxReady ? "" : ", MAX not up"));
            return;
        }
        ad.show(token);
    }

    @Override
    public void setBannerPosition(boolean isTop) {
        if (banner != null) {
            banner.place(isTop);
        }
    }

    @Override
    public boolean isAdReady(DGAdType adType, Long adGrade, Long adPlatform) {
        if (adType == DGAdType.Banner) {
            // Readiness depends only on the last successful load, not on visibility. Loaded is
            // never cleared afterwards, even by a later failed load.
            return banner != null && matches(banner.loaded, adGrade, adPlatform);
        }
        Fullscreen ad = fullscreen(adType);
        return ad != null && ad.isReady(adGrade, adPlatform);
    }

    @Override
    public int countAd(DGAdType adType, Long adGrade, Long adPlatform) {
        // At most one ad per type is held, so the count is 0 or 1.
        return isAdReady(adType, adGrade, adPlatform) ? 1 : 0;
    }

    @Override
    public void disableAd(DGAdType adType) {
        if (adType == DGAdType.Banner) {
            if (banner != null) {
                // Nulling the field makes a pending banner retry find banner != this and stop.
                // Later banner calls then do nothing.
                banner.destroy();
                banner = null;
            }
        } else if (adType == DGAdType.Interstitial) {
            if (interstitial != null) {
                // destroy sets the destroyed flag, so a retry posted earlier finds load a no-op.
                interstitial.destroy();
                interstitial = null;
            }
        } else if (adType == DGAdType.RewardedVideo) {
            if (rewarded != null) {
                rewarded.destroy();
                rewarded = null;
            }
        }
    }

    @Override
    public void hideBanner() {
        if (banner != null) {
            banner.hide();
        }
    }

    /**
     * Maps only the two fullscreen types; any other type, including Banner, gives null.
     */
    private Fullscreen fullscreen(DGAdType adType) {
        if (adType == DGAdType.Interstitial) {
            return interstitial;
        } else if (adType == DGAdType.RewardedVideo) {
            return rewarded;
        }
        return null;
    }

    /** A loaded ad passes when its grade and platform bits are in the filters; null is no filter. */
    private static boolean matches(DGAdInfo info, Long adGrade, Long adPlatform) {
        if (info == null) {
            return false;
        }
        // Both filters are bit masks tested with AND. For example, filter 6 against grade value 2
        // gives 2, which is accepted; against value 1 it gives 0, which is rejected.
        if (adGrade != null && (adGrade & info.getAdGrade().getValue()) == 0L) {
            return false;
        }
        // A null platform filter accepts any platform.
        return adPlatform == null || (adPlatform & info.getPlatform().getValue()) != 0L;
    }

    private static DGAdInfo toInfo(DGAdType type, MaxAd ad, String token, String transactionId) {
        DGAdInfo info;
        // Without a MaxAd, only the requested type, the Unknown platform and the Max median are
        // filled. The token and transaction id are still set below.
        if (ad == null) {
            info = new DGAdInfo(type, DGAdPlatform.Unknown, DGAdMedian.Max);
        } else {
            // The type comes from the MaxAd through Supports. The type argument is used only when
            // ad is null.
            info = new DGAdInfo(Supports.getAdType(ad), Supports.getAdPlatform(ad), DGAdMedian.Max);
            info.setUnitId(ad.getAdUnitId());
            info.setNetworkName(ad.getNetworkName());
            info.setNetworkUnitId(ad.getNetworkPlacement());
            // MAX gives the revenue of one impression; eCPM is per thousand.
            info.setEcpm(ad.getRevenue() * 1000d);
            // Currency is fixed as USD. For example, revenue of 0.0025 for one impression gives an
            // eCPM of 2.5.
            info.setCurrency("USD");
            info.setAdGrade(Supports.getGrade(ad));
            info.setCreativeId(ad.getCreativeId());
            info.setAdReviewCreativeId(ad.getAdReviewCreativeId());
            info.setAdDspId(ad.getDspId());
            info.setAdDspName(ad.getDspName());
            // Null when MAX reports no waterfall. This test name is what the A/B-test listeners
            // read through onAdLoaded.
            info.setAdWaterfallTestName(ad.getWaterfall() != null ? ad.getWaterfall().getTestName() : null);
        }
        info.setToken(token);
        info.setTransactionId(transactionId);
        return info;
    }

    private static long retryDelay(int retries) {
        // The shift is clamped, for example: retries 5 gives 1000 << 5 = 32000 ms, while retries
        // 10 uses shift 6, giving 64000 ms.
        return 1000L << Math.min(retries, MAX_RETRY_SHIFT);
    }

    /** The MAX banner view, laid over the bottom or top of the activity's content. */
    private class Banner implements MaxAdViewAdListener, MaxAdRevenueListener {
        final MaxAdView view;
        DGAdInfo loaded;
        /**
         * Gets a new UUID on each successful load, and every later event of this banner reports
         * it.
         */
        String transactionId = "";
        /**
         * Counts failed loads in a row. Each failure raises it before computing the delay, and a
         * successful load resets it to zero.
         */
        int retries;

        Banner(String unitId, boolean top) {
            view = new MaxAdView(unitId, activity);
            view.setListener(this);
            view.setRevenueListener(this);
            view.setVisibility(View.GONE);
            // Hidden banners do not refresh.
            view.stopAutoRefresh();
            // FrameLayout params carry the gravity that place changes later. The size comes from
            // DGAdMediationManager.
            Point size = DGAdMediationManager.INSTANCE.getBannerSize(activity);
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(view, new FrameLayout.LayoutParams(size.x, size.y, gravity(top)));
        }

        private int gravity(boolean top) {
            return (top ? Gravity.TOP : Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL;
        }

        void place(boolean top) {
            // Reuses the params from the constructor and sets them again so the view is laid out
            // with the new gravity.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
            lp.gravity = gravity(top);
            view.setLayoutParams(lp);
        }

        void load() {
            DGAdHandler.INSTANCE.onAdStartLoad(DGAdType.Banner, MEDIAN);
            view.loadAd();
        }

        void show() {
            // Raises the banner above views added to the content after it.
            view.bringToFront();
            view.setVisibility(View.VISIBLE);
            // While the saved state is paused, the banner becomes visible without refreshing, and
            // resume starts refresh later.
            if (!DataTransferStation.INSTANCE.getContextData().getPaused()) {
                view.startAutoRefresh();
            }
        }

        void hide() {
            view.setVisibility(View.GONE);
            view.stopAutoRefresh();
        }

        void destroy() {
            hide();
            // getParent is null once the view is detached, so removal is skipped in that case.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            view.destroy();
        }

        private DGAdInfo info(MaxAd ad) {
            // Uses the last showAd token, which is shared across loads, together with the current
            // load's transaction id.
            return toInfo(DGAdType.Banner, ad, bannerToken, transactionId);
        }

        @Override
        public void onAdLoaded(MaxAd ad) {
            retries = 0;
            transactionId = UUID.randomUUID().toString();
            // Stored for isAdReady before listeners are told about the load.
            loaded = info(ad);
            DGAdHandler.INSTANCE.onAdLoaded(loaded);
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            DGAdHandler.INSTANCE.onAdLoadFailed(MEDIAN, error.getMessage());
            // The retry checks banner == this, so a banner destroyed by disableAd stops retrying.
            // Because retries is raised before the delay is computed, the first retry waits 2 s.
            DGAdHandler.INSTANCE.postInMain(() -> {
                if (banner == this) {
                    load();
                }
            }, retryDelay(++retries));
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            DGAdHandler.INSTANCE.onAdDisplayed(info(ad));
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            DGAdHandler.INSTANCE.onAdDisplayFailed(info(ad));
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            DGAdHandler.INSTANCE.onAdHidden(info(ad));
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            DGAdHandler.INSTANCE.onAdClicked(info(ad));
        }

        /**
         * Expand and collapse events are not forwarded to any listener.
         */
        @Override
        public void onAdExpanded(MaxAd ad) {
        }

        @Override
        public void onAdCollapsed(MaxAd ad) {
        }

        @Override
        public void onAdRevenuePaid(MaxAd ad) {
            // Revenue is reported with the banner's current token and transaction id.
            DGAdHandler.INSTANCE.onAdRevenuePaid(info(ad));
        }
    }

    /**
     * An interstitial or rewarded ad. Each loaded ad gets a transaction id, which its show keeps
     * together with the token of the showAd call.
     */
    private class Fullscreen implements MaxRewardedAdListener, MaxAdRevenueListener {
        final DGAdType type;
        final MaxInterstitialAd interstitialAd;
        /**
         * Exactly one of the two MAX objects is non-null, chosen by type in the constructor. Each
         * method branches on whether rewardedAd is null.
         */
        final MaxRewardedAd rewardedAd;
        DGAdInfo loaded;
        String transactionId = "";
        String showToken = "";
        /**
         * Captured at show time, so events after the show keep that show's token and transaction
         * id even after the reload in onAdHidden replaces transactionId.
         */
        String showTransactionId = "";
        int retries;
        /**
         * Set by destroy. It turns load into a no-op, including retries posted earlier.
         */
        boolean destroyed;

        Fullscreen(DGAdType type, String unitId) {
            this.type = type;
            if (type == DGAdType.RewardedVideo) {
                interstitialAd = null;
                rewardedAd = MaxRewardedAd.getInstance(unitId, activity);
                rewardedAd.setListener(this);
                rewardedAd.setRevenueListener(this);
            } else {
                rewardedAd = null;
                interstitialAd = new MaxInterstitialAd(unitId, activity);
                interstitialAd.setListener(this);
                interstitialAd.setRevenueListener(this);
            }
        }

        void load() {
            if (destroyed) {
                return;
            }
            // Cleared before loading, so isReady fails until onAdLoaded stores new info.
            loaded = null;
            DGAdHandler.INSTANCE.onAdStartLoad(type, MEDIAN);
            if (rewardedAd != null) {
                rewardedAd.loadAd();
            } else {
                interstitialAd.loadAd();
            }
        }

        boolean isReady(Long adGrade, Long adPlatform) {
            // Both MAX readiness and matching loaded info are required. Loaded is null while a
            // load is pending and after destroy.
            boolean ready = rewardedAd != null ? rewardedAd.isReady() : interstitialAd.isReady();
            return ready && matches(loaded, adGrade, adPlatform);
        }

        void show(String token) {
            showToken = token;
            // Copies the current load's id, because onAdHidden reloads and the next onAdLoaded
            // overwrites transactionId.
            showTransactionId = transactionId;
            if (rewardedAd != null) {
                rewardedAd.showAd();
            } else {
                interstitialAd.showAd();
            }
        }

        void destroy() {
            destroyed = true;
            loaded = null;
            if (rewardedAd != null) {
                rewardedAd.destroy();
            } else {
                interstitialAd.destroy();
            }
        }

        private DGAdInfo shown(MaxAd ad) {
            return toInfo(type, ad, showToken, showTransactionId);
        }

        @Override
        public void onAdLoaded(MaxAd ad) {
            retries = 0;
            transactionId = UUID.randomUUID().toString();
            // The token is empty in load reports; the showAd token appears only on events after a
            // show.
            loaded = toInfo(type, ad, "", transactionId);
            DGAdHandler.INSTANCE.onAdLoaded(loaded);
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            DGAdHandler.INSTANCE.onAdLoadFailed(MEDIAN, error.getMessage());
            // Unlike the banner retry, this one has no identity check and relies on the destroyed
            // flag inside load. For example, a third failure in a row waits 8 s.
            DGAdHandler.INSTANCE.postInMain(this::load, retryDelay(++retries));
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            DGAdHandler.INSTANCE.onAdDisplayed(shown(ad));
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            DGAdHandler.INSTANCE.onAdDisplayFailed(shown(ad));
            // Reloads at once without backoff, so a new ad is requested right after a failed show.
            load();
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            DGAdHandler.INSTANCE.onAdHidden(shown(ad));
            // The hidden event still reports the old show's ids through shown before the reload
            // begins.
            load();
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            DGAdHandler.INSTANCE.onAdClicked(shown(ad));
        }

        @Override
        public void onUserRewarded(MaxAd ad, MaxReward reward) {
            // Copies the reward label and amount from MAX and reports them with the token and
            // transaction id of the show that earned them.
            DGAdHandler.INSTANCE.onUserRewarded(shown(ad), new DGAdReward(reward.getLabel(), reward.getAmount()));
        }

        @Override
        public void onAdRevenuePaid(MaxAd ad) {
            // Revenue for fullscreen ads carries the show's ids, not those of a newer load.
            DGAdHandler.INSTANCE.onAdRevenuePaid(shown(ad));
        }
    }
}
