/*
 * Maps AppLovin MAX ads to this SDK's ad type, network and price grade, and runs ad SDK start-up.
 * initMAX calls beforeMaxInit on each mediation helper it can find, then starts AppLovin and
 * passes the reported country code to the one static listener. init calls afterMaxInit and an
 * InMobi upload hook in the same way, then starts AdMob through initAdmob using the stored GDPR
 * consent. Each helper is reached by reflection, so a missing module only sends an exception to
 * the handler, and the next step still runs. It also reads a stored advertising id and checks
 * Google Play services.
 */
package com.melteno.tactic.owl.base.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.melteno.applovinadapter.ApplovinHelper;
import com.melteno.common.AppContext;
import com.melteno.googlead.common.fundation.json.SingleResultCallback;
import com.melteno.googlead.common.model.DGAdGrade;
import com.melteno.googlead.common.model.DGAdPlatform;
import com.melteno.googlead.common.model.DGAdType;
import com.melteno.googlead.common.model.DGPrivacySettings;
import com.melteno.googlead.common.model.DataTransferStation;
import com.melteno.googlead.common.utils.DGAdHandler;
import com.melteno.googlead.common.utils.DGAdUtil;
import com.melteno.tactic.owl.base.common.DGAdAssert;
import com.melteno.tactic.owl.base.common.DGAdLog;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.safedk.android.utils.Logger;

import java.util.Arrays;
import java.util.List;

public class Supports {
    /**
     * Preference key for the advertising id read by getAdvertisingId; nothing in this class writes
     * it.
     */
    private static final String kPlayAdId = "gps_adid";

    /**
     * Callback for a successful AppLovin start, given the country code from the SDK configuration.
     */
    public interface Listener {
        void onMaxInitialized(String countryCode);
    }

    /**
     * Single static slot, read only in the AppLovin success callback, so a listener set after that
     * callback has fired is never told.
     */
    private static Listener listener;

    /**
     * BANNER and LEADER both map to Banner; any MAX format not tested here, such as MREC, gives
     * Unknown, and that type is then used for floor lookups in getGrade.
     */
    public static DGAdType getAdType(MaxAd ad) {
        if (ad.getFormat() == MaxAdFormat.BANNER || ad.getFormat() == MaxAdFormat.LEADER) {
            return DGAdType.Banner;
        } else if (ad.getFormat() == MaxAdFormat.INTERSTITIAL) {
            return DGAdType.Interstitial;
        } else if (ad.getFormat() == MaxAdFormat.REWARDED) {
            return DGAdType.RewardedVideo;
        } else if (ad.getFormat() == MaxAdFormat.NATIVE) {
            return DGAdType.Native;
        }
        return DGAdType.Unknown;
    }

    /**
     * An unrecognised network name is reported to the exception handler and counted as AppLovin
     * instead of Unknown, so callers do not get Unknown back from that case.
     */
    public static DGAdPlatform getAdPlatform(MaxAd ad) {
        DGAdPlatform platform = DGAdUtil.stringToPlatform(ad.getNetworkName());
        if (DGAdPlatform.Unknown != platform) {
            return platform;
        }
        DGAdHandler.INSTANCE.onException(String.format("unknown network:%s", ad.getNetworkName()));
        return DGAdPlatform.AppLovin;
    }

    /**
     * Revenue is scaled by 1000 to a per-thousand value and compared with the configured floors
     * for this ad's type. For example, revenue 0.002 gives 2.0; with a High floor of 5 and a
     * Middle floor of 1 the grade is Middle.
     */
    public static DGAdGrade getGrade(MaxAd ad) {
        if (ad != null) {
            DGAdType type = getAdType(ad);
            // High is tested first, so an ad that meets both floors is High, and a value equal to
            // a floor counts as meeting it.
            if (ad.getRevenue() * 1000d >= DGAdConfig.getInstance().getFloorPrice(type, DGAdGrade.High)) {
                return DGAdGrade.High;
            } else if (ad.getRevenue() * 1000d >= DGAdConfig.getInstance().getFloorPrice(type, DGAdGrade.Middle)) {
                return DGAdGrade.Middle;
            }
        } else {
            // A null ad fails the assertion; if checkState returns, the method falls through to
            // Low.
            DGAdAssert.checkState(false);
        }
        return DGAdGrade.Low;
    }

