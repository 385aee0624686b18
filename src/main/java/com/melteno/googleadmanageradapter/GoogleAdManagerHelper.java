/*
 * Pulls Google Ad Manager ad objects out of an AppLovin MAX ad by reflection. getGamMAXAdapter
 * first reaches the mediation adapter behind a MaxAd, and its result is then passed to one
 * per-format getter, which reads a field of that adapter by name. Each method returns null when a
 * class or field is missing or inaccessible, so callers must check for null. In debug builds such
 * a failure kills the process instead, so a library change shows up at once.
 */
package com.melteno.googleadmanageradapter;

import android.os.Process;

import com.applovin.impl.mediation.g;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.adapters.GoogleAdManagerMediationAdapter;
import com.melteno.common.AppContext;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

import java.lang.reflect.Field;

public class GoogleAdManagerHelper {
    public static GoogleAdManagerMediationAdapter getGamMAXAdapter(MaxAd maxAd){
        GoogleAdManagerMediationAdapter mediationAdapter = null;
        try{
            // Reads the AppLovin internal fields that hold the mediated adapter instance
            Class<?> feClass = Class.forName("com.applovin.impl.fe");
            // The field is read from maxAd itself, so maxAd must be an instance of the class
            // looked up above; otherwise Field.get throws IllegalArgumentException, which the
            // catch below does not handle.
            Field serviceField = feClass.getDeclaredField("o");
            // getDeclaredField also finds non-public fields, but reading them needs this call.
            serviceField.setAccessible(true);
            g mediationService = (g) serviceField.get(maxAd);
            Field adapterField = g.class.getDeclaredField("g");
            adapterField.setAccessible(true);
            // If the stored adapter is not a GoogleAdManagerMediationAdapter, this cast throws
            // ClassCastException, which is not caught here.
            mediationAdapter = (GoogleAdManagerMediationAdapter) adapterField.get(mediationService);
        }catch (NoSuchFieldException | ClassNotFoundException | IllegalAccessException e) {
            e.printStackTrace();
            // Only debug builds end the process; release builds log the error and return null.
            if(AppContext.getInstance().isDebug()) Process.killProcess(Process.myPid());
        }
         return mediationAdapter;
    }

    public static AdManagerAdView getBannerAdView(GoogleAdManagerMediationAdapter mediationAdapter){
        AdManagerAdView adView = null;
        try{
            // The field name must match the adapter's field exactly; if it is renamed,
            // getDeclaredField throws and the method returns null.
            Field adViewField = GoogleAdManagerMediationAdapter.class.getDeclaredField("adView");
            adViewField.setAccessible(true);
            // A null mediationAdapter makes Field.get throw NullPointerException, which is not
            // caught.
            adView = (AdManagerAdView)adViewField.get(mediationAdapter);
        }catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
            if(AppContext.getInstance().isDebug()) Process.killProcess(Process.myPid());
        }
        return adView;
    }

    public static NativeAd getNativeAd(GoogleAdManagerMediationAdapter mediationAdapter){
        NativeAd nativeAd = null;
        try{
            // Same lookup pattern as the banner getter, with the same null and exception rules.
            Field nativeAdField = GoogleAdManagerMediationAdapter.class.getDeclaredField("nativeAd");
            nativeAdField.setAccessible(true);
            nativeAd = (NativeAd)nativeAdField.get(mediationAdapter);
        }catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
            if(AppContext.getInstance().isDebug()) Process.killProcess(Process.myPid());
        }

        return nativeAd;
    }

    public static AdManagerInterstitialAd getInterstitialAd(GoogleAdManagerMediationAdapter mediationAdapter){
        AdManagerInterstitialAd interstitialAd = null;
        try{
            Field interstitialAdField = GoogleAdManagerMediationAdapter.class.getDeclaredField("interstitialAd");
            interstitialAdField.setAccessible(true);
            interstitialAd = (AdManagerInterstitialAd)interstitialAdField.get(mediationAdapter);
        }catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
            if(AppContext.getInstance().isDebug()) Process.killProcess(Process.myPid());
        }

        return interstitialAd;
    }

    public static RewardedAd getRewardAd(GoogleAdManagerMediationAdapter mediationAdapter){
        RewardedAd rewardedAd = null;
        try{
            Field rewardedAdField = GoogleAdManagerMediationAdapter.class.getDeclaredField("rewardedAd");
            rewardedAdField.setAccessible(true);
            rewardedAd = (RewardedAd)rewardedAdField.get(mediationAdapter);
        }catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
            if(AppContext.getInstance().isDebug()) Process.killProcess(Process.myPid());
        }
        return rewardedAd;
    }
}
