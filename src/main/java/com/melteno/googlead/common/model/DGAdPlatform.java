/*
 * Gives each filling network one long bit and a lower-case key. A platform filter is the OR of the
 * chosen bits, e.g. AppLovin|Admob = 1|2 = 3.
 */
package com.melteno.googlead.common.model;

/** The network that filled an ad. Each has its own bit, for platform filters. */
public enum DGAdPlatform {
    /**
     * Value 0 sets no bit, so Unknown can't be selected in a filter mask.
     */
    Unknown(0L, "unknown"),
    AppLovin(1L, "applovin"),
    Admob(1L << 1, "admob"),
    GoogleAdManager(1L << 2, "google_ad_manager"),
    Facebook(1L << 3, "facebook"),
    Chartboost(1L << 4, "chartboost"),
    Bytedance(1L << 5, "bytedance"),
    Vungle(1L << 6, "vungle"),
    Verve(1L << 7, "verve"),
    Smaato(1L << 8, "smaato"),
    IronSource(1L << 9, "ironsource"),
    Bigo(1L << 10, "bigo"),
    Moloco(1L << 11, "moloco"),
    Columbus(1L << 12, "columbus"),
    Line(1L << 13, "line"),
    Ogury(1L << 14, "ogury"),
    ZMaticoo(1L << 15, "zmaticoo"),
    Amazon(1L << 16, "amazon"),
    Fyber(1L << 17, "fyber"),
    Mintegral(1L << 18, "mintegral"),
    UnityAds(1L << 19, "unityads"),
    PubMatic(1L << 20, "pubmatic"),
    BidMachine(1L << 21, "bidmachine"),
    Yandex(1L << 22, "yandex"),
    TaurusX(1L << 23, "taurusx"),
    VK(1L << 24, "vk"),
    InMobi(1L << 25, "inmobi");

    private final long value;
    private final String name;

    DGAdPlatform(long value, String name) {
        this.value = value;
        this.name = name;
    }

    public long getValue() {
        return value;
    }

    /**
     * Returns the lower-case key, e.g. "google_ad_manager", which differs from Enum.name()
     * ("GoogleAdManager").
     */
    public String getName() {
        return name;
    }
}
