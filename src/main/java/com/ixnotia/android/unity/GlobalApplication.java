/*
 * Wires the app's analytics, attribution, crash reporting, ad and purchase callbacks together when
 * the process starts. onCreate runs only in the main process and calls the init helpers in a fixed
 * order: the common context first, then Firebase, event tracking, the default TA, Adjust, the game
 * listeners, Google review and the ad-manager listener. Game, ad and purchase signals then fan out
 * from the UnityGame and UnitySta callbacks to TA, Firebase, Adjust, DGEventTracking and
 * ToolKitHelper. The start, success and failure purchase callbacks share two static fields, so all
 * three events of one purchase carry the same SKU and transaction id.
 */
package com.ixnotia.android.unity;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.cocos2d.melteno.template.UnityFirebase;
import com.cocos2d.melteno.template.Utils;
import com.lanvavo.diguogameshow.MeltenoGameShow;
import com.lanvavo.diguogameshow.MeltenoSta;
import com.melteno.analytics.firebase.AnalyticsFirebase;
import com.melteno.analytics.firebase.FirebaseImpl;
import com.melteno.analytics.firebase.FirebaseListener;
import com.melteno.analytics.thinkingdata.TALabel;
import com.melteno.analytics.thinkingdata.ThinkingData;
import com.melteno.analytics.thinkingdata.ThinkingDataConfig;
import com.melteno.analytics.thinkingdata.ThinkingDataImpl;
import com.melteno.analytics.thinkingdata.ThinkingDataListener;
import com.melteno.common.AppConfig;
import com.melteno.common.AppContext;
import com.melteno.common.DGLog;
import com.melteno.common.UserPrefs;
import com.melteno.common.handler.ExceptionHandler;
import com.melteno.common.util.AppUtil;
import com.melteno.common.util.Util;
import com.melteno.eventtracking.EventTrackingListener;
import com.melteno.google_ad_manager.DGAdMediationManager;
import com.melteno.googlead.common.listener.DGAdManagerListener;
import com.melteno.googlead.common.model.DGAdInfo;
import com.melteno.googlead.common.model.DGAdReward;
import com.melteno.googlead.common.model.DGAdType;
import com.melteno.googlereview.MeltenoReviewManager;
import com.melteno.sdk.TA;
import com.melteno.unity.iap.IUnityPurchase;
import com.melteno.unity.iap.IUnitySkuDetails;
import com.melteno.unityeventtracking.DGEventTracking;
import com.engin.UnityMessenger;
import com.ixnotia.android.ToolKitHelper;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.unity.melteno.UnityActivityLifecycleCallbacks;
import com.unity.melteno.UnityAdjust;
import com.unity.melteno.UnityGame;
import com.unity.melteno.UnitySta;

import java.math.BigDecimal;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the Application and as the UnitySta listener; it is registered as that listener in
 * onCreate, so the ad and IAP overrides below receive calls only after that step.
 */
public class GlobalApplication extends Application implements UnitySta.Listener {
    private static final String TAG = "GlobalApplication";

    /**
     * Meta-data keys read through Util.getMetaData when the default TA config is built in
     * initDefaultTA.
     */
    public static final String THINKING_DATA_SERVER_URL = "com.melteno.thinkingdata.url";
    public static final String THINKING_DATA_APP_ID = "com.melteno.thinkingdata.appid";
    public static final String THINKING_BUNDLE_ID = "com.melteno.thinkingdata.bundleid";
    public static final String THINKING_DATA_FIRST_PARTY_APP_ID = "com.melteno.thinkingdata.firstparty.appid";

    /**
     * Adjust meta-data keys: the token is required, and the secret id plus the four info values
     * are applied only when all five are present.
     */
    protected static final String Adjust_App_Token = "Adjust_App_Token";
    protected static final String Adjust_App_SecretId = "Adjust_App_SecretId";
    protected static final String Adjust_App_SecretInfo1 = "Adjust_App_SecretInfo1";
    protected static final String Adjust_App_SecretInfo2 = "Adjust_App_SecretInfo2";
    protected static final String Adjust_App_SecretInfo3 = "Adjust_App_SecretInfo3";
    protected static final String Adjust_App_SecretInfo4 = "Adjust_App_SecretInfo4";


