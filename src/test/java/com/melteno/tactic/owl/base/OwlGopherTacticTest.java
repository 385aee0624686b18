package com.melteno.tactic.owl.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.StandInFill;
import com.melteno.google_ad_manager.DGAdMediationManager;
import com.melteno.googlead.common.listener.DGAdExceptionHandler;
import com.melteno.googlead.common.listener.DGAdManagerListener;
import com.melteno.googlead.common.model.*;
import com.melteno.googlead.common.utils.DGAdHandler;
import com.melteno.tactic.owl.base.util.Supports;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The ad stack as ADSupport starts it: DGAdMediationManager.init with the MAX tactic. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OwlGopherTacticTest {
    private static int run;
    private final List<String> events = new ArrayList<>();
    private final List<DGAdInfo> infos = new ArrayList<>();
    private final List<String> infoEvents = new ArrayList<>();
    private final List<Exception> errors = new ArrayList<>();
    private final List<String> abGroups = new ArrayList<>();
    private Activity activity;
    private double floorOverride = -1;

    @Before
    public void setUp() throws Exception {
        // The manager and the handler are process-wide objects: start each test from scratch.
        for (String name : new String[]{"isInitialized", "adTactic"}) {
            Field f = DGAdMediationManager.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, name.equals("adTactic") ? null : false);
        }
        DGAdHandler.INSTANCE.getAdManagerListener().clear();
        DGAdHandler.INSTANCE.getAdRevenueListener().clear();
        DGAdHandler.INSTANCE.getAdABTestListener().clear();
        DataTransferStation.ContextData data = DataTransferStation.INSTANCE.getContextData();
        data.setBannerVisible(false);
        data.setBannerDisabled(false);
        data.setInterstitialDisabled(false);
        data.setRewardedVideoDisabled(false);
        data.setPaused(false);
        DataTransferStation.INSTANCE.setSettings(new DGAdSettingsBuilder().build());
        StandInFill.networkName = "AppLovin";
        StandInFill.revenue = null;
        int r = ++run;
        DGAdRemoteConfig.getInstance().setListener(new DGAdRemoteConfig.Listener() {
            public boolean getBoolForKey(String key, boolean d) { return d; }
            public int getIntForKey(String key, int d) { return d; }
            public double getDoubleForKey(String key, double d) {
                return key.equals("ad_floor_Interstitial_Middle") && floorOverride >= 0 ? floorOverride : d;
            }
            public String getStringForKey(String key, String d) {
                // The banner keeps the unit id of the app's resources.
                return key.endsWith("_unit_id") && !key.contains("banner") ? key + r : d;
            }
        });
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DGAdMediationManager.INSTANCE.setAdExceptionHandler(new DGAdExceptionHandler() {
            public void setExceptionCustomKey(String key, String value) { }
            public void onAdException(Exception e) { errors.add(e); }
        });
        DGAdMediationManager.INSTANCE.addAdManagerListener(new DGAdManagerListener() {
            public void onSdkInitStart(String s) { events.add("initStart:" + s); }
            public void onSdkInitComplete(String s) { events.add("initComplete:" + s); }
            public void onAdStartLoad(DGAdType t, String median) { events.add("startLoad:" + t + ":" + median); }
            public void onAdLoaded(DGAdInfo i) { add("loaded", i); }
            public void onAdLoadFailed(String m, String e) { events.add("loadFailed"); }
            public void onAdDisplayed(DGAdInfo i) { add("displayed", i); }
            public void onAdDisplayFailed(DGAdInfo i) { add("displayFailed", i); }
            public void onAdHidden(DGAdInfo i) { add("hidden", i); }
            public void onAdClicked(DGAdInfo i) { add("clicked", i); }
            public void onUserRewarded(DGAdInfo i, DGAdReward r) { add("rewarded", i); }
            public void onBidResponse(DGAdInfo i) { }
            public void onBidResponseFailure(DGAdInfo i) { }
            public void onRewardedVideoStarted(DGAdInfo i) { }
            public void onRewardedVideoCompleted(DGAdInfo i) { }
        });
        DGAdMediationManager.INSTANCE.addAdRevenueListener(i -> add("revenue", i));
        DGAdMediationManager.INSTANCE.addABTestListener(i -> abGroups.add(i.getAdType() + ":" + i.getAdWaterfallTestName()));
    }

    private void add(String event, DGAdInfo info) {
        events.add(event + ":" + info.getAdType());
        infoEvents.add(event + ":" + info.getAdType());
        infos.add(info);
    }

    private void init() {
        DGAdSettings settings = new DGAdSettingsBuilder().setCountryCode("US").isDebuggerEnabled(false).build();
        DGAdMediationManager.INSTANCE.init(activity, new OwlGopherTactic(), settings);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private DGAdInfo last(String event) {
        return infos.get(infoEvents.lastIndexOf(event));
    }

    private void clear() {
        events.clear();
        infos.clear();
        infoEvents.clear();
    }

    private MaxAdView bannerView() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof MaxAdView) return (MaxAdView) content.getChildAt(i);
        }
        return null;
    }

    @Test
    public void initStartsMaxAndLoadsEveryType() {
        init();
        assertEquals(List.of("initStart:max", "initComplete:max", "startLoad:Banner:Max",
                "startLoad:Interstitial:Max", "startLoad:RewardedVideo:Max",
                "loaded:Banner", "loaded:Interstitial", "loaded:RewardedVideo"), events);
        DGAdInfo rv = last("loaded:RewardedVideo");
        // The start-load median is the key first-party data matches the load with.
        assertEquals("Max", rv.getAdMedian().name());
        assertEquals("max_rewarded_unit_id" + run, rv.getUnitId());
        assertEquals(DGAdPlatform.AppLovin, rv.getPlatform());
        assertEquals(12.0, rv.getEcpm(), 1e-9);
        assertEquals("3f1c9a2b7d5e8a01", last("loaded:Banner").getUnitId());
        assertEquals(DGAdGrade.Middle, rv.getAdGrade());
        assertEquals("USD", rv.getCurrency());
        assertNotNull(rv.getTransactionId());
        assertTrue(abGroups.contains("RewardedVideo:Control"));
        assertTrue(DGAdMediationManager.INSTANCE.isAdReady(DGAdType.RewardedVideo, null, null));
        assertEquals(1, DGAdMediationManager.INSTANCE.countAd(DGAdType.Interstitial, null, null));
        // Every mediation helper was found and ran.
        assertTrue(errors.isEmpty());
    }

    @Test
    public void rewardedShowGivesDisplayedRewardRevenueHiddenThenReloads() {
        init();
        String tx = last("loaded:RewardedVideo").getTransactionId();
        clear();
        DGAdMediationManager.INSTANCE.showAd("{\"id\":3}", DGAdType.RewardedVideo, null);
        idle();
        assertEquals(List.of("displayed:RewardedVideo", "rewarded:RewardedVideo", "revenue:RewardedVideo",
                "hidden:RewardedVideo", "startLoad:RewardedVideo:Max", "loaded:RewardedVideo"), events);
        for (int i = 0; i < 4; i++) {
            assertEquals("{\"id\":3}", infos.get(i).getToken());
            assertEquals(tx, infos.get(i).getTransactionId());
        }
        assertNotEquals(tx, infos.get(4).getTransactionId());
    }

    @Test
    public void interstitialShowGivesNoReward() {
        init();
        clear();
        DGAdMediationManager.INSTANCE.showAd("inter", DGAdType.Interstitial, null);
        idle();
        assertEquals(List.of("displayed:Interstitial", "revenue:Interstitial", "hidden:Interstitial",
                "startLoad:Interstitial:Max", "loaded:Interstitial"), events);
    }

    @Test
    public void bannerShowsAndHides() {
        init();
        MaxAdView view = bannerView();
        assertEquals(View.GONE, view.getVisibility());
        clear();
        DGAdMediationManager.INSTANCE.showAd("banner", DGAdType.Banner, null);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(List.of("displayed:Banner", "revenue:Banner"), events);
        assertEquals("banner", infos.get(0).getToken());
        DGAdMediationManager.INSTANCE.hideBanner();
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void bannerDisabledBeforeInitStaysOff() {
        DGAdMediationManager.INSTANCE.disableAd(DGAdType.Banner);
        DGAdMediationManager.INSTANCE.showAd("banner", DGAdType.Banner, null);
        init();
        assertNull(bannerView());
        assertFalse(events.contains("startLoad:Banner:Max"));
        assertFalse(DGAdMediationManager.INSTANCE.isAdReady(DGAdType.Banner, null, null));
    }

    @Test
    public void admobFilterAlsoTakesGoogleAdManager() {
        StandInFill.networkName = "Google Ad Manager";
        init();
        assertEquals(DGAdPlatform.GoogleAdManager, last("loaded:Interstitial").getPlatform());
        long admob = DGAdPlatform.Admob.getValue();
        assertTrue(DGAdMediationManager.INSTANCE.isAdReady(DGAdType.Interstitial, null, admob));
        assertFalse(DGAdMediationManager.INSTANCE.isAdReady(DGAdType.Interstitial, null, DGAdPlatform.AppLovin.getValue()));
        assertFalse(DGAdMediationManager.INSTANCE.isAdReady(DGAdType.Interstitial, DGAdGrade.High.getValue(), admob));
        events.clear();
        DGAdMediationManager.INSTANCE.showAd("x", DGAdType.Interstitial, DGAdPlatform.AppLovin.getValue());
        idle();
        assertTrue(events.isEmpty());
    }

    @Test
    public void unknownNetworkIsReportedAndCountsAsAppLovin() {
        assertEquals(DGAdPlatform.AppLovin, Supports.getAdPlatform(ad(0, "Nowhere Ads")));
        assertEquals("unknown network:Nowhere Ads", errors.get(0).getMessage());
        assertEquals(DGAdPlatform.Admob, Supports.getAdPlatform(ad(0, "Google AdMob")));
    }

    @Test
    public void gradeFollowsTheFloors() {
        // Interstitial floors: High 10, Middle 4 per thousand.
        assertEquals(DGAdGrade.High, Supports.getGrade(ad(0.010, "AppLovin")));
        assertEquals(DGAdGrade.Middle, Supports.getGrade(ad(0.004, "AppLovin")));
        assertEquals(DGAdGrade.Low, Supports.getGrade(ad(0.0039, "AppLovin")));
        floorOverride = 5;
        assertEquals(DGAdGrade.Low, Supports.getGrade(ad(0.004, "AppLovin")));
        // A missing ad fails the state check, which is reported when the debugger is off.
        assertEquals(DGAdGrade.Low, Supports.getGrade(null));
        assertEquals(1, errors.size());
    }

    private static MaxAd ad(double revenue, String network) {
        return new MaxAd() {
            public MaxAdFormat getFormat() { return MaxAdFormat.INTERSTITIAL; }
            public String getAdUnitId() { return "u"; }
            public String getNetworkName() { return network; }
            public String getNetworkPlacement() { return "p"; }
            public double getRevenue() { return revenue; }
            public String getCreativeId() { return null; }
            public String getAdReviewCreativeId() { return null; }
            public String getDspId() { return null; }
            public String getDspName() { return null; }
            public MaxAdWaterfallInfo getWaterfall() { return null; }
        };
    }
}
