/*
 * Hosts the game on Android and connects its engine to native ads, billing, analytics, privacy
 * consent and cloud services. onCreate registers this activity as the listener for stats, cloud
 * and remote-config callbacks and adds a fixed-size banner container. It then calls initSdk, which
 * sets up ad support, the game-show component and billing in order. The ad mediation stack starts
 * only later, from onIP, once a country code is known. Ad, purchase, consent, cloud and
 * interstitial callbacks are sent to UnityMessenger and logged as analytics events. The shared
 * state is the country code, one-time initialization flags, and two flags that decide which
 * videoDismiss code the game receives.
 */
package com.ixnotia.android;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.thinkingdata.android.TDPresetProperties;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.cocos2d.melteno.template.DDJni;
import com.cocos2d.melteno.template.GameHandlerInterface;
import com.cocos2d.melteno.template.PubShareService;
import com.cocos2d.melteno.template.SHNotification;
import com.cocos2d.melteno.template.UnityFB;
import com.cocos2d.melteno.template.UnityFirebase;
import com.cocos2d.melteno.template.UnityShare;
import com.cocos2d.melteno.template.UnityShareCallback;
import com.cocos2d.melteno.template.Utils;
import com.lanvavo.diguogameshow.AppConfig;
import com.lanvavo.diguogameshow.MeltenoCloud;
import com.lanvavo.diguogameshow.MeltenoCloudListener;
import com.lanvavo.diguogameshow.MeltenoGameShow;
import com.lanvavo.diguogameshow.MeltenoGameShowDelegate;
import com.lanvavo.diguogameshow.MeltenoSta;
import com.lanvavo.diguogameshow.MeltenoStaListener;
import com.lanvavo.diguogameshow.FGAppItem;
import com.lanvavo.diguogameshow.FGHelper;
import com.lanvavo.diguogameshow.FGHelperDelegate;
import com.lanvavo.diguogameshow.FGOnDeviceIdsRead;
import com.melteno.analytics.thinkingdata.TALabel;
import com.melteno.analytics.thinkingdata.ThinkingData;
import com.melteno.analytics.thinkingdata.ThinkingDataConfig;
import com.melteno.analytics.thinkingdata.ThinkingDataListener;
import com.melteno.billing.UnityIap;
import com.melteno.common.AppContext;
import com.melteno.common.util.PrivacyUtil;
import com.melteno.common.util.Util;
import com.melteno.google_ad_manager.DGAdMediationManager;
import com.melteno.googlead.common.listener.DGAdExceptionHandler;
import com.melteno.googlead.common.listener.DGAdManagerListener;
import com.melteno.googlead.common.model.DGAdInfo;
import com.melteno.googlead.common.model.DGAdManager;
import com.melteno.googlead.common.model.DGAdRemoteConfig;
import com.melteno.googlead.common.model.DGAdReward;
import com.melteno.googlead.common.model.DGAdSettings;
import com.melteno.googlead.common.model.DGAdSettingsBuilder;
import com.melteno.googlead.common.model.DGAdType;
import com.melteno.googlead.common.utils.DGAdLog;
import com.melteno.privacy.DGAdConsentDialog;
import com.melteno.privacy.DgCMP;
import com.melteno.privacy.PrivacyManager;
import com.melteno.privacy.tools.DGPrivacyUtils;
import com.melteno.privacy.tools.DgPrivacySetting;
import com.melteno.sdk.TA;
import com.melteno.tactic.owl.base.OwlGopherTactic;
import com.melteno.unity.iap.IUnityPurchase;
import com.melteno.unity.iap.IUnitySkuDetails;
import com.melteno.unity.iap.UnityIapCallback;
import com.melteno.unityeventtracking.DGEventTracking;
import com.engin.UnityMessenger;
import com.tinypiece.android.common.support.ADSupport;
import com.tinypiece.android.common.support.UISupport;
import com.unity.melteno.Permissions;
import com.unity.melteno.RemoteConfig;
import com.unity.melteno.UnityAdjust;
import com.unity.melteno.UnitySta;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract because subclasses supply the host view hierarchy and the game's render thread. The
 * implemented listener interfaces let the SDKs registered in onCreate and initDcb call back into
 * this activity.
 */
