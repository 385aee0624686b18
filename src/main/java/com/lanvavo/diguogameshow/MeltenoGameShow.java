package com.lanvavo.diguogameshow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lanvavo.server.MeltenoServer;
import com.melteno.common.AppContext;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import spider.solitaire.card.bgames.R;

/**
 * The in-house ads and the app config download. The native library behind AppConfig's natives is
 * loaded when this class initialises, which the first AppConfig or isInited call causes.
 */
public class MeltenoGameShow {
    private static final String TAG = "MeltenoGameShow";

    static {
        try {
            System.loadLibrary("meltenogameshow");
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "native library not loaded: " + e.getMessage());
        }
    }

    private static volatile boolean sInited = false;
    private static volatile boolean sPaused = false;
    private static volatile boolean sInterstitialEnable = true;
    private static volatile FGAppItem sInterstitial = null;
    private static MeltenoGameShowDelegate sDelegate;
    /** Values sent with the next config request (push token, attribution network). */
    private static final Map<String, String> sPending = new ConcurrentHashMap<>();

    /** From here on AppConfig answers through the natives. */
    public static void start() {
        sInited = true;
    }

    public static boolean isInited() {
        return sInited;
    }

    public static void setDelegate(MeltenoGameShowDelegate delegate) {
        sDelegate = delegate;
    }

    public static void pending(String key, String value) {
        if (key != null && value != null) {
            sPending.put(key, value);
        }
    }

    /**
     * Downloads the app config off the UI thread, saves it where AppConfig.getCache looks and
     * reports the result through AppConfig.onCacheAppConfig.
     */
    public static void cacheAppConfig() {
        final Context context = FGHelper.getContext();
        AppContext.async(() -> {
            boolean ok = false;
            try {
                String json = MeltenoServer.downloadAppConfig(context, new HashMap<>(sPending));
                new JSONObject(json);
                File file = new File(context.getFilesDir(), "appconfig.json");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
                ok = true;
            } catch (Exception e) {
                Log.w(TAG, "cacheAppConfig: " + e);
            }
            AppConfig.onCacheAppConfig(ok);
        });
    }

    /** Fetches the app the interstitial promotes, unless the interstitial is disabled. */
    public static void cacheInterstitial() {
        if (!sInterstitialEnable) {
            return;
        }
        final Context context = FGHelper.getContext();
        AppContext.async(() -> {
            try {
                sInterstitial = FGAppItem.fromJson(new JSONObject(MeltenoServer.fetchPromotedApp(context)));
            } catch (Exception e) {
                Log.w(TAG, "cacheInterstitial: " + e);
            }
        });
    }

    public static void setInterstitialEnable(boolean enable) {
        sInterstitialEnable = enable;
        if (!enable) {
            sInterstitial = null;
        }
    }

    public static boolean hasInterstitial() {
        return sInterstitialEnable && sInterstitial != null;
    }

    /**
     * Shows the cached interstitial as a dialog naming the promoted app. Nothing happens while
     * paused, with nothing cached, or when the delegate declines. The shown app is used up and
     * the next one is fetched.
     */
    public static void showInterstitial(final Activity activity, final String mediationId) {
        final FGAppItem item = sInterstitial;
        final MeltenoGameShowDelegate delegate = sDelegate;
        if (sPaused || !hasInterstitial() || (delegate != null && !delegate.shouldDisplayInterstitial())) {
            return;
        }
        sInterstitial = null;
        FGHelper.runOnUIThread(() -> {
            new AlertDialog.Builder(activity)
                    .setTitle(item.name)
                    .setMessage(activity.getString(R.string.gameshow_interstitial_message, item.name))
                    .setCancelable(false)
                    .setPositiveButton(R.string.gameshow_interstitial_install, (dialog, which) -> {
                        if (delegate != null) {
                            delegate.didClickInterstitial(mediationId, item);
                        }
                        if (!TextUtils.isEmpty(item.store_url)) {
                            try {
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.store_url)));
                            } catch (Exception e) {
                                Log.w(TAG, "open store: " + e);
                            }
                        }
                        if (delegate != null) {
                            delegate.didCloseInterstitial();
                        }
                    })
                    .setNegativeButton(R.string.gameshow_interstitial_close, (dialog, which) -> {
                        if (delegate != null) {
                            delegate.didCloseInterstitial();
                        }
                    })
                    .show();
            if (delegate != null) {
                delegate.didDisplayInterstitial(mediationId, item);
            }
        });
        cacheInterstitial();
    }

    public static void onPause() {
        sPaused = true;
    }

    public static void onResume() {
        sPaused = false;
    }
}
