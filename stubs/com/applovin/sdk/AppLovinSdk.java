// Stand-in for AppLovin MAX SDK 13.0.1: com.applovin.sdk.AppLovinSdk (the SDK instance and its old init API).
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk {
    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static AppLovinSdk instance;

    private final Context context;
    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private String mediationProvider;
    private AppLovinSdkConfiguration configuration;

    private AppLovinSdk(Context context) {
        this.context = context;
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk(context.getApplicationContext());
        }
        return instance;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    /** Answers on the main thread with a configuration whose country is the device's. */
    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        AppLovinSdk sdk = getInstance(context);
        new Handler(Looper.getMainLooper()).post(() -> {
            // The country comes from the device locale here, whereas the real SDK takes it from
            // its servers, based on the user's location.
            String country = sdk.context.getResources().getConfiguration().getLocales().get(0).getCountry();
            sdk.configuration = new AppLovinSdkConfiguration(country);
            if (listener != null) {
                listener.onSdkInitialized(sdk.configuration);
            }
        });
    }
}
