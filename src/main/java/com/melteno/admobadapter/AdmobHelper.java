/*
 * Reaches through AppLovin MAX internals by reflection to get the AdMob SDK object behind a MaxAd.
 * getAdmobMAXAdapter follows the ad to its adapter wrapper and then to the GoogleMediationAdapter.
 * Each of the four other getters calls it first, then reads one private field of that adapter by
 * name. A reflective failure prints the stack trace and, in debug builds, ends the process. In
 * other builds it yields null, so callers must handle null.
 */
package com.melteno.admobadapter;

import android.os.Process;

import com.applovin.impl.mediation.g;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.adapters.GoogleMediationAdapter;
import com.melteno.common.AppContext;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

import java.lang.reflect.Field;

/**
 * 用于获取 AppLovin 底下 Admob Adapter 的 View 的工具类。
 */
public class AdmobHelper {

    /**
     * ad must be an instance of the class looked up by name. Field.get otherwise throws
     * IllegalArgumentException, which this catch does not handle.
     */
    public static GoogleMediationAdapter getAdmobMAXAdapter(MaxAd ad) {
        GoogleMediationAdapter adapter =  null;
        try {
            // AppLovin's internal classes and fields are obfuscated, so they are looked up by name.
            final Class<?> mediationMaxFullAdClz = Class.forName("com.applovin.impl.fe");
            // Walks two levels: field "o" of the ad holds a g instance, and field "g" of that
            // instance holds the adapter.
            final Field adapterWrapper = mediationMaxFullAdClz.getDeclaredField("o");
            adapterWrapper.setAccessible(true);
            final g mAdapterWrapper = (g)adapterWrapper.get(ad);
            final Field field = g.class.getDeclaredField("g");
            field.setAccessible(true);
            adapter = (GoogleMediationAdapter) field.get(mAdapterWrapper);
        } catch (NoSuchFieldException | ClassNotFoundException | IllegalAccessException e) {
            e.printStackTrace();
            // In debug builds a failed lookup ends the process at once. Otherwise adapter stays
            // null and is returned.
            if (AppContext.getInstance().isDebug()) {
                Process.killProcess(Process.myPid());
            }
        }
        return adapter;
    }

    public static AdView getBannerAdView(MaxAd ad) {
        GoogleMediationAdapter admobMAXAdapter = getAdmobMAXAdapter(ad);
        if (admobMAXAdapter == null) {
            return null;
        }
        AdView adView = null;
        try {
            // The adapter field's current value is returned as is, so it can be null even when the
            // reflection succeeds.
            Field f = GoogleMediationAdapter.class.getDeclaredField("adView");
            f.setAccessible(true);
            adView = (AdView) f.get(admobMAXAdapter);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
            if (AppContext.getInstance().isDebug()) {
                Process.killProcess(Process.myPid());
            }
        }
        return adView;
    }

    public static NativeAd getNativeAd(MaxAd ad) {
        GoogleMediationAdapter admobMAXAdapter = getAdmobMAXAdapter(ad);
        if (admobMAXAdapter == null) {
            return null;
        }
        NativeAd nativeAd = null;
        try {
            // Same lookup pattern as getBannerAdView, reading the adapter's "nativeAd" field
            // instead.
            Field f = GoogleMediationAdapter.class.getDeclaredField("nativeAd");
            f.setAccessible(true);
            nativeAd = (NativeAd) f.get(admobMAXAdapter);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
            if (AppContext.getInstance().isDebug()) {
                Process.killProcess(Process.myPid());
            }
        }
        return nativeAd;
    }

    public static InterstitialAd getInterstitialAd(MaxAd ad) {
        GoogleMediationAdapter admobMAXAdapter = getAdmobMAXAdapter(ad);
        if (admobMAXAdapter == null) {
            return null;
        }
        InterstitialAd interstitialAd = null;
        try {
            // Reads the "interstitialAd" field. Reflection failures are handled as in the other
            // getters.
            Field f = GoogleMediationAdapter.class.getDeclaredField("interstitialAd");
            f.setAccessible(true);
            interstitialAd = (InterstitialAd) f.get(admobMAXAdapter);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
            if (AppContext.getInstance().isDebug()) {
                Process.killProcess(Process.myPid());
            }
        }
        return interstitialAd;
    }

    public static RewardedAd getRewardedAd(MaxAd ad) {
        GoogleMediationAdapter admobMAXAdapter = getAdmobMAXAdapter(ad);
        if (admobMAXAdapter == null) {
            return null;
        }
        RewardedAd rewardedAd = null;
        try {
            // Reads the "rewardedAd" field. The cast fails with an uncaught ClassCastException if
            // the field holds another type.
            Field f = GoogleMediationAdapter.class.getDeclaredField("rewardedAd");
            f.setAccessible(true);
            rewardedAd = (RewardedAd) f.get(admobMAXAdapter);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
            if (AppContext.getInstance().isDebug()) {
                Process.killProcess(Process.myPid());
            }
        }
        return rewardedAd;
    }
}
