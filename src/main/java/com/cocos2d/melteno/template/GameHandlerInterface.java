package com.cocos2d.melteno.template;

/**
 * What the game activity does for the game: ads, banner, in-house ads, SDK start, the Adjust id
 * and the hop to the game thread. PubShareService hands the engine's calls to it.
 */
public interface GameHandlerInterface {
    void showInterstitialAd(String source, String integrationPath);

    boolean isInterstitialAdReady(String source);

    void showAdWithPlatforms(String source, String integrationPath, long tid);

    boolean isAdWithPlatformsReady(String source, long tid);

    boolean isRewardVideoReady();

    void showRewardVideo(String source);

    void setWillShowRewardInterstitial(boolean willShow);

    void showBanner(String name, boolean animated);

    void hideBanner();

    void showExitConfirmDlg();

    void initSdk();

    boolean hasMeltenoInterstitial();

    void showMeltenoInterstitial(String source);

    String getAdjustId();

    void runOnGameThread(Runnable action);
}
