package com.lanvavo.diguogameshow;

import android.content.Context;
import android.util.Log;

import com.lanvavo.server.MeltenoServer;
import com.melteno.common.AppContext;

import org.json.JSONObject;

import java.util.Locale;

/**
 * Statistics helpers: the IP country lookup and the TA switch.
 */
public class MeltenoSta {
    private static final String TAG = "MeltenoSta";

    private static MeltenoStaListener sListener;
    /** The country the last successful IP query gave; empty before. */
    private static volatile String sIPCountry = "";

    public static void setListener(MeltenoStaListener listener) {
        sListener = listener;
    }

    /**
     * Asks the backend for this device's IP country off the UI thread; the listener hears onIP on
     * the UI thread, with an empty country and success false when the query fails.
     */
    public static void queryIP() {
        final Context context = FGHelper.getContext();
        AppContext.async(() -> {
            String raw;
            String country = "";
            boolean success = false;
            try {
                raw = MeltenoServer.lookupIP(context);
                country = new JSONObject(raw).optString("country", "").toUpperCase(Locale.US);
                success = !country.isEmpty();
            } catch (Exception e) {
                Log.w(TAG, "queryIP: " + e);
                raw = String.valueOf(e.getMessage());
            }
            if (success) {
                sIPCountry = country;
            }
            final String fRaw = raw;
            final String fCountry = country;
            final boolean fSuccess = success;
            FGHelper.runOnUIThread(() -> {
                MeltenoStaListener listener = sListener;
                if (listener != null) {
                    listener.onIP(fRaw, fCountry, fSuccess);
                }
            });
        });
    }

    /**
     * The config's TA switch for the IP country, or the device's country before the IP query has
     * answered.
     */
    public static boolean isTAOn() {
        Context context = FGHelper.getContext();
        if (context == null) {
            return false;
        }
        String country = sIPCountry.isEmpty() ? FGHelper.getCountryCode() : sIPCountry;
        return AppConfig.isTAOn(context, country);
    }
}