    /**
     * Each hook is found by class name and called through its static INSTANCE field. Any failure,
     * such as the class being absent, goes to the exception handler only when one is set, and the
     * next hook still runs. Only the middle helper receives the context and key.
     */
    public static void init(Context context, String key) {
        try {
            Class aClass = Class.forName("com.melteno.bigmediationcombine.DGBigMediationHelper");
            // The static field is read with a null receiver, and getMethod finds only public
            // methods, so each hook must be public.
            Object helper = aClass.getDeclaredField("INSTANCE").get(null);
            aClass.getMethod("afterMaxInit").invoke(helper);
        } catch (Exception e) {
            if (DGAdHandler.INSTANCE.getExceptionHandler() != null) {
                DGAdHandler.INSTANCE.getExceptionHandler().onAdException(e);
            }
        }
        try {
            Class aClass = Class.forName("com.melteno.middlemediationcombine.DGMiddleMediationHelper");
            Object helper = aClass.getDeclaredField("INSTANCE").get(null);
            aClass.getMethod("afterMaxInit", Context.class, String.class).invoke(helper, context, key);
        } catch (Exception e) {
            if (DGAdHandler.INSTANCE.getExceptionHandler() != null) {
                DGAdHandler.INSTANCE.getExceptionHandler().onAdException(e);
            }
        }
        try {
            Class aClass = Class.forName("com.melteno.lowmediationcombine.DGLowMediationHelper");
            Object helper = aClass.getDeclaredField("INSTANCE").get(null);
            aClass.getMethod("afterMaxInit").invoke(helper);
        } catch (Exception e) {
            if (DGAdHandler.INSTANCE.getExceptionHandler() != null) {
                DGAdHandler.INSTANCE.getExceptionHandler().onAdException(e);
            }
        }
        try {
            Class aClass = Class.forName("com.melteno.russiamediationcombine.DGRussiaMediationHelper");
            Object helper = aClass.getDeclaredField("INSTANCE").get(null);
            aClass.getMethod("afterMaxInit").invoke(helper);
        } catch (Exception e) {
            if (DGAdHandler.INSTANCE.getExceptionHandler() != null) {
                DGAdHandler.INSTANCE.getExceptionHandler().onAdException(e);
            }
        }
        try {
            Class aClass = Class.forName("com.melteno.inmobiadapter.InmobiHelper");
            Object helper = aClass.getDeclaredField("INSTANCE").get(null);
            aClass.getMethod("inmobiDataUpload",Context.class).invoke(helper,context);
        } catch (Exception e) {
            if (DGAdHandler.INSTANCE.getExceptionHandler() != null) {
                DGAdHandler.INSTANCE.getExceptionHandler().onAdException(e);
            }
        }

        // AdMob consent comes from DGPrivacySettings, not from a parameter of this method.
        initAdmob(context, DGPrivacySettings.INSTANCE.isAgreeGDPR());
     }

     /**
      * Runs beforeMaxInit on the same helpers with the same error handling as init, then starts
      * AppLovin with the given GDPR flag.
      */
     public static void initMAX(Context context, boolean gdpr) {
        try {
            Class aClass = Class.forName("com.melteno.bigmediationcombine.DGBigMediationHelper");
            Object helper = aClass.getDeclaredField("INSTANCE").get(null);
            aClass.getMethod("beforeMaxInit").invoke(helper);
        } catch (Exception e) {
            if (DGAdHandler.INSTANCE.getExceptionHandler() != null) {
                DGAdHandler.INSTANCE.getExceptionHandler().onAdException(e);
            }
        }
        try {
            Class aClass = Class.forName("com.melteno.middlemediationcombine.DGMiddleMediationHelper");
            Object helper = aClass.getDeclaredField("INSTANCE").get(null);
            aClass.getMethod("beforeMaxInit").invoke(helper);
        } catch (Exception e) {
            if (DGAdHandler.INSTANCE.getExceptionHandler() != null) {
                DGAdHandler.INSTANCE.getExceptionHandler().onAdException(e);
            }
        }
        try {
            Class aClass = Class.forName("com.melteno.lowmediationcombine.DGLowMediationHelper");
            Object helper = aClass.getDeclaredField("INSTANCE").get(null);
            aClass.getMethod("beforeMaxInit").invoke(helper);
        } catch (Exception e) {
            if (DGAdHandler.INSTANCE.getExceptionHandler() != null) {
                DGAdHandler.INSTANCE.getExceptionHandler().onAdException(e);
            }
        }
        try {
            Class aClass = Class.forName("com.melteno.russiamediationcombine.DGRussiaMediationHelper");
            Object helper = aClass.getDeclaredField("INSTANCE").get(null);
            aClass.getMethod("beforeMaxInit").invoke(helper);
        } catch (Exception e) {
            if (DGAdHandler.INSTANCE.getExceptionHandler() != null) {
                DGAdHandler.INSTANCE.getExceptionHandler().onAdException(e);
            }
        }
        // Only onSuccess does anything: it passes the country code to the listener if one is set.
        // On failure the listener is not called.
        ApplovinHelper.INSTANCE.init(context, gdpr, new SingleResultCallback<AppLovinSdkConfiguration>() {
            @Override
            public void onSuccess(AppLovinSdkConfiguration result) {
                if(listener != null) {
                    listener.onMaxInitialized(result.getCountryCode());
                }
            }

            @Override
            public void onFailure(Exception error) {

            }
        } );
     }

