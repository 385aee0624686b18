/*
 * Connects the ad mediation manager's callbacks to FirstPartyData's trigger, and keeps super
 * properties in step on TA and UnityFirebase. initialize must run first: it initializes
 * FirstPartyData, sets sInitialized, registers the revenue, manager and AB-test listeners, seeds
 * cur_level and registers the default analytics service. Until then every other public entry point
 * returns early. Two maps pair start events with later ones to give durations in seconds: load
 * requests keyed by type and median, and shows keyed by transaction id. Only RewardedVideo and
 * Interstitial ads reach the trigger, but any ad with a token refreshes the scene property.
 */
package com.ixnotia.android;

import android.app.Application;
import android.text.TextUtils;

import com.cocos2d.melteno.template.UnityFirebase;
import com.melteno.analytics.thinkingdata.TALabel;
import com.melteno.common.AppContext;
import com.melteno.firstpartdata.FirstPartyData;
import com.melteno.firstpartdata.listener.AnalyticsService;
import com.melteno.firstpartdata.model.FirstPartyDataConfig;
import com.melteno.firstpartdata.model.Log;
import com.melteno.google_ad_manager.DGAdMediationManager;
import com.melteno.googlead.common.listener.DGAdManagerListener;
import com.melteno.googlead.common.listener.DGAdRevenueListener;
import com.melteno.googlead.common.model.DGAdInfo;
import com.melteno.googlead.common.model.DGAdReward;
import com.melteno.googlead.common.model.DGAdType;
import com.melteno.sdk.TA;
import com.unity.melteno.UnityGame;
import com.unity.melteno.UnitySta;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FirstPartyDataHelper {

    private static final String TAG = "FirstPartyDataHelper";
    /**
     * Keyed by transaction id. onAdDisplayed puts the show time and onAdHidden removes it to
     * measure how long the ad stayed open. A repeated display with the same id overwrites the
     * time, and an ad that is never hidden keeps its entry.
     */
    private final static Map<String, Long> adShowStartTimes = new ConcurrentHashMap<>();
    /**
     * Keyed by the ad type and median. A second request for the same type and median before it
     * loads overwrites the earlier start time. A failed load leaves its entry until the next request
     * replaces it.
     */
    private final static Map<String, Long> adLoadTimes = new ConcurrentHashMap<>();
    /**
     * Set to true only by initialize, after FirstPartyData.init returns, and never set back to
     * false.
     */
    private static Boolean sInitialized = false;

    private FirstPartyDataHelper() {
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    /**
     * Calls made before initialize are dropped, not queued, so the flag must be set again after
     * initialization.
     */
    public static void setIsLeopard(boolean isLeopard) {
        if (!isInitialized()) {
            return;
        }

        FirstPartyData.INSTANCE.setIsLeopard(isLeopard);
    }

    /**
     * The whole setup sits in one try, so any exception is only printed. If the failure comes
     * after FirstPartyData.init, sInitialized stays true and only the listeners registered so far
     * are active.
     */
    public static void initialize(Application application, String appKey) {
        try {
            long activationServerTime = UnitySta.getAppActivateTime();
            FirstPartyData.INSTANCE.init(application, new FirstPartyDataConfig(appKey, AppContext.getInstance().isDebug(), activationServerTime));

            // Set before any listener is added, so the isInitialized guards in the callbacks pass
            // from the first callback.
            sInitialized = true;

            //添加聚合diguo广告sdk收益监听
            DGAdMediationManager.INSTANCE.addAdRevenueListener(new DGAdRevenueListener() {

                @Override
                public void onAdRevenuePaid(DGAdInfo adInfo) {
                    if (!isInitialized()) {
                        return;
                    }

                    // Runs before the type filter, so revenue from any ad type that carries a
                    // token, banners included, still updates cur_scence.
                    updateScene(adInfo.getToken());
                    if (adInfo.getAdType() != DGAdType.RewardedVideo && adInfo.getAdType() != DGAdType.Interstitial) {
                        return;
                    }
                    // Null fields are replaced before the trigger call: strings become "", a null
                    // eCPM becomes 0, and median and grade stay null.
                    FirstPartyData.INSTANCE.getTrigger().onAdShow(
                            adInfo.getNetworkName() != null ? adInfo.getNetworkName() : "",
                            adInfo.getAdType().toString(),
                            adInfo.getUnitId() != null ? adInfo.getUnitId() : "",
                            adInfo.getEcpm() != null ? adInfo.getEcpm().doubleValue() : 0,
                            adInfo.getNetworkUnitId() != null ? adInfo.getNetworkUnitId() : "",
                            adInfo.getCurrency() != null ? adInfo.getCurrency() : "",
                            adInfo.getAdMedian() != null ? adInfo.getAdMedian().name() : null,
                            adInfo.getAdGrade() != null ? adInfo.getAdGrade().name() : null
                    );
                }
            });

            //第一次设置default关卡
            JSONObject superProperties = new JSONObject();
            // cur_level starts as the victory count and goes to both TA and UnityFirebase. A JSON
            // failure is only logged, and initialization goes on.
            try {
                //1. 当前进行到第几关
                superProperties.put("cur_level", UnityGame.getVictoryCount());
                TA.setSuperProperties(TALabel.FIRST_PARTY.toString(), superProperties);
                UnityFirebase.setSuperProperty(superProperties);
            } catch (JSONException e) {
                Log.INSTANCE.error(TAG + " first party onGameLevelDidChange Fail: " + e);
            }

            DGAdMediationManager.INSTANCE.addAdManagerListener(new DGAdManagerListener() {
                //SDK初始化
                @Override
                public void onSdkInitStart(String sdkName) {
                    if (!isInitialized()) {
                        return;
                    }

                    FirstPartyData.INSTANCE.getTrigger().onSdkInitStart(sdkName);
                }

                @Override
                public void onSdkInitComplete(String sdkName) {
                    if (!isInitialized()) {
                        return;
                    }

                    FirstPartyData.INSTANCE.getTrigger().onSdkInitComplete(sdkName);
                }

                //展示广告奖励
                @Override
                public void onUserRewarded(DGAdInfo adInfo, DGAdReward reward) {
                    if (!isInitialized()) {
                        return;
                    }

                    if (adInfo.getAdType() != DGAdType.RewardedVideo && adInfo.getAdType() != DGAdType.Interstitial) {
                        return;
                    }
                    // The argument order differs from onAdShow: the network unit id comes before
                    // the unit id.
                    FirstPartyData.INSTANCE.getTrigger().onAdReward(
                            adInfo.getNetworkName() != null ? adInfo.getNetworkName() : "",
                            adInfo.getAdType().toString(),
                            adInfo.getNetworkUnitId() != null ? adInfo.getNetworkUnitId() : "",
                            adInfo.getUnitId() != null ? adInfo.getUnitId() : ""
                    );
                }

                @Override
                public void onBidResponse(DGAdInfo adInfo) {

                }

                @Override
                public void onBidResponseFailure(DGAdInfo adInfo) {

                }

                @Override
                public void onAdStartLoad(DGAdType adType, String adMedian) {
                    if (!isInitialized()) {
                        return;
                    }

                    if (adType == DGAdType.RewardedVideo || adType == DGAdType.Interstitial) {
                        // This key must equal the type and getAdMedian().name() in onAdLoaded, or the
                        // load time is never reported.
                        adLoadTimes.put(adType + adMedian, System.currentTimeMillis());
                        // The median is passed as given and may be null. A null median also enters
                        // the key as the text "null".
                        FirstPartyData.INSTANCE.getTrigger().onAdRequest(adType.toString(), adMedian);
                    }
                }

                @Override
                public void onAdLoaded(DGAdInfo adInfo) {
                    if (!isInitialized()) {
                        return;
                    }

                    if (adInfo.getAdType() != DGAdType.RewardedVideo && adInfo.getAdType() != DGAdType.Interstitial) {
                        return;
                    }

                    // Without a median the lookup key can't be built, so nothing is reported for
                    // this load.
                    if (adInfo.getAdMedian() == null) {
                        return;
                    }

                    // remove, not get, so a second onAdLoaded without a new request finds no entry
                    // and reports nothing.
                    Long startTime = adLoadTimes.remove(adInfo.getAdType() + adInfo.getAdMedian().name());
                    if (startTime != null) {
                        // Milliseconds become seconds, for example a request at 1000 ms loaded at
                        // 3500 ms gives 2.5.
                        Float loadTime = (float) (System.currentTimeMillis() - startTime) / 1000;
                        Log.INSTANCE.info("Ad Median: " + adInfo.getAdMedian().name() + " loaded .Load time: " + loadTime);
                        FirstPartyData.INSTANCE.getTrigger().onAdLoad(
                                adInfo.getAdType().toString(),
                                adInfo.getAdMedian() != null ? adInfo.getAdMedian().name() : null,
                                adInfo.getAdGrade() != null ? adInfo.getAdGrade().name() : null,
                                loadTime.doubleValue());
                    }
                }

                @Override
                public void onAdLoadFailed(String adMedian, String error) {
                    if (!isInitialized()) {
                        return;
                    }

                    // A failure is only logged. No trigger event is sent and the adLoadTimes entry
                    // stays.
                    Log.INSTANCE.info("Ad Median: " + adMedian + " load failed .Reason: " + error);
                }

                @Override
                public void onAdDisplayed(DGAdInfo adInfo) {
                    if (adInfo.getAdType() != DGAdType.RewardedVideo && adInfo.getAdType() != DGAdType.Interstitial) {
                        return;
                    }
                    adShowStartTimes.put(adInfo.getTransactionId(), System.currentTimeMillis());

                    // Each display logs the whole map, including entries for ads not yet hidden.
                    Log.INSTANCE.info("Ad Show Start Time Map: " + adShowStartTimes.toString());
                }

                @Override
                public void onAdDisplayFailed(DGAdInfo adInfo) {

                }

                @Override
                public void onRewardedVideoStarted(DGAdInfo adInfo) {

                }

                @Override
                public void onRewardedVideoCompleted(DGAdInfo adInfo) {

                }

                @Override
                public void onAdClicked(DGAdInfo adInfo) {
                    if (!isInitialized()) {
                        return;
                    }

                    // As with revenue, the scene is updated for every ad type before the type
                    // filter.
                    updateScene(adInfo.getToken());
                    if (adInfo.getAdType() != DGAdType.RewardedVideo && adInfo.getAdType() != DGAdType.Interstitial) {
                        return;
                    }
                    FirstPartyData.INSTANCE.getTrigger().onAdClick(adInfo.getNetworkName() != null ? adInfo.getNetworkName() : "", adInfo.getAdType().toString(), adInfo.getNetworkUnitId() != null ? adInfo.getNetworkUnitId() : "", adInfo.getUnitId() != null ? adInfo.getUnitId() : "");
                }

                @Override
                public void onAdHidden(DGAdInfo adInfo) {
                    if (!isInitialized()) {
                        return;
                    }

                    updateScene(adInfo.getToken());
                    if (adInfo.getAdType() != DGAdType.RewardedVideo && adInfo.getAdType() != DGAdType.Interstitial) {
                        return;
                    }

                    // Pairs with the time stored by onAdDisplayed. If that display was not seen,
                    // no close event is sent. For example, shown at 10000 ms and hidden at 40500
                    // ms gives 30.5 seconds.
                    Long startTime = adShowStartTimes.remove(adInfo.getTransactionId());
                    if (startTime != null) {
                        Float closeTime = (float) (System.currentTimeMillis() - startTime) / 1000;
                        Log.INSTANCE.info("Ad TransactionId: " + adInfo.getTransactionId() + " closed .Ad duration: " + closeTime);
                        FirstPartyData.INSTANCE.getTrigger().onAdClose(
                                adInfo.getNetworkName() != null ? adInfo.getNetworkName() : "",
                                adInfo.getAdType().toString(),
                                adInfo.getNetworkUnitId() != null ? adInfo.getNetworkUnitId() : "",
                                adInfo.getUnitId() != null ? adInfo.getUnitId() : "",
                                closeTime);
                    }
                }
            });

            // Null info, banners and empty or missing test names are ignored. The test name goes
            // to max_group_fs for interstitials and max_group_rv for rewarded video, and other
            // types set nothing. It is sent to TA only, not to UnityFirebase.
            DGAdMediationManager.INSTANCE.addABTestListener(adInfo -> {
                if (adInfo == null) {
                    return;
                }

                if (adInfo.getAdType() == DGAdType.Banner || adInfo.getAdWaterfallTestName() == null || adInfo.getAdWaterfallTestName().isEmpty()) {
                    return;
                }
                try {
                    JSONObject superPropertiesABTest = new JSONObject();
                    if (adInfo.getAdType() == DGAdType.Interstitial) {
                        superPropertiesABTest.put("max_group_fs", adInfo.getAdWaterfallTestName());
                        TA.setSuperProperties(TALabel.FIRST_PARTY.toString(), superPropertiesABTest);
                    } else if (adInfo.getAdType() == DGAdType.RewardedVideo) {
                        superPropertiesABTest.put("max_group_rv", adInfo.getAdWaterfallTestName());
                        TA.setSuperProperties(TALabel.FIRST_PARTY.toString(), superPropertiesABTest);
                    }
                } catch (Exception exception) {
                    Log.INSTANCE.error(TAG + " maxABTest toJson fail");
                }
            });

            // Called last, after sInitialized is true, because addAnalyticsService ignores calls
            // made before that.
            addDefaultAnalyticsService();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The service is handed to FirstPartyData only after initialize; earlier calls are silently
     * dropped.
     */
    public static void addAnalyticsService(AnalyticsService analyticsService) {
        if (!isInitialized()) {
            return;
        }

        FirstPartyData.INSTANCE.addAnalyticsService(analyticsService);
    }

    /**
     * A null or empty token sends nothing. If building the JSON fails, the error is logged and the
     * object, possibly empty, is still sent to both TA and UnityFirebase.
     */
    private static void updateScene(String token) {
        if (!TextUtils.isEmpty(token)) {
            JSONObject superPropertiesScene = new JSONObject();
            try {
                //2.广告所在场景
                superPropertiesScene.put("cur_scence", UnitySta.getTokenId(token));
            } catch (Exception e) {
                Log.INSTANCE.info("ad show error: " + e);
            }
            TA.setSuperProperties(TALabel.FIRST_PARTY.toString(), superPropertiesScene);
            UnityFirebase.setSuperProperty(superPropertiesScene);
        }
    }

    /**
     * The default service sends each super property, user property and event to TA under the
     * FIRST_PARTY label and also to UnityFirebase, so both receive the same data.
     */
    private static void addDefaultAnalyticsService() {
        if (!isInitialized()) {
            return;
        }

        //添加Analytics
        try {
            FirstPartyDataHelper.addAnalyticsService(new AnalyticsService() {
                @Override
                public void setSuperProperties(JSONObject superProperties) {
                    TA.setSuperProperties(TALabel.FIRST_PARTY.toString(), superProperties);
                    UnityFirebase.setSuperProperty(superProperties);
                }

                @Override
                public void setUserProperties(JSONObject userProperties) {
                    TA.userSet(TALabel.FIRST_PARTY.toString(), userProperties);
                    UnityFirebase.setUserProperty(userProperties);
                }

                @Override
                public void logEvent(String eventName, JSONObject eventProperties) {
                    TA.track(TALabel.FIRST_PARTY.toString(), eventName, eventProperties);
                    UnityFirebase.track(eventName, eventProperties);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
