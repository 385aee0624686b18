/*
 * Declares the callbacks the in-house ad code reports to; the should- methods return a decision
 * and the others only notify. MeltenoGameShow's interstitial uses the four interstitial methods.
 */
package com.lanvavo.diguogameshow;

/**
 * Callbacks of the in-house ads: interstitial, start interstitial, stickee, banner, native and the
 * "more games" page.
 */
public interface MeltenoGameShowDelegate {
    void didClickInterstitial(String mediationId, FGAppItem item);

    void didCloseInterstitial();

    void didDisplayInterstitial(String mediationId, FGAppItem item);

    void didDisplayStartInterstitial(String mediationId);

    void didClickStartInterstitial(String mediationId);

    void didDisplayStickee(String mediationId);

    void didClickStickee(String mediationId);

    void didHideBanner(String space);

    void didDisplayBanner(String space, FGAppItem item);

    void didClickBanner(String space, FGAppItem item);

    void didClickNative(String space);

    void didDisplayNative(String space);

    void didHideNative(String space);

    /**
     * Returning false makes showInterstitial return early and keep the ad cached for a later try.
     */
    boolean shouldDisplayInterstitial();

    boolean shouldDisplayMore();

    void didRefreshMore(long icons, long scenes);

    void didDisplayMore(String mediationId);
}