     /**
      * The privacy string is written to the app's default preferences, where the ads SDK reads
      * the IAB strings. commit writes synchronously, so the value is stored before the SDK is
      * started below.
      */
     public static void initAdmob(Context context, boolean isGdpr) {
         // IAB US privacy string: the opt-out flag follows the consent state
         SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
         SharedPreferences.Editor editor = prefs.edit();
         // Consent agreed gives "1YNN" (no opt-out); no consent gives "1YYN".
         if (isGdpr) {
             editor.putString("IABUSPrivacy_String", "1YNN");
         } else {
             editor.putString("IABUSPrivacy_String", "1YYN");
         }
         editor.commit();

         try {
             // Initialization is handed to AppContext.async, so this method may return before
             // AdMob is ready; completion is only logged.
             AppContext.async(() -> MobileAds.initialize(context, status -> DGAdLog.d("MobileAds onInitializationComplete")));
         } catch (Exception e) {
             DGAdLog.d("MobileAds initialize fail");
         }

         // With test ads on, the device is registered by the uppercase MD5 of ANDROID_ID. If the
         // hash is empty, no request configuration is set.
         if (DataTransferStation.INSTANCE.isTestAdEnabled()) {
             String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
             String md5AndroidId = DGAdUtil.md5(androidId);
             if (!TextUtils.isEmpty(md5AndroidId)) {
                 List<String> testDeviceIds = Arrays.asList(md5AndroidId.toUpperCase());
                 RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
                 MobileAds.setRequestConfiguration(configuration);
             }
         }
     }

    /**
     * Returns null when no id has been stored under the key.
     */
    public static String getAdvertisingId() {
        SharedPreferences prefs = DGAdUtils.getSharedPreferences();
        return prefs.getString(kPlayAdId, null);
    }

    /**
     * Returns true only for SUCCESS. SERVICE_VERSION_UPDATE_REQUIRED shows an update dialog and
     * still returns false; every other code, or an IllegalStateException from the check, returns
     * false with no dialog.
     */
    public static boolean checkGooglePlayServices(Activity activity) {
        GoogleApiAvailabilityLight googleApiAvailability = GoogleApiAvailabilityLight.getInstance();
        if (googleApiAvailability == null) {
            return false;
        }

        int resultCode = 0;
        try {
            resultCode = googleApiAvailability.isGooglePlayServicesAvailable(activity);
            if (resultCode == ConnectionResult.SUCCESS) {
                return true;
            } else if (resultCode != ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
                return false;
            }
        } catch (IllegalStateException illegalStateException) {
            return false;
        }

        // Reached only for SERVICE_VERSION_UPDATE_REQUIRED. The resolution intent may be null, so
        // the click handler checks it before starting it with request code 1000.
        Intent intent = googleApiAvailability.getErrorResolutionIntent(activity, resultCode, "");
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setMessage(googleApiAvailability.getErrorString(resultCode));
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
                if (intent != null) {
                    activity.startActivityForResult(intent, 1000);
                }
            }
        });
        // The dialog can only be left through OK. It is not shown when the activity is already
        // finishing.
        alertDialog.setCancelable(false);
        if (!activity.isFinishing()) {
            alertDialog.show();
        }
        return false;
    }

    /**
     * Replaces any earlier listener; passing null stops the country-code callback.
     */
    public static void setListener(Listener listener) {
        Supports.listener = listener;
    }
}
