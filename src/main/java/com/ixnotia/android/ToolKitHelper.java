package com.ixnotia.android;

import android.app.Application;

import com.melteno.common.DGLog;
import com.melteno.googlead.common.model.DGAdInfo;

/**
 * Hub for the game and ad signals of the in-house toolkit. init turns it on for a country, with a
 * switch for the game signals (levels, events) and one for the ad signals (revenue, clicks); each
 * signal that passes is written to the log under "ToolKit". Signals before init are dropped, as the
 * level and revenue hooks can fire before the game activity exists.
 */
public class ToolKitHelper {
    private static final String TAG = "ToolKit";

    private static volatile boolean sInited;
    private static volatile boolean sGameOn;
    private static volatile boolean sAdOn;
    private static volatile String sCountryCode;

    public static void init(Application application, String countryCode, boolean gameOn, boolean adOn) {
        sCountryCode = countryCode;
        sGameOn = gameOn;
        sAdOn = adOn;
        sInited = true;
        DGLog.d(TAG, "init country=" + countryCode + " game=" + gameOn + " ad=" + adOn);
    }

    private static void game(String signal) {
        if (sInited && sGameOn) {
            DGLog.d(TAG, signal + " country=" + sCountryCode);
        }
    }

    private static void ad(String signal, DGAdInfo info) {
        if (sInited && sAdOn && info != null) {
            DGLog.d(TAG, signal + " type=" + info.getAdType() + " unit=" + info.getUnitId() + " ecpm=" + info.getEcpm()
                    + " country=" + sCountryCode);
        }
    }

    public static void onUserLevelDidChange(int userLevel) {
        game("user_level " + userLevel);
    }

    public static void onEvent(String event) {
        game("event " + event);
    }

    public static void onGameLevelDidChange(int gameLevel) {
        game("game_level " + gameLevel);
    }

    public static void onAdRevenue(DGAdInfo info) {
        ad("ad_revenue", info);
    }

    public static void onAdDidClick(DGAdInfo info) {
        ad("ad_click", info);
    }
}
