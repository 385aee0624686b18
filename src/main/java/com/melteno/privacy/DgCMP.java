package com.melteno.privacy;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The consent (CMP) state kept on the device: how often the consent dialog has been shown and
 * the user's last answer.
 */
public class DgCMP {
    public interface CMPListener {
        /** @param isFirstShow true on the first display, false on a later one */
        void onCMPShow(boolean isFirstShow);

        void onCMPDismiss(boolean isConsent);
    }

    private static final String PREFS = "melteno_cmp";
    private static final String KEY_SHOW_TIMES = "show_times";
    private static final String KEY_CONSENT = "consent";

    private final SharedPreferences prefs;

    DgCMP(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    int getShowTimes() {
        return prefs.getInt(KEY_SHOW_TIMES, 0);
    }

    void countShow() {
        prefs.edit().putInt(KEY_SHOW_TIMES, getShowTimes() + 1).apply();
    }

    boolean hasAnswer() {
        return prefs.contains(KEY_CONSENT);
    }

    boolean isConsent() {
        return prefs.getBoolean(KEY_CONSENT, false);
    }

    void saveConsent(boolean consent) {
        prefs.edit().putBoolean(KEY_CONSENT, consent).apply();
    }

    /** Shown while consent is asked for, not yet given, and shown fewer than maxTimes. */
    boolean shouldShow(boolean gdprOn, int maxTimes) {
        return gdprOn && !isConsent() && getShowTimes() < maxTimes;
    }
}
