package com.melteno.billing;

/**
 * Entry to in-app purchases: the Google Play implementation and the no-ads check.
 */
public class UnityIap {
    private static final UnityIap INSTANCE = new UnityIap();

    private final GooglePlayIap impl = new GooglePlayIap();

    public static UnityIap getInstance() {
        return INSTANCE;
    }

    public GooglePlayIap getImpl() {
        return impl;
    }

    /** True once a "no ads" product (its id contains "noad") is owned, in this session or an earlier one. */
    public static boolean isIAPNoAD() {
        return INSTANCE.impl.ownsNoAd();
    }
}