    /**
     * Builds the AppConfig that names UnityPlayerActivity as the game activity, and routes the
     * common SDK's crash reporting into UnityFirebase Crashlytics calls. It must run first,
     * because later init steps read the log and debug flags from AppContext.getInstance().
     */
    private void initCommonSdk() {
        String gameActivityClassName = UnityPlayerActivity.class.getName();
        AppConfig config = new AppConfig(this, false, false, gameActivityClassName);
        config.setExceptionHandler(new ExceptionHandler() {
            @Override
            public void onException(Throwable throwable) {
                UnityFirebase.recordException(throwable);
            }

            @Override
            public void log(String msg) {
                UnityFirebase.crashlyticsLog(msg);
                // The Crashlytics breadcrumb is always recorded; the logcat copy is written only
                // when logging is enabled.
                if (AppContext.getInstance().isEnableLog()) {
                    Log.d("crashlyticsLog", msg);
                }
            }

            @Override
            public void setExceptionCustomKey(String customKey, String customValue) {
                com.melteno.common.Log.d("setExceptionCustomKey %s %s", customKey, customValue);
                UnityFirebase.setCrashlyticsCustomKey(customKey, customValue);
            }

            @Override
            public void setExceptionCustomKeys(Map<String, String> keys) {
                UnityFirebase.setCrashlyticsCustomKeys(keys);
            }
        });
        // AppContext receives the finished config only after the exception handler is attached, so
        // handler calls from that point on reach Firebase.
        AppContext.getInstance().onCreate(config);
    }

    /**
     * Forwards DGEventTracking events and super properties to UnityFirebase. Unset and clear only
     * log a warning, so keys added through onSetSuperProperty stay set on the Firebase side.
     */
    private void initEventTracking() {
        EventTrackingListener listener = new EventTrackingListener() {
            @Override
            public void onTrack(String eventName, @Nullable JSONObject jsonObject) {
                // A null payload and a payload that fails Bundle conversion both log the event
                // with null parameters, so the event itself is never dropped.
                if (jsonObject == null) {
                    UnityFirebase.logEvent(eventName, null);
                } else {
                    try {
                        UnityFirebase.logEvent(eventName, Util.jsonToBundle(jsonObject));
                    } catch (JSONException e) {
                        UnityFirebase.logEvent(eventName, null);
                    }
                }
            }

            @Override
            public void onSetSuperProperty(JSONObject jsonObject) {
                UnityFirebase.setSuperProperty(jsonObject);
            }

            @Override
            public void onUnsetSuperProperty(String[] keys) {
                DGLog.w(TAG, "onUnsetSuperProperty no support");
            }

            @Override
            public void onClearSuperProperty() {
                DGLog.w(TAG, "onClearSuperProperty no support");
            }

            @Override
            public String platformName() {
                return "firebase";
            }

        };
        // Game function settings decide whether tracking is enabled and at what rate, with
        // defaults of true and 100 when a setting is missing.
        boolean enable = com.lanvavo.diguogameshow.AppConfig.getGameFunctionSetting(this, "event_tracking_is_enable", true);
        // The float setting is cast to int, which truncates: a value of 37.9 becomes a rate of 37.
        int rate = (int) com.lanvavo.diguogameshow.AppConfig.getGameFunctionSetting(this, "event_tracking_rate", 100f);
        // The platform name handed to DGEventTracking comes from the listener itself, which is
        // "firebase".
        DGEventTracking.shared().init(this, enable, rate, listener.platformName(), listener);
    }

