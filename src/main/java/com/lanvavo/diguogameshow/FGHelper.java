package com.lanvavo.diguogameshow;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.melteno.common.AppContext;
import com.melteno.common.util.DeviceUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Helpers shared by the in-house ads, statistics and config: the UI thread, file and asset
 * reading, the device country, the Google advertising id and network information.
 */
public class FGHelper {
    private static final String TAG = "FGHelper";

    private static Context sContext;
    private static FGHelperDelegate sDelegate;
    private static Handler sMainHandler;

    /** Runs at once on the UI thread, otherwise posts to it. */
    public static void runOnUIThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
            return;
        }
        synchronized (FGHelper.class) {
            if (sMainHandler == null) {
                sMainHandler = new Handler(Looper.getMainLooper());
            }
        }
        sMainHandler.post(runnable);
    }

    static void setContext(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /** The context last handed in, else the application's; null before either exists. */
    static Context getContext() {
        return sContext != null ? sContext : AppContext.getContext();
    }

    /** The file's text, or null when it cannot be read. */
    public static String getFileData(File file) {
        try (InputStream in = new FileInputStream(file)) {
            return readAll(in);
        } catch (IOException e) {
            Log.w(TAG, "getFileData: " + e);
            return null;
        }
    }

    /** The asset's text, or null when it is missing. */
    public static String getAssetFileData(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            return readAll(in);
        } catch (IOException e) {
            Log.w(TAG, "getAssetFileData: " + e);
            return null;
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    /** The device's upper-case country code; never null, empty when none is known. */
    public static String getCountryCode() {
        Context context = getContext();
        if (context == null) {
            return Locale.getDefault().getCountry().toUpperCase(Locale.US);
        }
        return getCountryCode(context);
    }

    public static String getCountryCode(Context context) {
        setContext(context);
        return DeviceUtil.getCountryCode(context).toUpperCase(Locale.US);
    }

    public static void setDelegate(FGHelperDelegate delegate) {
        sDelegate = delegate;
    }

    /**
     * Reads the advertising id off the UI thread and hands it back once on the UI thread; null
     * when Play services cannot give it.
     */
    public static void getGoogleAdId(Context context, final FGOnDeviceIdsRead callback) {
        setContext(context);
        final Context appContext = getContext();
        AppContext.async(() -> {
            String adId = null;
            try {
                adId = AdvertisingIdClient.getAdvertisingIdInfo(appContext).getId();
            } catch (Exception e) {
                Log.w(TAG, "getGoogleAdId: " + e);
            }
            final String result = adId;
            runOnUIThread(() -> callback.onGoogleAdIdRead(result));
        });
    }

    /**
     * Called by the game: reports the active network to the delegate as
     * {"connected":true,"type":"WIFI"}.
     */
    public static void queryNetworkInfo() {
        final FGHelperDelegate delegate = sDelegate;
        Context context = getContext();
        if (delegate == null || context == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            json.put("connected", info != null && info.isConnected());
            json.put("type", info == null ? "NONE" : info.getTypeName());
        } catch (JSONException e) {
            Log.w(TAG, "queryNetworkInfo: " + e);
        }
        final String text = json.toString();
        runOnUIThread(() -> delegate.onNetworkInfo(text));
    }
}
