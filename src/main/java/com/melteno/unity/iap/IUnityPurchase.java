package com.melteno.unity.iap;

/**
 * A purchase as the game and the statistics see it.
 */
public interface IUnityPurchase {
    String getSku();

    String getOriginalJson();

    String getOrderId();
}