    /**
     * Builds the default TA config from meta-data and from UnitySta values, then sets the log and
     * debug flags before init so they apply from the first event.
     */
    private void initDefaultTA() {
        ThinkingDataConfig config = new ThinkingDataConfig();
        config.setAppId(Util.getMetaData(THINKING_DATA_APP_ID))
                .setServerUrl(Util.getMetaData(THINKING_DATA_SERVER_URL))
                .setBundleId(Util.getMetaData(THINKING_BUNDLE_ID))
                .setAppOpenTime(UnitySta.getAppOpenTimesDaily())
                .setCountryCode(UnitySta.getCountryCode())
                .setRate(com.lanvavo.diguogameshow.AppConfig.getTARate(AppContext.getContext()));
        ThinkingData.sharedInstance(TALabel.DEFAULT).setLog(AppContext.getInstance().isEnableLog());
        ThinkingData.sharedInstance(TALabel.DEFAULT).setDebug(AppContext.getInstance().isDebug());
        ThinkingData.sharedInstance(TALabel.DEFAULT).init(config, new ThinkingDataListener() {
            @Override
            public boolean isOn() {
                // If MeltenoGameShow is initialized, its switch decides. Otherwise the per-country
                // config decides. With no country known yet, TA defaults to on.
                if (MeltenoGameShow.isInited()) {
                    return MeltenoSta.isTAOn();
                } else {
                    String country = UnitySta.getCountryCode();
                    if (!TextUtils.isEmpty(country)) {
                        return com.lanvavo.diguogameshow.AppConfig.isTAOn(Utils.getContext(), country);
                    }
                }
                return true;
            }

            // The TA account id is mirrored into Adjust session callbacks, and it is removed on
            // logout so later Adjust sessions don't carry a stale id.
            @Override
            public void onLoggedIn(String accountId) {
                UnityAdjust.addSessionCallbackParameter("ta_account_id", accountId);
            }

            @Override
            public void onLoggedOut() {
                UnityAdjust.removeSessionCallbackParameter("ta_account_id");
            }

            // The only change made here is to swap a null payload for an empty object, which keeps
            // the @NonNull return contract.
            @NonNull
            @Override
            public JSONObject onWillTrackEvent(String eventName, JSONObject jsonObject) {
                if (jsonObject == null) {
                    jsonObject = new JSONObject();
                }
                return jsonObject;
            }
        });
    }

    /**
     * Sets the listener and the log flag before init(), and hands the FirebaseImpl to
     * UnityFirebase last. This happens before onCreate sets up event tracking, which forwards to
     * UnityFirebase.
     */
    private void initFirebase() {
        AnalyticsFirebase.getInstance().setListener(new FirebaseListener() {
            @NonNull
            @Override
            public JSONObject onWillTrackEvent(String event, JSONObject eventData) {
                // Null event data is replaced so that the revenue key can be added and a non-null
                // object is returned.
                if (eventData == null) {
                    eventData = new JSONObject();
                }
                // attach the accumulated ad revenue unless the event already carries one
                if (!eventData.has("revenue")) {
                    try {
                        eventData.put("revenue", UnitySta.getAdRevenue());
                    } catch (JSONException e) {
                        Log.e("AnalyticsFirebase", " revenue track fail: " + e);
                    }
                }
                return eventData;
            }

            @Override
            public void onGetTokenDidComplete(String token) {
                Adjust.setPushToken(token, AppContext.getContext());
                // The push token is already handed to Adjust before this call. An
                // UnsatisfiedLinkError from MeltenoGameShow is recorded instead of escaping the
                // callback.
                try {
                    MeltenoGameShow.pending("token", token);
                } catch (UnsatisfiedLinkError e) {
                    AppContext.recordException(e);
                }
            }
        });
        // Logging follows the common SDK flag, which initCommonSdk must already have set.
        AnalyticsFirebase.getInstance().setLog(AppContext.getInstance().isEnableLog());
        AnalyticsFirebase.getInstance().init();
        UnityFirebase.setImpl(new FirebaseImpl());
    }

