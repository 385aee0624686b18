package com.melteno.unity.iap;

/**
 * Results of billing setup, product queries and purchases; called on the UI thread.
 */
public interface UnityIapCallback {
    void onIapSetupDidFinish(boolean success);

    void onIapPurchaseDidStart(String sku, IUnitySkuDetails details);

    void onIapPurchaseDidFinish(IUnityPurchase purchase, IUnitySkuDetails details);

    void onIapPurchaseDidFail(String sku, IUnitySkuDetails details, String errorInfo);

    void onIapSubscriptionDidUpdate(IUnityPurchase[] purchases);

    void onIapQuerySkuDetailDidSucceed(IUnitySkuDetails[] skuDetailsAll);

    void onIapQuerySkuDetailDidFail(String error);

    void onIapPurchaseDidRevoke(IUnityPurchase revokePurchase);
}
