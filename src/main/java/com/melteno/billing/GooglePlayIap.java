/*
 * Connects a Play Billing client in setup and keeps the ready flag in step with that connection;
 * querySkuDetails and purchase refuse to work until the flag is true. querySkuDetails asks Play
 * about both one-time products and subscriptions, and caches each product it finds in the details
 * map. purchase needs that cached entry to launch a flow, and onPurchasesUpdated reads it to
 * report the flow's outcome. purchasingSku lets a failed flow be reported under the product that
 * was bought. Owning any product whose id contains "noad" sets a persistent flag, and ownsNoAd
 * reads that flag.
 */
package com.melteno.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.melteno.unity.iap.IUnityPurchase;
import com.melteno.unity.iap.IUnitySkuDetails;
import com.melteno.unity.iap.UnityIapCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-app purchases through Google Play Billing. setup is called by the activity; querySkuDetails
 * and purchase by the game. Every result goes to the UnityIapCallback on the UI thread.
 */
public class GooglePlayIap implements PurchasesUpdatedListener {
    private BillingClient client;
    private Activity activity;
    private UnityIapCallback callback;
    /**
     * This is volatile so a value written in the billing callbacks is seen by querySkuDetails and
     * purchase, which run on other threads.
     */
    private volatile boolean ready = false;
    /**
     * Keyed by product id and filled by querySkuDetails; a later query for the same id replaces
     * the entry. It is a concurrent map because billing callbacks write it while purchase reads
     * it.
     */
    private final Map<String, SkuDetails> details = new ConcurrentHashMap<>();
    /** The product whose purchase flow is running. */
    private String purchasingSku;
    /** Kept across sessions, so a no-ads product is known as soon as billing is set up. */
    private static final String PREFS = "melteno_iap";
    /**
     * Once set to true, this flag is never cleared by this class.
     */
    private static final String KEY_NO_AD_OWNED = "no_ad_owned";

