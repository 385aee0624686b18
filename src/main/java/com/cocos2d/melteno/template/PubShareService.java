/*
 * The engine calls these static methods, and each one reads the handler into a local exactly once,
 * so the null check and the call always see the same object even if setGameHandler runs meanwhile.
 * Show, banner, exit-dialog and SDK calls are deferred through onMain. Queries and
 * setWillShowRewardInterstitial call the handler directly on the engine's thread. Replacing the
 * handler affects later calls only.
 */
package com.cocos2d.melteno.template;

import com.melteno.common.AppContext;

/**
 * Holds the game handler (the game activity). The static methods are what the engine calls: the
 * ones that show something or start the SDK run on the main thread; the queries answer on the
 * calling thread. Before a handler is set, shows do nothing and queries answer false or "".
 */
public class PubShareService {
    private static final PubShareService INSTANCE = new PubShareService();

    /**
     * Volatile, so a handler set on the UI thread is seen by engine threads without any locking.
     */
    private volatile GameHandlerInterface gameHandler;

    public static PubShareService getInstance() {
        return INSTANCE;
    }

    public void setGameHandler(GameHandlerInterface handler) {
        this.gameHandler = handler;
    }

    /**
     * The handler is captured when the call is queued, not when it runs. If it is replaced before
     * AppContext.run executes the task, the earlier handler still receives the call. With no
     * handler, nothing is queued at all.
     */
    private static void onMain(HandlerCall call) {
        GameHandlerInterface handler = INSTANCE.gameHandler;
        if (handler != null) {
            AppContext.run(() -> call.run(handler));
        }
    }

    /**
     * Lets each public method wrap its own arguments into one deferred call; the no-argument ones
     * fit it as method references such as GameHandlerInterface::hideBanner.
     */
    private interface HandlerCall {
        void run(GameHandlerInterface handler);
    }

    public static void showInterstitialAd(String source, String integrationPath) {
        onMain(h -> h.showInterstitialAd(source, integrationPath));
    }

    public static boolean isInterstitialAdReady(String source) {
        GameHandlerInterface handler = INSTANCE.gameHandler;
        return handler != null && handler.isInterstitialAdReady(source);
    }

    public static void showAdWithPlatforms(String source, String integrationPath, long tid) {
        onMain(h -> h.showAdWithPlatforms(source, integrationPath, tid));
    }

    public static boolean isAdWithPlatformsReady(String source, long tid) {
        GameHandlerInterface handler = INSTANCE.gameHandler;
        return handler != null && handler.isAdWithPlatformsReady(source, tid);
    }

    public static boolean isRewardVideoReady() {
        GameHandlerInterface handler = INSTANCE.gameHandler;
        return handler != null && handler.isRewardVideoReady();
    }

    public static void showRewardVideo(String source) {
        onMain(h -> h.showRewardVideo(source));
    }

    /**
     * Unlike the shows, this is applied at once on the caller's thread, so a show queued after it
     * already sees the new value when it runs on the main thread.
     */
    public static void setWillShowRewardInterstitial(boolean willShow) {
        GameHandlerInterface handler = INSTANCE.gameHandler;
        if (handler != null) {
            handler.setWillShowRewardInterstitial(willShow);
        }
    }

    public static void showBanner(String name, boolean animated) {
        onMain(h -> h.showBanner(name, animated));
    }

    public static void hideBanner() {
        onMain(GameHandlerInterface::hideBanner);
    }

    public static void showExitConfirmDlg() {
        onMain(GameHandlerInterface::showExitConfirmDlg);
    }

    public static void initSdk() {
        onMain(GameHandlerInterface::initSdk);
    }

    public static boolean hasMeltenoInterstitial() {
        GameHandlerInterface handler = INSTANCE.gameHandler;
        return handler != null && handler.hasMeltenoInterstitial();
    }

    public static void showMeltenoInterstitial(String source) {
        onMain(h -> h.showMeltenoInterstitial(source));
    }

    /**
     * With no handler this is "". Otherwise whatever the handler returns is passed through, null
     * included.
     */
    public static String getAdjustId() {
        GameHandlerInterface handler = INSTANCE.gameHandler;
        return handler == null ? "" : handler.getAdjustId();
    }
}
