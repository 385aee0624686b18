/*
 * Exposes a store product's id, display price, price in micros and currency.
 */
package com.melteno.unity.iap;

/**
 * A product's store details.
 */
public interface IUnitySkuDetails {
    String getSku();

    String getPrice();

    long getPriceAmountMicros();

    String getPriceCurrencyCode();
}