    public void setup(Activity activity, UnityIapCallback callback) {
        this.activity = activity;
        this.callback = callback;
        // Play Billing requires pending purchases to be enabled before the client is built.
        // Passing this as the listener routes every purchase flow's outcome to onPurchasesUpdated.
        client = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only an OK response makes the client usable. Any other code leaves ready false,
                // but the setup callback is still told.
                ready = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
                GooglePlayIap.this.callback.onIapSetupDidFinish(ready);
                if (ready) {
                    // Owned products are queried only after a successful connection, because the
                    // client cannot answer before then.
                    queryOwned();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // After a disconnect, querySkuDetails and purchase fail with "billing not ready"
                // until a later setup connects again.
                ready = false;
            }
        });
    }

    /** An owned no-ads product is remembered; the owned subscriptions go to the game. */
    private void queryOwned() {
        // For one-time products, only the no-ads flag is updated and the game gets no callback. A
        // failed query is ignored.
        client.queryPurchasesAsync(BillingClient.SkuType.INAPP, (result, purchases) -> {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                for (Purchase purchase : purchases) {
                    own(purchase.getSku());
                }
            }
        });
        // Every owned subscription is both recorded and wrapped, and the game receives the whole
        // array at once. That array is empty when none are owned.
        client.queryPurchasesAsync(BillingClient.SkuType.SUBS, (result, purchases) -> {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                IUnityPurchase[] subs = new IUnityPurchase[purchases.size()];
                for (int i = 0; i < subs.length; i++) {
                    own(purchases.get(i).getSku());
                    subs[i] = new PlayPurchase(purchases.get(i));
                }
                callback.onIapSubscriptionDidUpdate(subs);
            }
        });
    }

    /** Looks up the products, one-time and subscriptions alike, and remembers them for purchase. */
    public void querySkuDetails(String[] skus) {
        if (!ready) {
            callback.onIapQuerySkuDetailDidFail("billing not ready");
            return;
        }
        final List<String> list = Arrays.asList(skus);
        final List<IUnitySkuDetails> found = new ArrayList<>();
        final String[] types = {BillingClient.SkuType.INAPP, BillingClient.SkuType.SUBS};
        // answered and error are one-element arrays so that both query lambdas can change them.
        // found is shared by the two queries as well.
        final int[] answered = {0};
        final String[] error = {null};
        for (String type : types) {
            SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(list).setType(type).build();
            client.querySkuDetailsAsync(params, (result, skuDetailsList) -> {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                    for (SkuDetails skuDetails : skuDetailsList) {
                        details.put(skuDetails.getSku(), skuDetails);
                        found.add(new PlaySkuDetails(skuDetails));
                    }
                } else {
                    // If both queries fail, the message from the answer that arrives later is the
                    // one reported.
                    error[0] = result.getDebugMessage();
                }
                // The game hears once, when the second of the two answers arrives. For example, if
                // the INAPP query finds 2 products and the SUBS query fails, the game gets the
                // SUBS failure message, while the 2 INAPP products are still cached for purchase.
                if (++answered[0] == types.length) {
                    if (error[0] != null) {
                        callback.onIapQuerySkuDetailDidFail(error[0]);
                    } else {
                        callback.onIapQuerySkuDetailDidSucceed(found.toArray(new IUnitySkuDetails[0]));
                    }
                }
            });
        }
    }

    /** Buys a product that querySkuDetails has found. */
    public void purchase(String sku) {
        SkuDetails skuDetails = details.get(sku);
        // The details sent with a failure are null when the product was never found.
        IUnitySkuDetails unityDetails = skuDetails == null ? null : new PlaySkuDetails(skuDetails);
        if (!ready || skuDetails == null) {
            callback.onIapPurchaseDidFail(sku, unityDetails, ready ? "unknown product" : "billing not ready");
            return;
        }
        // This is set before the flow starts, so that onPurchasesUpdated can name the product if
        // the flow fails.
        purchasingSku = sku;
        callback.onIapPurchaseDidStart(sku, unityDetails);
        BillingResult result = client.launchBillingFlow(activity,
                BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            // A flow that fails at launch is cleared and reported here.
            purchasingSku = null;
            callback.onIapPurchaseDidFail(sku, unityDetails, describe(result));
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // The pending product is read and cleared at once, so each flow's product is reported at
        // most once.
        String sku = purchasingSku;
        purchasingSku = null;
        // On success, each purchase in the list is reported under its own product id rather than
        // under purchasingSku. A cancel or an error falls through to the else branch with the
        // saved id, which is null if no flow from purchase was running.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                own(purchase.getSku());
                SkuDetails skuDetails = details.get(purchase.getSku());
                callback.onIapPurchaseDidFinish(new PlayPurchase(purchase),
                        skuDetails == null ? null : new PlaySkuDetails(skuDetails));
            }
        } else {
            SkuDetails skuDetails = sku == null ? null : details.get(sku);
            callback.onIapPurchaseDidFail(sku, skuDetails == null ? null : new PlaySkuDetails(skuDetails),
                    describe(billingResult));
        }
    }

    /**
     * Only product ids containing "noad" change anything here; any other product is ignored.
     */
    private void own(String sku) {
        if (isNoAd(sku)) {
            activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE).edit().putBoolean(KEY_NO_AD_OWNED, true).apply();
        }
    }

    /**
     * Returns false before setup, because activity is still null at that point.
     */
    boolean ownsNoAd() {
        return activity != null && activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE).getBoolean(KEY_NO_AD_OWNED, false);
    }

    private static boolean isNoAd(String sku) {
        // The match ignores case, so "Game.NoAds_1" counts. Locale.US keeps the device's language
        // from changing how letters are lowercased.
        return sku.toLowerCase(Locale.US).contains("noad");
    }

    private static String describe(BillingResult result) {
        // Joins the response code and the debug message as "code: message".
        return result.getResponseCode() + ": " + result.getDebugMessage();
    }

    /**
     * Shows a Play purchase to the game through IUnityPurchase, forwarding the product id, the
     * purchase JSON and the order id.
     */
    private static class PlayPurchase implements IUnityPurchase {
        private final Purchase purchase;

        PlayPurchase(Purchase purchase) {
            this.purchase = purchase;
        }

        @Override
        public String getSku() {
            return purchase.getSku();
        }

        @Override
        public String getOriginalJson() {
            return purchase.getOriginalJson();
        }

        @Override
        public String getOrderId() {
            return purchase.getOrderId();
        }
    }

    /**
     * Shows cached product details to the game. getPriceAmountMicros is in millionths of the
     * currency unit, so 990000 means 0.99.
     */
    private static class PlaySkuDetails implements IUnitySkuDetails {
        private final SkuDetails details;

        PlaySkuDetails(SkuDetails details) {
            this.details = details;
        }

        @Override
        public String getSku() {
            return details.getSku();
        }

        @Override
        public String getPrice() {
            return details.getPrice();
        }

        @Override
        public long getPriceAmountMicros() {
            return details.getPriceAmountMicros();
        }

        @Override
        public String getPriceCurrencyCode() {
            return details.getPriceCurrencyCode();
        }
    }
}