public abstract class GameActivity extends Activity
        implements GameHandlerInterface,
        MeltenoStaListener,
        FGHelperDelegate,
        RemoteConfig.OnCompleteListener,
        MeltenoCloudListener {
    /**
     * Country code used for ad settings, DMA gathering and toolkit init. Only onIP sets it, from
     * the IP result or from FGHelper's fallback, so it is null until the first onIP call.
     */
    private String mCountryCode;
    /**
     * True while an interstitial stands in for a reward video. When an interstitial closes,
     * through either the mediation listener or dgGameDelegate, the flag is cleared and
     * videoDismiss(2) is sent. A rewarded video closing also clears it.
     */
    protected boolean willShowRewardInterstitial = false;

    /**
     * Set false when a rewarded video is displayed and true in onUserRewarded. onAdHidden reads it
     * to choose videoDismiss(1) or videoDismiss(0), then resets it.
     */
    private boolean mRewardedCompletedSuccess = false;

    /**
     * Guards initAd so repeated onIP calls start ads only once per activity instance.
     */
    private boolean mIsAdInitialized = false;

    /**
     * Per-instance guard for initSdk. A recreated activity has a fresh false flag, so it runs the
     * setup steps again.
     */
    private boolean mIsSdkInitialized = false;

    /**
     * Static, so it persists across activity instances in the same process. The app-config
     * listener body in initDcb therefore runs at most once per process, even if the listener fires
     * again or a new instance registers another one.
     */
    private static boolean s3Finished = false;

    /**
     * Must return the view that already holds the game. onCreate adds the banner host layout into
     * it and hands it to UISupport.
     */
    protected abstract ViewGroup getContentView();

    /**
     * Used by runOnGameThread so native callbacks can reach the game's render thread.
     */
    protected abstract void runOnRenderThread(Runnable action);

    /**
     * Banner container, created lazily by getBannerADLayout. onCreate's layout and ADSupport in
     * initAdSupport both receive this same instance.
     */
    private RelativeLayout mADContentLayout = null;

    /**
     * Constant. While it is true, onAdHidden sends videoDismiss(1) or videoDismiss(0) after every
     * rewarded video closes.
     */
    private static final boolean AD_VIDEO_LOADING_OFF = true;

    private static final String TAG = "GameActivity";

    private static final boolean EVENT_LOAD_BANNER = false;
    /**
     * onAdLoaded checks these before forwarding interstitial and rewarded-video loads to the game.
     */
    private static final boolean EVENT_LOAD_INTERSTITIAL = true;
    private static final boolean EVENT_LOAD_REWARDEDVIDEO = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Listeners are registered before initSdk and queryIP below, so callbacks such as onIP and
        // onComplete can reach this activity.
        Utils.setActivity(this);
        MeltenoSta.setListener(this);
        MeltenoCloud.setListener(this);
        RemoteConfig.setOnCompleteListener(this);

        // A full-size RelativeLayout inside the subclass's content view hosts the banner
        // container.
        ViewGroup.LayoutParams vlp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout layout = new RelativeLayout(this);
        layout.setLayoutParams(vlp);
        getContentView().addView(layout);

        // getBannerADLayout creates the container here. initAdSupport later gets the same cached
        // instance for ADSupport.
        layout.addView(getBannerADLayout());

        UISupport.getInstance().setMainView(getContentView());

        // 设置 GameHandler
        PubShareService.getInstance().setGameHandler(this);

        // Runs after the views exist, because initAdSupport passes ADSupport the banner container
        // built just above.
        initSdk();

        // 接入第一方数据平台
        float firstPartyRate = AppConfig.getGameFunctionSettingFloat("ta.first_party.rate", 100f);
        boolean firstPartyIsOn = AppConfig.getGameFunctionSettingBool("ta.first_party.is_on", true);
        String firstPartyCountries = AppConfig.getGameFunctionSettingString("ta.first_party.countries", "US");
        initFirstParty(getApplication(), firstPartyRate, firstPartyIsOn, firstPartyCountries);

        // The IP query answers through onIP, which finishes the setup that needs a country: ads,
        // DMA and toolkit.
        AppContext.crashlyticsLog("query ip ..");
        MeltenoSta.queryIP();

        // The banner starts hidden until showBanner is called.
        hideBanner();

        // 统一 share callback
        UnityShare.sUnityShareCallback = new UnityShareCallback() {
            @Override
            public void onUnityShareResult(boolean result) {
                UnityMessenger.onUnityShareResult(result);
            }
        };

        //第一方adjust 数据启动
        AdjustAttribution atb = Adjust.getAttribution();
        if (atb != null){
            TA.setAttribution(TALabel.DEFAULT.toString(), atb.adid, atb.network, atb.campaign, atb.adgroup, atb.creative, atb.trackerName, atb.clickLabel);
            JSONObject propertyJson = new JSONObject();
            try {
                propertyJson.put("adjust_id",atb.adid);
                propertyJson.put("tracker_name",atb.trackerName);
                propertyJson.put("network_name",atb.network);
                propertyJson.put("campaign_id",atb.campaign);
                TA.property(TALabel.FIRST_PARTY.toString(), propertyJson);
                UnityFirebase.property(propertyJson);
            } catch (JSONException e) {
                Log.e(TAG, "onAttributionChanged: "+ e);
            }
        }
    }

    /**
     * Converts 320x50 dp to pixels for the screen density, truncating to int. For example, at
     * density 2.0 the container is 640x100 px, and at 1.5 it is 480x75 px. Only the first call
     * creates the layout. Later calls return the cached one, so its size is fixed at first use.
     */
    private RelativeLayout getBannerADLayout() {
        if (mADContentLayout == null) {
            mADContentLayout = new RelativeLayout(this);
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320,
                    getResources().getDisplayMetrics());
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                    getResources().getDisplayMetrics());
            RelativeLayout.LayoutParams adlp = new RelativeLayout.LayoutParams(width, height);
            mADContentLayout.setLayoutParams(adlp);
        }
        return mADContentLayout;
    }

    public void hideSystemUI() {
        UISupport.getInstance().hideSystemUI();
    }

    public void hideBanner() {
        ADSupport.getInstance().hideBanner();
    }

    /**
     * Passes name and animated straight to ADSupport.
     */
    public void showBanner(String name, boolean animated) {
        ADSupport.getInstance().showBanner(name, animated);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Immersive mode is reapplied on start, on resume and when focus returns.
        hideSystemUI();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the app paused, pauses the game show and calls switchNotification(true). onResume
        // reverses each of these steps with the opposite value.
        Utils.setAppPaused(true);
        MeltenoGameShow.onPause();
        SHNotification.switchNotification(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.setAppPaused(false);
        hideSystemUI();
        MeltenoGameShow.onResume();
        SHNotification.switchNotification(false);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only gaining focus hides system UI again. Losing focus does nothing.
        if (hasFocus == true) {
            hideSystemUI();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // UnityFB sees the result before the superclass handler does.
        UnityFB.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showInterstitialAd(String source, String integrationPath) {
        // Interstitial and platform-ad calls forward to ADSupport, keeping the source, integration
        // path and tid arguments unchanged.
        ADSupport.getInstance().showInterstitialAd(source, integrationPath);
    }

    @Override
    public boolean isInterstitialAdReady(String source) {
        return ADSupport.getInstance().isGameInterstitialAdReady(source);
    }

    @Override
    public void showAdWithPlatforms(String source, String integrationPath, long tid) {
        ADSupport.getInstance().showAdWithPlatforms(source, integrationPath, tid);
    }

    @Override
    public boolean isAdWithPlatformsReady(String source, long tid) {
        return ADSupport.getInstance().isAdWithPlatformsReady(source, tid);
    }

    @Override
    public boolean isRewardVideoReady() {
        return ADSupport.getInstance().isRewardVideoReady();
    }

    @Override
    public void showRewardVideo(String source) {
        // Shows the reward video only when ADSupport reports it ready. Otherwise this method
        // returns without doing anything.
        if (ADSupport.getInstance().isRewardVideoReady()) {
            ADSupport.getInstance().showRewardVideo(source);
        }
    }

    @Override
    public void setWillShowRewardInterstitial(boolean willShow) {
        // Also cleared by the interstitial and rewarded-video close paths in the ad listener and
        // in dgGameDelegate.
        willShowRewardInterstitial = willShow;
    }

    /**
     * Empty, so an exit-confirm request has no effect in this activity.
     */
    @Override
    public void showExitConfirmDlg() {
    }

    @Override
    public void initSdk() {
        // Each step below is wrapped in trackSdk under the name given, and the steps are issued in
        // the order facebook, ad_support, dcb, iap.
        if (mIsSdkInitialized) return;
        mIsSdkInitialized = true;

        DGEventTracking.shared().trackSdk("facebook", () -> {
            UnityFB.getInstance().onCreate();
        });

        // 初始化需要持有 context 的 manager
        DGPrivacyUtils.setContext(this);

        // Must run before initDcb: ADSupport gets its context and banner layout here, before
        // loadMeltenoGameShow uses ADSupport.
        DGEventTracking.shared().trackSdk("ad_support", this::initAdSupport);

        // init dcb keep in order
        DGEventTracking.shared().trackSdk("dcb", this::initDcb);

        // Billing setup comes last. Its no-ad check can disable banner mediation right away.
        DGEventTracking.shared().trackSdk("iap", this::initIap);
    }

    /**
     * Gives ADSupport this activity, the shared banner container, the revenue callback and a
     * mediation listener. The listener turns ad events into UnityMessenger messages and analytics
     * events. For the displayed, hidden, clicked and rewarded events, it also builds a property
     * object with ad type, creative id and platform name.
     */
    private void initAdSupport() {
        ADSupport adSupport = ADSupport.getInstance();
        adSupport.setContext(this);
        adSupport.setBannerContentLayout(getBannerADLayout());
        adSupport.setAdRevenueListener(UnitySta::onRevenuePaid);
        adSupport.setAdListener(new DGAdManagerListener() {
            @Override
            public void onAdStartLoad(DGAdType adType, String adMedian) {
            }

            @Override
            public void onSdkInitStart(String sdkName) {
            }

            @Override
            public void onSdkInitComplete(String sdkName) {
            }

            @Override
            public void onAdLoaded(DGAdInfo info) {
                // Banner loads are not reported. Interstitial and rewarded loads are forwarded
                // with unit id and platform when their flags allow.
                if (info.getAdType() == DGAdType.Banner) {
                    // 广告Banner Report 因为太多了，所以屏蔽 Report
                } else if (info.getAdType() == DGAdType.Interstitial) {
                    if(EVENT_LOAD_INTERSTITIAL){
                        UnityMessenger.onInterstitialLoaded(info.getUnitId(), info.getPlatform().toString());
                    }
                } else if (info.getAdType() == DGAdType.RewardedVideo) {
                    if(EVENT_LOAD_REWARDEDVIDEO){
                        UnityMessenger.onRewardedVideoLoaded(info.getUnitId(), info.getPlatform().toString());
                    }
                }
            }

            @Override
            public void onAdLoadFailed(String adMedian, String error) {
            }

            @Override
            public void onAdDisplayFailed(DGAdInfo info) {
                // A rewarded video that fails to display goes through onAdHidden, so the game
                // still gets the dismissal messages and the close event is tracked.
                // videoDismiss(0) is sent unless a reward was recorded since the last reset.
                if (info.getAdType() == DGAdType.RewardedVideo) {
                    onAdHidden(info);
                }
            }

            @Override
            public void onAdDisplayed(DGAdInfo info) {
                // The impression is recorded for every ad type before the type-specific message is
                // sent.
                UnitySta.onAdImpressionEvent(info);

                if (info.getAdType() == DGAdType.Banner) {
                    UnityMessenger.onBannerShown(info.getToken(), info.getPlatform().toString());
                } else if (info.getAdType() == DGAdType.Interstitial) {
                    UnityMessenger.onInterstitialShown(info.getToken(), info.getPlatform().toString());
                } else if (info.getAdType() == DGAdType.RewardedVideo) {
                    // Resetting here means a video closed without a reward reports failure.
                    mRewardedCompletedSuccess = false;//广告开始播放会有loading,先标记是失败的，onUserRewarded会标记成功
                    UnityMessenger.onRewardedVideoShown(info.getToken(), info.getPlatform().toString());
                }

                JSONObject loggingProperty = new JSONObject();
                // If a put fails, the partly filled object is still passed to trackAdShow below.
                // The same holds for the hidden, clicked and rewarded events.
                try {
                    loggingProperty.put("ad_type", info.getAdType().name());
                    loggingProperty.put("ad_createId", info.getCreativeId());
                    loggingProperty.put("ad_platform", info.getPlatform().getName());
                } catch (JSONException e) {
                    Log.e(TAG, "onAdDisplayed: json create error");
                }
                DGEventTracking.shared().trackAdShow(loggingProperty);
            }

            // Example for a rewarded video: on display the flag becomes false; a reward sets it
            // true; on hide the game gets videoDismiss(1) and the flag returns to false. Without a
            // reward, the same path sends videoDismiss(0). An interstitial sends videoDismiss(2)
            // only if it was standing in for a reward video.
            @Override
            public void onAdHidden(DGAdInfo info) {
                UnitySta.onAdDidDismiss(info);

                // After a full-screen ad closes, system UI is hidden again.
                if (info.getAdType().isFullScreenAd()) {
                    hideSystemUI();
                }
                if (info.getAdType() == DGAdType.Interstitial) {
                    UnityMessenger.onInterstitialDismissed(info.getToken(), info.getPlatform().toString());
                    if (willShowRewardInterstitial) {
                        setWillShowRewardInterstitial(false);
                        UnityMessenger.videoDismiss(2);
                    }
                } else if (info.getAdType() == DGAdType.RewardedVideo) {
                    setWillShowRewardInterstitial(false);
                    UnityMessenger.onRewardedVideoDismissed(info.getToken(), info.getPlatform().toString());

                    if (AD_VIDEO_LOADING_OFF) {
                        if (mRewardedCompletedSuccess) {
                            // 激励视听播放结束即可判断是否成功获取广告，需要给U3D发送已关闭
                            UnityMessenger.videoDismiss(1);
                        } else {
                            UnityMessenger.videoDismiss(0);
                        }
                        // The reset keeps a reward from one video from counting for the next, even
                        // if that video's display callback is never seen.
                        mRewardedCompletedSuccess = false;
                    }
                }
                JSONObject loggingProperty = new JSONObject();
                try {
                    loggingProperty.put("ad_type", info.getAdType().name());
                    loggingProperty.put("ad_createId", info.getCreativeId());
                    loggingProperty.put("ad_platform", info.getPlatform().getName());
                } catch (JSONException e) {
                    Log.e(TAG, "onAdHidden: json create error");
                }
                DGEventTracking.shared().trackAdClosed(loggingProperty);
            }

            @Override
            public void onAdClicked(DGAdInfo info) {
                UnitySta.onAdDidClick(info);

                if (info.getAdType() == DGAdType.Banner) {
                    UnityMessenger.onBannerClicked(info.getToken(), info.getPlatform().toString());
                } else if (info.getAdType() == DGAdType.Interstitial) {
                    UnityMessenger.onInterstitialClicked(info.getToken(), info.getPlatform().toString());
                } else if (info.getAdType() == DGAdType.RewardedVideo) {
                    UnityMessenger.onRewardedVideoClicked(info.getToken(), info.getPlatform().toString());
                }
                JSONObject loggingProperty = new JSONObject();
                try {
                    loggingProperty.put("ad_type", info.getAdType().name());
                    loggingProperty.put("ad_createId", info.getCreativeId());
                    loggingProperty.put("ad_platform", info.getPlatform().getName());
                } catch (JSONException e) {
                    Log.e(TAG, "onAdClicked: json create error");
                }
                DGEventTracking.shared().trackAdClicked(loggingProperty);
            }

            @Override
            public void onBidResponse(DGAdInfo info) {
            }

            @Override
            public void onBidResponseFailure(DGAdInfo info) {
            }

            @Override
            public void onUserRewarded(DGAdInfo info, DGAdReward reward) {
                UnitySta.onAdRewarded(info);
                // onAdHidden reads this flag later to report success with videoDismiss(1).
                mRewardedCompletedSuccess = true;//获取广告成功
                // 加入回调广告id
                UnityMessenger.onRewardedVideoCompleted(info.getToken(), info.getPlatform().toString());

                JSONObject loggingProperty = new JSONObject();
                try {
                    loggingProperty.put("ad_type", info.getAdType().name());
                    loggingProperty.put("ad_createId", info.getCreativeId());
                    loggingProperty.put("ad_platform", info.getPlatform().getName());
                } catch (JSONException e) {
                    Log.e(TAG, "onUserRewarded: json create error");
                }
                DGEventTracking.shared().trackAdReward(loggingProperty);
            }

            @Override
            public void onRewardedVideoStarted(DGAdInfo info) {
            }

            @Override
            public void onRewardedVideoCompleted(DGAdInfo info) {
            }
        });
    }

    /**
     * Sets privacy debug from the test switch and starts loading game-show content through
     * ADSupport, which is why initAdSupport runs first. It then registers this activity as
     * FGHelper's delegate and requests the Google ad id. The rest of the setup runs inside that
     * request's callback.
     */
    private void initDcb(){

        DgPrivacySetting.INSTANCE.setDebug(DDJni.isTestOn(""));

        // 缓存插屏
        ADSupport.getInstance().loadMeltenoGameShow(dgGameDelegate);
        FGHelper.setDelegate(this);
        FGHelper.getGoogleAdId(this, new FGOnDeviceIdsRead() {

            @Override
            public void onGoogleAdIdRead(String adId) {
                // A null ad id is not stored, but the setup below still runs.
                if (adId != null) {
                    Utils.setPlayAdId(adId);
                }

                // firegapps start
                MeltenoGameShow.start();

                // add s3 listener
                AppConfig.setListener(result -> {
                    // With this check, privacy setup and its listener run only once per process,
                    // whatever the number of config results.
                    if (s3Finished) {
                        return;
                    }
                    s3Finished = true;
                    // pull s3 end
                    if (AppContext.getInstance().getAppConfig().isDebug()) {
                        com.melteno.common.Log.d("当前获取到的S3配置: " + AppConfig.getCache(GameActivity.this).toString());
                    }
                    // 获取 gdpr场景以及展示次数
                    final boolean gdprOn = AppConfig.getGameFunctionSetting(GameActivity.this, "ad_cmp_on", false);
                    final int times = (int) AppConfig.getGameFunctionSetting(GameActivity.this, "ad_cmp_continues_times", 0f);
                    // 开始初始化，重頭戲
                    runOnUiThread(() -> {
                        DGEventTracking.shared().trackSdk("privacy", () -> {
                            PrivacyManager.getInstance().initCMP(GameActivity.this, gdprOn, times);
                            // CMP display and the consent choice are tracked on the default
                            // analytics label. Errors while building or sending the event are
                            // swallowed, so the consent flow continues.
                            PrivacyManager.getInstance().setCMPListener(new DgCMP.CMPListener() {
                                @Override
                                public void onCMPShow(boolean isFirstShow ) {
                                    try{
                                        JSONObject propertyJson = new JSONObject();
                                        propertyJson.put("show_order", isFirstShow ?"first":"later");
                                        TA.track(TALabel.DEFAULT.toString(),"android_cmp_show",propertyJson);
                                    }catch(Exception e){
                                    }
                                }

                                @Override
                                public void onCMPDismiss(boolean isConsent) {
                                    try{
                                        JSONObject propertyJson = new JSONObject();
                                        propertyJson.put("android_cmp_choice", isConsent ?"consent":"notConsent");
                                        TA.track(TALabel.DEFAULT.toString(),"android_cmp_choice", propertyJson);
                                    }catch(Exception e){
                                    }
                                }
                            });
                        });
                    });
                });

                // 开始申请s3数据
                MeltenoGameShow.cacheAppConfig();
                // 设置客户端国家代码
                DGPrivacyUtils.setCountryCode(FGHelper.getCountryCode());

                /**
                 * firegapps配置 本地控制插屏开关
                 */
                if (AppConfig.getIsLocalCBInterstititial()) {
                    boolean localCBInterstitialEnable = Util.getMetaDataBoolean("com.melteno.dcb.interstitial.on", false);
                    if (localCBInterstitialEnable) {
                        AdjustAttribution atb = Adjust.getAttribution();
                        if (atb != null && atb.network != null) {
                            boolean isOrganic = UnityAdjust.isOrganic(atb);
                            if(!isOrganic){
                                MeltenoGameShow.cacheInterstitial();
                            }else if (DDJni.isTestOn("Non-Organic")) {
                                MeltenoGameShow.cacheInterstitial();
                            }else{
                                MeltenoGameShow.setInterstitialEnable(false);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Sets up billing with a callback that forwards setup, purchase, subscription and sku results
     * to the game and to stats.
     */
    private void initIap() {
        UnityIap.getInstance().getImpl().setup(this, new UnityIapCallback() {
            @Override
            public void onIapSetupDidFinish(boolean success) {
                UnityMessenger.onIabSetupFinished(success);
            }

            @Override
            public void onIapPurchaseDidStart(String sku, IUnitySkuDetails details) {
                UnitySta.onIapStartPurchase(sku, details);
            }

            @Override
            public void onIapPurchaseDidFinish(IUnityPurchase purchase, IUnitySkuDetails details) {
                // The no-ad check runs before the game hears of the purchase.
                onIabPurchaseFinished(purchase.getSku());
                // Without details, the purchase analytics event is skipped, but the game is still
                // told the purchase succeeded.
                if (details != null) {
                    UnitySta.onIapPurchaseEvent(purchase, details);
                }
                UnityMessenger.onProductPurchaseSucceeded(purchase.getOriginalJson());
            }

            @Override
            public void onIapPurchaseDidFail(String sku, IUnitySkuDetails details, String errorInfo) {
                UnitySta.onIabPurchaseFailed(sku, details, errorInfo);
                UnityMessenger.onProductPurchaseFailed(sku);
            }

            @Override
            public void onIapSubscriptionDidUpdate(IUnityPurchase[] purchases) {
                // Each purchase's original JSON is parsed, and entries that fail to parse are left
                // out, so the array can be shorter than purchases. A null array is passed to the
                // game as null.
                if(purchases != null){
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < purchases.length; i++) {
                        IUnityPurchase purchase = purchases[i];
                        try {
                            JSONObject object = new JSONObject(purchase.getOriginalJson());
                            array.put(object);
                        } catch (JSONException e) {
                        }
                    }
                    UnityMessenger.onSubscriptions(array);
                } else {
                    UnityMessenger.onSubscriptions(null);
                }
            }

            @Override
            public void onIapQuerySkuDetailDidSucceed(IUnitySkuDetails[] skuDetailsAll) {
                // Builds a sku-to-price object. A sku that appears twice keeps the later price,
                // because put overwrites.
                JSONObject object = new JSONObject();
                for (int i = 0; i != skuDetailsAll.length; i++) {
                    IUnitySkuDetails skuDetails = skuDetailsAll[i];
                    try {
                        object.put(skuDetails.getSku(), skuDetails.getPrice()); // 获取到的产品价格
                    } catch (JSONException e) {
                    }
                }
                UnityMessenger.onProductValidateSucceeded(object.toString());
            }

            @Override
            public void onIapQuerySkuDetailDidFail(String error) {
                // do nothing
            }

            @Override
            public void onIapPurchaseDidRevoke(IUnityPurchase revokePurchase) {
                // do nothing
            }
        });

        // If the no-ad state is already set at setup, banners are disabled in mediation.
        // onIabPurchaseFinished does the same after a later purchase.
        if (UnityIap.isIAPNoAD()) {
            DGAdMediationManager.INSTANCE.disableAd(DGAdType.Banner);
        }
    }

    /**
     * Called from onIP after mCountryCode is set, and runs once per instance. It points the ad
     * remote config at app config and routes ad exceptions to crash keys and exception recording.
     * It then builds settings with the country code and debug flag, starts ads through ADSupport
     * with the given manager, and routes consent-dialog events.
     */
    private void initAd(DGAdManager adManager) {
        if (mIsAdInitialized) return;
        mIsAdInitialized = true;

        DGAdRemoteConfig.getInstance().setListener(new DGAdRemoteConfig.Listener() {
            @Override
            public boolean getBoolForKey(String key, boolean defaultValue) {
                return AppConfig.getGameFunctionSettingBool(key, defaultValue);
            }

            @Override
            public int getIntForKey(String key, int defaultValue) {
                // App config stores numbers as floats. The int default is widened and the result
                // truncated, so a stored 3.7 returns 3.
                return (int) AppConfig.getGameFunctionSettingFloat(key, defaultValue);
            }

            @Override
            public double getDoubleForKey(String key, double defaultValue) {
                // The double default is narrowed to float, and the float result is widened back to
                // double.
                return AppConfig.getGameFunctionSettingFloat(key, (float) defaultValue);
            }

            @Override
            public String getStringForKey(String key, String defaultValue) {
                return AppConfig.getGameFunctionSettingString(key, defaultValue);
            }
        });

        DGAdMediationManager.INSTANCE.setAdExceptionHandler(new DGAdExceptionHandler() {
            @Override
            public void setExceptionCustomKey(String key, String value) {
                DGAdLog.INSTANCE.w("Ad", String.format("setExceptionCustomKey: %s %s", key, value));
                UnityFirebase.setCrashlyticsCustomKey(key, value);
            }

            @Override
            public void onAdException(Exception e) {
                DGAdLog.INSTANCE.e("Ad", String.format("onAdException: %s", e.getMessage()));
                UnityFirebase.recordException(e);
            }
        });

        // 初始化广告功能
        DGAdSettings config = new DGAdSettingsBuilder()
                .setCountryCode(mCountryCode)
                .isDebuggerEnabled(AppContext.getInstance().getAppConfig().isDebug())
                .build();
        ADSupport.getInstance().initAd(this, adManager, config);

        PrivacyManager.getInstance().setCMPConsentDialogListener(new DGAdConsentDialog.Listener() {
            @Override
            public void onClickUrl(DGAdConsentDialog.UrlType type) {
                // Every URL type in the consent dialog opens the same privacy policy.
                SpreadPrivacyPolicy.showPrivacyPolicy(GameActivity.this);
            }

            @Override
            public void onDismissWithConsent(boolean isConsent) {
                UnityMessenger.onConsentDismissWithResult(isConsent);
            }
        });
    }

    /**
     * Configures the first-party analytics instance from manifest meta-data, the daily open count,
     * the country code and the sample rate. Tracking then depends on the isOn callback below.
     * FirstPartyDataHelper is initialized with FGHelper's upper-cased country.
     */
    private static void initFirstParty(Application application, float rate, boolean isOn, String countries) {
        ThinkingDataConfig config = new ThinkingDataConfig();
        config.setAppId(Util.getMetaData("com.melteno.thinkingdata.firstparty.appid"))
                .setServerUrl(Util.getMetaData("com.melteno.thinkingdata.url"))
                .setBundleId(Util.getMetaData("com.melteno.thinkingdata.bundleid"))
                .setAppOpenTime(UnitySta.getAppOpenTimesDaily())
                .setCountryCode(UnitySta.getCountryCode().toUpperCase())
                .setRate(rate);
        ThinkingData.sharedInstance(TALabel.FIRST_PARTY).setLog(AppContext.getInstance().isEnableLog());
        ThinkingData.sharedInstance(TALabel.FIRST_PARTY).setDebug(AppContext.getInstance().isDebug());
        ThinkingData.sharedInstance(TALabel.FIRST_PARTY).init(config, new ThinkingDataListener() {
            @Override
            public boolean isOn() {
                boolean is_on = isOn;
                // Evaluated on every call, so a country that onIP sets later changes the result.
                // Examples: list "US" with country "de" gives off; list "US" with country "us"
                // gives on; an empty country gives on whatever the list holds, as long as isOn is
                // true.
                is_on = is_on && (TextUtils.isEmpty(UnitySta.getCountryCode()) || countries.toUpperCase().contains(UnitySta.getCountryCode().toUpperCase()));
                return is_on;
            }

            @Override
            public JSONObject onWillTrackEvent(String eventName, JSONObject properties) {
                // A null property object becomes an empty one, so tracked events always get an
                // object.
                if (properties == null){
                    properties = new JSONObject();
                }
                return properties;
            }

            @Override
            public void onLoggedIn(String uniqueId) {
            }

            @Override
            public void onLoggedOut() {
            }
        });

        // Sends install_time once as a first-party user property. If no preset properties are
        // available, nothing is sent.
        AppContext.async(() -> {
            TDPresetProperties presetProperties = ThinkingData.sharedInstance(TALabel.FIRST_PARTY).getPresetProperty();
            if (presetProperties != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("install_time", presetProperties.installTime);
                    TA.userSetOnce(TALabel.FIRST_PARTY.toString(), jsonObject);
                } catch (JSONException e) {
                    Log.e(TAG, "send user property install_time fail");
                }
            }
        });
        FirstPartyDataHelper.initialize(application, FGHelper.getCountryCode().toUpperCase());
    }

    // ************************************************* iap support **********************************************
    public void onIabPurchaseFinished(String sku) {
        // After a purchase, if the no-ad state is now set, the visible banner is hidden and
        // banners are disabled in mediation.
        if (UnityIap.isIAPNoAD()) {
            hideBanner();
            DGAdMediationManager.INSTANCE.disableAd(DGAdType.Banner);
        }
    }

    // ************************************************* dcb ext support **********************************************
    @Override
    public boolean hasMeltenoInterstitial() {
        // Both methods delegate to ADSupport's game-show interstitial.
        return ADSupport.getInstance().hasMeltenoInterstitial();
    }

    @Override
    public void showMeltenoInterstitial(final String source) {
        ADSupport.getInstance().showMeltenoInterstitial(source);
    }

    @Override
    public void onNetworkInfo(String info) {
        UnityMessenger.onNetworkInfo(info);
    }

    /**
     * Finishes country-dependent setup. A non-empty code is stored and pushed to stats, privacy
     * and both analytics labels as a super property. An empty code falls back to FGHelper's
     * country without those pushes. Auto tracking, the crash key, DMA gathering, ad init and
     * toolkit init then follow, all using mCountryCode.
     */
    @Override
    public void onIP(String raw, String countryCode, boolean success) {
        AppContext.crashlyticsLog("query ip status: %b country: %s", success, countryCode);
        // query ip success
        if (!TextUtils.isEmpty(countryCode)) {
            this.mCountryCode = countryCode;
            // 获取国家代码
            UnitySta.setCountryCode(countryCode);
            DGPrivacyUtils.setCountryCode(countryCode);
            JSONObject json = new JSONObject();
            try {
                json.put("country_code", countryCode);
            } catch (JSONException e) {
            }
            TA.setSuperProperties(TALabel.DEFAULT.toString(), json);
            TA.setSuperProperties(TALabel.FIRST_PARTY.toString(), json);
        } else {
            this.mCountryCode = FGHelper.getCountryCode(this);
        }

        TA.enableAutoTrack();
        TA.enableAutoTrack(TALabel.FIRST_PARTY.toString());

        AppContext.setExceptionCustomKey("country_code", this.mCountryCode);

        // The EEA check on the stored country decides the DMA flag given to UnityAdjust.
        UnityAdjust.gatherDMA(PrivacyUtil.isEEAUser(mCountryCode));// adjust DMA

        // initAd's guard makes repeated onIP calls start ads only once per instance. Toolkit init
        // below has no such guard here.
        DGEventTracking.shared().trackSdk("ad", () -> initAd(new OwlGopherTactic()));

        FirstPartyDataHelper.setIsLeopard(false);


        DGEventTracking.shared().trackSdk("toolkit", () -> ToolKitHelper.init(getApplication(), mCountryCode, true, true));

    }

    /**
     * Passed to loadMeltenoGameShow in initDcb. It forwards interstitial, start-interstitial,
     * stickee and more events to the game, and reports tracked clicks and impressions through
     * UnityAdjust. Some callbacks post to the UI thread first, while others call UnityMessenger on
     * whatever thread calls them.
     */
    private MeltenoGameShowDelegate dgGameDelegate = new MeltenoGameShowDelegate() {

        @Override
        public void didClickInterstitial(String mediationId, FGAppItem item) {
            UnityMessenger.interstitialDidClick(mediationId);

            // Only items with a non-empty tracker are reported. Click events use the click
            // template, and display events use the impression template, with the item's tracker
            // and creative, the package name and the ad kind.
            if (item != null && item.adjust_tracker != null && !item.adjust_tracker.isEmpty()) {
                String urlTemplate = "https://app.adjust.com/{tracker}?campaign={campaign_macro}&adgroup={adgroup}&creative={creative}&idfa={idfa}&idfv={idfv}&gps_adid={gaid}&android_id={andid}&fire_adid={fireadid}";
                UnityAdjust.adjustTrackUrl(urlTemplate, item.adjust_tracker, getPackageName(), "interstitial", item.adjust_creative);
            }
        }

        @Override
        public void didCloseInterstitial() {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    UnityMessenger.interstitialDidClose("");
                    if (willShowRewardInterstitial) {
                        setWillShowRewardInterstitial(false);
                        UnityMessenger.videoDismiss(2);
                    }
                }
            });
        }

        @Override
        public void didDisplayInterstitial(String mediationId, FGAppItem item) {
            UnityMessenger.interstitialDidShow(mediationId);

            if (item != null && item.adjust_tracker != null && !item.adjust_tracker.isEmpty()) {
                String urlTemplate = "https://view.adjust.com/impression/{tracker}?campaign={campaign_macro}&adgroup={adgroup}&creative={creative}&idfa={idfa}&idfv={idfv}&gps_adid={gaid}&android_id={andid}&fire_adid={fireadid}";
                UnityAdjust.adjustTrackUrl(urlTemplate, item.adjust_tracker, getPackageName(), "interstitial", item.adjust_creative);
            }
        }

        @Override
        public void didDisplayStartInterstitial(String mediationId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UnityMessenger.startInterstitialDidShow(mediationId);
                }
            });
        }

        @Override
        public void didClickStartInterstitial(String mediationId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UnityMessenger.startInterstitialDidClick(mediationId);
                }
            });
        }

        @Override
        public void didDisplayStickee(String mediationId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UnityMessenger.stickeeDidShow(mediationId);
                }
            });
        }

        @Override
        public void didClickStickee(String mediationId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UnityMessenger.stickeeDidClick(mediationId);
                }
            });
        }

        @Override
        public void didHideBanner(String space) {
            // 隐藏
        }

        @Override
        public void didDisplayBanner(String space, FGAppItem item) {

            if (item != null && item.adjust_tracker != null && !item.adjust_tracker.isEmpty()) {
                String urlTemplate = "https://view.adjust.com/impression/{tracker}?campaign={campaign_macro}&adgroup={adgroup}&creative={creative}&idfa={idfa}&idfv={idfv}&gps_adid={gaid}&android_id={andid}&fire_adid={fireadid}";
                UnityAdjust.adjustTrackUrl(urlTemplate, item.adjust_tracker, getPackageName(), "banner", item.adjust_creative);
            }
        }

        @Override
        public void didClickBanner(String space, FGAppItem item) {
            if (item != null && item.adjust_tracker != null && !item.adjust_tracker.isEmpty()) {
                String urlTemplate = "https://app.adjust.com/{tracker}?campaign={campaign_macro}&adgroup={adgroup}&creative={creative}&idfa={idfa}&idfv={idfv}&gps_adid={gaid}&android_id={andid}&fire_adid={fireadid}";
                UnityAdjust.adjustTrackUrl(urlTemplate, item.adjust_tracker, getPackageName(), "banner", item.adjust_creative);
            }
        }

        @Override
        public void didClickNative(String space) {

        }

        @Override
        public void didDisplayNative(String space) {

        }

        @Override
        public void didHideNative(String space) {

        }

        @Override
        public boolean shouldDisplayInterstitial() {
            // Interstitials are always allowed here. The decision is left to other checks.
            return true;
        }

        // Uses the same attribution rule as the local interstitial switch. Non-organic gives true;
        // organic gives true only under the Non-Organic test switch; unknown attribution or
        // network gives false.
        @Override
        public boolean shouldDisplayMore() {
            AdjustAttribution atb = Adjust.getAttribution();
            if (atb != null && atb.network != null) {
                if (!UnityAdjust.isOrganic(atb)) {
                    return true;
                }
                if (DDJni.isTestOn("Non-Organic")) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }

        @Override
        public void didRefreshMore(final long icons, final long scenes) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    UnityMessenger.moreDidRefresh(icons, scenes);
                }
            });

        }

        @Override
        public void didDisplayMore(final String mediationId) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    UnityMessenger.moreDidShow(mediationId);
                }
            });
        }
    };

    @Override
    public String getAdjustId() {
        // Returns an empty string instead of null while the id is not yet known.
        String adid = Adjust.getAdid();
        if (adid != null) {
            return adid;
        }
        return "";
    }

    @Override
    public void runOnGameThread(Runnable action) {
        // The game thread is the subclass's render thread.
        runOnRenderThread(action);
    }

    @Override
    public void onComplete(boolean success, boolean cached) {
        // The cached flag is ignored. Only success reaches the game, and it is logged only under
        // the test switch.
        UnityMessenger.onRemoteConfigSuccess(success);
        if (DDJni.isTestOn("")) {
            Log.w("FirebaseRemoteConfig", "firebase request: " + success);
        }
    }

    @Override
    public void onCloudAuth(String data) {
        // Cloud callbacks pass their data string to the game unchanged.
        UnityMessenger.onCloudAuth(data);
    }

    @Override
    public void onCloudPullData(String data) {
        UnityMessenger.onCloudPullData(data);
    }

    @Override
    public void onCloudPushData(String data) {
        UnityMessenger.onCloudPushData(data);
    }

    @Override
    public void onCloudPullDeviceData(String data) {
        UnityMessenger.onCloudPullDeviceData(data);
    }

    @Override
    public void onCloudPushDeviceData(String data) {
        UnityMessenger.onCloudPushDeviceData(data);
    }

    @Override
    public void onCloudDeleteAccount(String data) {
        UnityMessenger.onCloudDeleteAccount(data);
    }

    @Override
    public void onCloudCancelDeleteAccount(String data) {
        UnityMessenger.onCloudCancelDeleteAccount(data);
    }

    @Override
    public void onCloudGetAccountStatus(String data) {
        UnityMessenger.onCloudGetAccountStatus(data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the Permissions request code is handled. Results for other codes are ignored here.
        if (Permissions.REQUEST_CODE == requestCode) {
            Permissions.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