    /**
     * Returns early when no token is present, so none of the following are set up: the Adjust
     * config, the attribution listener, the TA distinct id parameter and the pause/resume
     * callbacks.
     */
    private void initAdjust() {
        String appToken = Util.getMetaData(Adjust_App_Token);
        if (appToken == null || appToken.isEmpty()) return;

        AdjustConfig config = new AdjustConfig(this, appToken, AdjustConfig.ENVIRONMENT_PRODUCTION);
        if (AppContext.getInstance().isEnableLog()) {
            config.setLogLevel(LogLevel.VERBOSE);
        }
        // -1 marks a missing value. If the secret id is present but, say, info3 is missing,
        // setAppSecret is skipped and Adjust runs without an app secret.
        long secretId = Util.getMetaDataLong(Adjust_App_SecretId, -1);
        if (-1 != secretId) {
            long info1 = Util.getMetaDataLong(Adjust_App_SecretInfo1, -1);
            long info2 = Util.getMetaDataLong(Adjust_App_SecretInfo2, -1);
            long info3 = Util.getMetaDataLong(Adjust_App_SecretInfo3, -1);
            long info4 = Util.getMetaDataLong(Adjust_App_SecretInfo4, -1);
            if (-1 != info1 && -1 != info2 && -1 != info3 && -1 != info4)
                config.setAppSecret(secretId, info1, info2, info3, info4);
        }
        // Each attribution change fans out to Firebase, MeltenoGameShow, the Unity side, TA's
        // default label and the first-party TA and Firebase properties. Only after all of that
        // does it make the interstitial decision.
        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {
                UnityFirebase.setAttribution(attribution.adid
                        , attribution.network
                        , attribution.campaign
                        , attribution.adgroup
                        , attribution.creative
                        , attribution.trackerName
                        , attribution.clickLabel
                );
                MeltenoGameShow.pending("network", attribution.network);
                // Sends {"key":"attribution","data":...} to Unity. A JSON failure skips only this
                // message; the TA calls that follow still run.
                try {
                    JSONObject data = new JSONObject();
                    data.put("key", "attribution");
                    data.put("data", UnityAdjust.attrToJson(attribution));
                    UnityMessenger.onDataDidChange(data.toString());
                } catch (JSONException ignore) {
                }
                TA.setAttribution(TALabel.DEFAULT.toString()
                        , attribution.adid
                        , attribution.network
                        , attribution.campaign
                        , attribution.adgroup
                        , attribution.creative
                        , attribution.trackerName
                        , attribution.clickLabel
                );

                // Records four attribution fields as a first-party TA property and a Firebase
                // property. Both calls are inside the try, so a failed put skips both.
                JSONObject contextJo = new JSONObject();
                try {
                    contextJo.put("adjust_id", attribution.adid);
                    contextJo.put("tracker_name", attribution.trackerName);
                    contextJo.put("network_name", attribution.network);
                    contextJo.put("campaign_id", attribution.campaign);
                    TA.property(TALabel.FIRST_PARTY.toString(), contextJo);
                    UnityFirebase.property(contextJo);
                } catch (JSONException e) {
                    Log.e(TAG, "onAttributionChanged: " + e);
                }


                // Everything above runs on every attribution change. The interstitial decision
                // below needs MeltenoGameShow to be initialized.
                if (!MeltenoGameShow.isInited()) {
                    return;
                }

                // Acts only when the local interstitial setting and the meta-data flag are both
                // on. Non-organic installs cache an interstitial; organic installs cache one only
                // in debug builds and otherwise have interstitials disabled. If either flag is
                // off, nothing changes.
                if (com.lanvavo.diguogameshow.AppConfig.getIsLocalCBInterstititial()
                        && Util.getMetaDataBoolean("com.melteno.dcb.interstitial.on", false)) {
                    if (!UnityAdjust.isOrganic(attribution)) {
                        MeltenoGameShow.cacheInterstitial();
                    } else if (AppContext.getInstance().isDebug()) {
                        MeltenoGameShow.cacheInterstitial();
                    } else {
                        MeltenoGameShow.setInterstitialEnable(false);
                    }
                }
            }
        });
        // The attribution listener and app secret must already be on the config when
        // UnityAdjust.onCreate receives it.
        UnityAdjust.onCreate(this, config);

        /* UA关联：在上报 Adjust 主动获取 distinctId */
        String distinctId = TA.getDistinctId();
        // A null or empty TA distinct id adds no session parameter.
        if (!TextUtils.isEmpty(distinctId)) {
            UnityAdjust.addSessionCallbackParameter("ta_distinct_id", distinctId);
        }

        // Only pause and resume are overridden, so Adjust's session state follows each activity
        // moving to and from the foreground.
        registerActivityLifecycleCallbacks(new UnityActivityLifecycleCallbacks() {
            @Override
            public void onActivityPaused(Activity activity) {
                Adjust.onPause();
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Adjust.onResume();
            }
        });
    }

    /**
     * Turns game-side changes into Unity messages, TA and Firebase properties and ToolKitHelper
     * calls. A second listener maps the level lifecycle onto DGEventTracking.
     */
    private void initGameListener() {
        UnityGame.setListener(new UnityGame.Listener() {
            @Override
            public void onGameAccountDidChange(String accountId) {
                // Catching any Exception keeps a JSON failure from propagating back to the game
                // caller; the account change is then simply not sent to Unity.
                try {
                    JSONObject data = new JSONObject();
                    data.put("key", "account_id");
                    data.put("data", accountId);
                    UnityMessenger.onDataDidChange(data.toString());
                } catch (Exception ignore) {
                }
            }

            // user_level is written as a first-party TA user property, as a TA super property and
            // as a Firebase super property. ToolKitHelper is notified even when building the JSON
            // fails.
            @Override
            public void onUserLevelDidChange(int userLevel) {
                JSONObject contextJo = new JSONObject();
                try {
                    contextJo.put("user_level", userLevel);
                    TA.userSet(TALabel.FIRST_PARTY.toString(), contextJo);
                    TA.setSuperProperties(TALabel.FIRST_PARTY.toString(), contextJo);
                    UnityFirebase.setSuperProperty(contextJo);
                } catch (JSONException e) {
                    Log.e(TAG, " first party onUserLevelDidChange Fail: " + e);
                }
                ToolKitHelper.onUserLevelDidChange(userLevel);
            }

            @Override
            public void onGameEvent(String event, String msg) {
                if (AppContext.getInstance().isEnableLog()) {
                    Log.d("onGameEvent", event);
                }
                ToolKitHelper.onEvent(event);
            }

            // ToolKitHelper is notified first. triggerDrLevel is wrapped in a Throwable catch so
            // that a JSON or Adjust failure cannot escape into the game's level callback.
            @Override
            public void onGameLevelDidChange(int gameLevel) {
                ToolKitHelper.onGameLevelDidChange(gameLevel);
                JSONObject contextJo = new JSONObject();
                try {
                    contextJo.put("cur_level", gameLevel);
                    TA.setSuperProperties(TALabel.FIRST_PARTY.toString(), contextJo);
                    UnityFirebase.setSuperProperty(contextJo);
                } catch (JSONException e) {
                    Log.e(TAG, " first party onGameLevelDidChange Fail: " + e);
                }
                try {
                    triggerDrLevel(gameLevel);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });

        // Each of the four callbacks sends {"level": n} to the matching DGEventTracking method; if
        // the JSON can't be built, the event is dropped and an error is logged.
        UnityGame.listenerExs.addListener(new UnityGame.ListenerEx() {
            @Override
            public void onLevelStart(int level) {
                JSONObject props = new JSONObject();
                try {
                    props.put("level", level);
                    DGEventTracking.shared().trackGameLevelStarted(props);
                } catch (JSONException ex) {
                    Log.e(TAG, "onLevelStart: json create error");
                }
            }

            @Override
            public void onLevelComplete(int level) {
                JSONObject props = new JSONObject();
                try {
                    props.put("level", level);
                    DGEventTracking.shared().trackGameLevelCompleted(props);
                } catch (JSONException ex) {
                    Log.e(TAG, "onLevelComplete: json create error");
                }
            }

            @Override
            public void onLevelFail(int level) {
                JSONObject props = new JSONObject();
                try {
                    props.put("level", level);
                    DGEventTracking.shared().trackGameLevelFailed(props);
                } catch (JSONException ex) {
                    Log.e(TAG, "onLevelFail: json create error");
                }
            }

            @Override
            public void onLevelExit(int level) {
                JSONObject props = new JSONObject();
                try {
                    props.put("level", level);
                    DGEventTracking.shared().trackGameLevelQuit(props);
                } catch (JSONException ex) {
                    Log.e(TAG, "onLevelExit: json create error");
                }
            }
        });
    }

    /**
     * Only SDK init start and complete are tracked to TA, with flow_seq 1 and 2 so the pair can be
     * ordered. Revenue, impression and click are handled in the UnitySta overrides below.
     */
    private void addAdListener() {
        DGAdMediationManager.INSTANCE.addAdManagerListener(new DGAdManagerListener() {
            @Override
            public void onSdkInitStart(@NonNull String sdkName) {
                try {
                    TA.track(TALabel.DEFAULT.toString(), "sdk_init_start", new JSONObject().put("sdk_name", sdkName).put("flow_seq", 1));
                } catch (JSONException ignore) {
                }
            }

            @Override
            public void onSdkInitComplete(@NonNull String sdkName) {
                try {
                    TA.track(TALabel.DEFAULT.toString(), "sdk_init_complete", new JSONObject().put("sdk_name", sdkName).put("flow_seq", 2));
                } catch (JSONException ignore) {
                }
            }

            // The remaining ad callbacks are left empty.
            @Override
            public void onAdStartLoad(@NonNull DGAdType dgAdType, @NonNull String adMedian) {
            }

            @Override
            public void onAdLoaded(@NonNull DGAdInfo dgAdInfo) {
            }

            @Override
            public void onAdLoadFailed(@NonNull String adMedian, @NonNull String error) {
            }

            @Override
            public void onAdClicked(@NonNull DGAdInfo dgAdInfo) {
            }

            @Override
            public void onAdDisplayed(@NonNull DGAdInfo dgAdInfo) {
            }

            @Override
            public void onAdDisplayFailed(@NonNull DGAdInfo dgAdInfo) {
            }

            @Override
            public void onAdHidden(@NonNull DGAdInfo dgAdInfo) {
            }

            @Override
            public void onUserRewarded(@NonNull DGAdInfo dgAdInfo, @NonNull DGAdReward dgAdReward) {
            }

            @Override
            public void onBidResponse(@NonNull DGAdInfo dgAdInfo) {
            }

            @Override
            public void onBidResponseFailure(@NonNull DGAdInfo dgAdInfo) {
            }

            @Override
            public void onRewardedVideoStarted(@NonNull DGAdInfo dgAdInfo) {
            }

            @Override
            public void onRewardedVideoCompleted(@NonNull DGAdInfo dgAdInfo) {
            }
        });
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/ixnotia/android/unity/GlobalApplication;->onCreate()V");
        // The SafeDK hook runs before super.onCreate and before the process check, so it runs in
        // every process of the app.
        DexBridge.appClassOnCreateBefore(this);
        super.onCreate();
        String processName = AppUtil.getProcessName(this);
        // Secondary processes stop here after super.onCreate. An empty process name is treated as
        // the main process and carries on.
        if (!TextUtils.isEmpty(processName) && !getApplicationInfo().packageName.equals(processName)) {
            return;
        }

        // The common SDK goes first because the Firebase and tracking steps read its log flag.
        // Firebase sets the UnityFirebase implementation before event tracking starts forwarding
        // to it.
        initCommonSdk();
        initFirebase();
        initEventTracking();

        // Must precede TA init, because the TA isOn callback reads Utils.getContext() when
        // MeltenoGameShow isn't initialized.
        Utils.setContext(this);

        // The listener is set before onAppOpen so that app-open callbacks reach this object. Both
        // run before initDefaultTA reads the open-time and country values from UnitySta.
        UnitySta.setListener(this);
        UnitySta.onAppOpen();

        // TA setup is handed to trackSdk under "ta"; the TA implementation and revenue tracking
        // are set only after the default instance is initialized.
        DGEventTracking.shared().trackSdk("ta", () -> {
            initDefaultTA();
            TA.setImpl(new ThinkingDataImpl());
            TA.enableTrackRevenue(true);
        });
        // The "adjust" block is handed over after the "ta" block, and initAdjust reads
        // TA.getDistinctId for its session parameter.
        DGEventTracking.shared().trackSdk("adjust", this::initAdjust);
        initGameListener();
        // Google review show and load results are passed straight to UnityMessenger.
        DGEventTracking.shared().trackSdk("google_review", () -> {
            MeltenoReviewManager.INSTANCE.init(UnityMessenger::onGoogleReviewShowResult, UnityMessenger::onGoogleReviewLoadResult);
        });
        addAdListener();
    }

    /**
     * Reports one paid impression to Adjust (both as an event and as ad revenue), to Firebase as
     * an ad impression with a null last argument, and to ToolKitHelper. onRevenuePaid calls it for
     * every ad type.
     */
    private void onAdRevenue(DGAdInfo dgAdInfo) {
        UnityAdjust.onEventAdRevenue(dgAdInfo);
        UnityAdjust.trackAdRevenue(dgAdInfo);
        UnityFirebase.logAdImpressionEvent(dgAdInfo.getEcpm(),
                dgAdInfo.getCurrency(),
                dgAdInfo.getPlatform().getName(),
                dgAdInfo.getAdType().name(),
                dgAdInfo.getNetworkUnitId(),
                dgAdInfo.getAdMedian().name(),
                null);
        ToolKitHelper.onAdRevenue(dgAdInfo);
    }

    @Override
    public void onAdImpression(DGAdInfo dgAdInfo) {
        // Only full-screen ad types are tracked as TA impressions; other types are ignored here.
        if (dgAdInfo.getAdType().isFullScreenAd()) {
            TA.trackAdImpression(TALabel.DEFAULT.toString(), dgAdInfo.getTransactionId(),
                    dgAdInfo.getUnitId(),
                    dgAdInfo.getAdType().name(),
                    dgAdInfo.getPlatform().getName(),
                    dgAdInfo.getNetworkUnitId(),
                    dgAdInfo.getAdMedian().name(),
                    dgAdInfo.getToken(),
                    dgAdInfo.getCreativeId(),
                    dgAdInfo.getAdReviewCreativeId(),
                    dgAdInfo.getAdDspId(),
                    dgAdInfo.getAdDspName(),
                    dgAdInfo.getAdWaterfallTestName());
        }
    }

    /**
     * Clicks are tracked to TA and ToolKitHelper for every ad type, unlike impressions.
     */
    @Override
    public void onAdDidClick(DGAdInfo dgAdInfo) {
        TA.trackAdDidClick(TALabel.DEFAULT.toString(), dgAdInfo.getTransactionId(),
                dgAdInfo.getUnitId(),
                dgAdInfo.getAdType().name(),
                dgAdInfo.getPlatform().getName(),
                dgAdInfo.getNetworkUnitId(),
                dgAdInfo.getAdMedian().name(),
                dgAdInfo.getToken(),
                dgAdInfo.getCreativeId(),
                dgAdInfo.getAdReviewCreativeId(),
                dgAdInfo.getAdDspId(),
                dgAdInfo.getAdDspName(),
                dgAdInfo.getAdWaterfallTestName());
        ToolKitHelper.onAdDidClick(dgAdInfo);
    }

    @Override
    public void onAdDidDismiss(DGAdInfo dgAdInfo) {
        // 删除播放插屏/激励广告的属性
        if (dgAdInfo.getAdType().isFullScreenAd()) {
            TA.unsetSuperProperty("playing_ad_id");
        }
    }

    /**
     * Every paid impression goes through onAdRevenue, but TA revenue is tracked only for
     * Interstitial and RewardedVideo.
     */
    @Override
    public void onRevenuePaid(DGAdInfo dgAdInfo) {
        onAdRevenue(dgAdInfo);
        if (dgAdInfo.getAdType() == DGAdType.Interstitial || dgAdInfo.getAdType() == DGAdType.RewardedVideo) {
            TA.trackAdRevenue(TALabel.DEFAULT.toString(), dgAdInfo.getTransactionId(),
                    dgAdInfo.getUnitId(),
                    dgAdInfo.getAdType().name(),
                    dgAdInfo.getPlatform().getName(),
                    dgAdInfo.getNetworkUnitId(),
                    dgAdInfo.getEcpm(),
                    dgAdInfo.getAdMedian().name(),
                    dgAdInfo.getToken(),
                    dgAdInfo.getCreativeId(),
                    dgAdInfo.getAdReviewCreativeId(),
                    dgAdInfo.getAdDspId(),
                    dgAdInfo.getAdDspName(),
                    dgAdInfo.getAdWaterfallTestName());
        }
    }

    /**
     * Rewards are not tracked by this class.
     */
    @Override
    public void onAdRewarded(@NonNull DGAdInfo dgAdInfo) {
    }

    /**
     * Fires the Adjust event only when a level exceeds the highest one stored. With 5 stored,
     * level 6 tracks level_complete "6" and stores 6, while a repeat of 6 or a level of 4 does
     * nothing. The value is stored after tracking, so a throw from the put leaves the stored level
     * unchanged.
     */
    private static void triggerDrLevel(int inLevel) throws JSONException {
        if (inLevel > UserPrefs.getIntegerForKey("level_complete", 0)) {
            JSONObject extra = new JSONObject();
            extra.put("level_complete", String.valueOf(inLevel));
            UnityAdjust.trackWithPartnerParameters("b8vonv", extra);
            UserPrefs.setIntegerForKey("level_complete", inLevel);
        }
    }

    /**
     * Holds the in-flight purchase shared by the three IAP callbacks. Because the fields are
     * static, only one purchase is tracked at a time, and a new start overwrites the previous one.
     */
    static String sPurchasingSku;
    static String sPurchasingTransactionId;

    @Override
    public void onIapStartPurchase(String productId, IUnitySkuDetails skuDetail) {
        sPurchasingSku = productId;
        // The transaction id is a random UUID followed by the product id, for example
        // "<uuid>-coins_100", so it stays unique across repeated purchases of one SKU.
        sPurchasingTransactionId = UUID.randomUUID().toString() + "-" + productId;
        // The TA recharge event is sent only when TA is on for the default label;
        // DGEventTracking's start event is always sent.
        if (TA.isOn(TALabel.DEFAULT.toString())) {
            JSONObject properties = new JSONObject();
            // is_first_pay defaults to true until onIapPurchased clears it after the first
            // successful purchase.
            boolean isFirstPay = UserPrefs.getBoolForKey("is_first_pay", true);
            try {
                properties.put("pay_reason", productId);
                properties.put("is_first_pay", isFirstPay);
                if (sPurchasingTransactionId != null) {
                    properties.put("transaction_id", sPurchasingTransactionId);
                }
                if (skuDetail != null) {
                    // Converts price micros to currency units: 1990000 micros becomes 1.99.
                    // Division by 1,000,000 always terminates, so BigDecimal.divide returns an
                    // exact result.
                    double payAmount = new BigDecimal(skuDetail.getPriceAmountMicros()).divide(new BigDecimal(1000000)).doubleValue();
                    properties.put("pay_type", skuDetail.getPriceCurrencyCode());
                    properties.put("pay_amount", payAmount);
                }
            } catch (JSONException e) {
                Log.e(TAG, "onIapStartPurchase: " + e);
            }
            TA.track(TALabel.DEFAULT.toString(), "recharge", properties);
        }
        DGEventTracking.shared().trackIapStarted(null);
    }

    /**
     * Adjust revenue and the first-pay flag are updated for every purchase that has details. TA
     * events and DGEventTracking success are sent only when the SKU matches the in-flight one.
     */
    @Override
    public void onIapPurchased(IUnityPurchase purchase, IUnitySkuDetails skuDetail) {
        // With no purchase or no details nothing is recorded, and sPurchasingSku stays set for a
        // later callback.
        if (purchase == null || skuDetail == null) return;
        double payAmount = new BigDecimal(skuDetail.getPriceAmountMicros()).divide(new BigDecimal(1000000)).doubleValue();
        UnityAdjust.onEventIapRevenue(payAmount, skuDetail.getPriceCurrencyCode(), purchase.getOrderId());
        // The flag is read before it is cleared, so the first purchase still reports is_first_pay
        // true in its success event.
        boolean isFirstPay = UserPrefs.getBoolForKey("is_first_pay", true);
        if (isFirstPay) {
            UserPrefs.setBoolForKey("is_first_pay", false);
        }
        // A match clears the in-flight SKU, so a repeated callback for the same SKU doesn't send
        // success twice. The transaction id is kept until the next start.
        if (purchase.getSku().equals(sPurchasingSku)) {
            sPurchasingSku = null;
            if (TA.isOn(TALabel.DEFAULT.toString())) {
                JSONObject properties = new JSONObject();
                try {
                    properties.put("pay_reason", purchase.getSku());
                    properties.put("is_first_pay", isFirstPay);
                    properties.put("pay_type", skuDetail.getPriceCurrencyCode());
                    properties.put("pay_amount", payAmount);
                    if (sPurchasingTransactionId != null) {
                        properties.put("transaction_id", sPurchasingTransactionId);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "recharge_success event: " + e);
                }
                TA.track(TALabel.DEFAULT.toString(), "recharge_success", properties);
                JSONObject contextJo = new JSONObject();
                try {
                    contextJo.put("total_revenue", payAmount);
                } catch (JSONException e) {
                    Log.e(TAG, "onIapPurchased: " + e);
                }
                // userAdd adds payAmount to the user's running total_revenue, unlike userSet,
                // which would replace it.
                TA.userAdd(TALabel.DEFAULT.toString(), contextJo);// 累积支付成功金额
            }
            DGEventTracking.shared().trackIapSucceed(null);
        }
    }

    /**
     * A failure counts only for the in-flight SKU. Clearing the SKU here also means a later
     * success callback for that SKU won't send recharge_success.
     */
    @Override
    public void onIabPurchaseFailed(String productId, IUnitySkuDetails skuDetail, String purchaseCode) {
        if (productId.equals(sPurchasingSku)) {
            sPurchasingSku = null;
            if (TA.isOn(TALabel.DEFAULT.toString())) {
                JSONObject properties = new JSONObject();
                boolean isFirstPay = UserPrefs.getBoolForKey("is_first_pay", true);
                try {
                    properties.put("pay_reason", productId);
                    properties.put("is_first_pay", isFirstPay);
                    if (sPurchasingTransactionId != null) {
                        properties.put("transaction_id", sPurchasingTransactionId);
                    }
                    if (skuDetail != null) {
                        double payAmount = new BigDecimal(skuDetail.getPriceAmountMicros()).divide(new BigDecimal(1000000)).doubleValue();
                        properties.put("pay_type", skuDetail.getPriceCurrencyCode());
                        properties.put("pay_amount", payAmount);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "recharge_fail event: " + e);
                }
                TA.track(TALabel.DEFAULT.toString(), "recharge_fail", properties);
            }
            DGEventTracking.shared().trackIapFailed(null);
        }
    }
}
