// Stand-in for Google Play Billing (com.android.billingclient): the client. Plain: connects at
// once, answers product queries from a local list, and every purchase fails as not paid (only
// tests can make the local store paid). Answers arrive on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * No checks here; the library's build throws when no listener was set or
         * enablePendingPurchases was not called.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Always answers OK on the main thread without binding to the Play Store service, and
        // onBillingServiceDisconnected is never called.
        main.post(() -> stateListener.onBillingSetupFinished(ok()));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : LocalPlayStore.PRODUCTS) {
            if (details.getType().equals(params.type) && params.skus.contains(details.getSku())) {
                found.add(details);
            }
        }
        main.post(() -> responseListener.onSkuDetailsResponse(ok(), found));
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        List<Purchase> owned = new ArrayList<>();
        synchronized (LocalPlayStore.class) {
            for (Purchase purchase : LocalPlayStore.OWNED) {
                for (SkuDetails details : LocalPlayStore.PRODUCTS) {
                    if (details.getSku().equals(purchase.getSku()) && details.getType().equals(skuType)) {
                        owned.add(purchase);
                    }
                }
            }
        }
        main.post(() -> responseListener.onQueryPurchasesResponse(ok(), owned));
    }

    /** Starts the flow; its outcome reaches the PurchasesUpdatedListener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (params.skuDetails == null) {
            return new BillingResult(BillingResponseCode.DEVELOPER_ERROR, "no product");
        }
        // The activity is ignored and no purchase screen appears; the outcome is posted straight
        // to the listener.
        main.post(() -> {
            if (!LocalPlayStore.paid) {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "not paid"), null);
                return;
            }
            try {
                listener.onPurchasesUpdated(ok(), Collections.singletonList(LocalPlayStore.buy(params.skuDetails)));
            } catch (JSONException e) {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.ERROR, e.getMessage()), null);
            }
        });
        return ok();
    }
}
