// Stand-in for Google Play Billing (com.android.billingclient): the store behind it. Plain: a
// local product list; nothing is ever paid, so a purchase fails and nothing is owned. Only test
// code, which can reach this package-private state, may set it to paid.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class LocalPlayStore {
    /** Set only by tests. */
    static volatile boolean paid = false;

    static final List<SkuDetails> PRODUCTS = new ArrayList<>();
    static final List<Purchase> OWNED = new ArrayList<>();
    private static int orders = 0;

    static {
        PRODUCTS.add(product("spider_noads", BillingClient.SkuType.INAPP, "$2.99", 2990000L));
        PRODUCTS.add(product("spider_hints_pack", BillingClient.SkuType.INAPP, "$0.99", 990000L));
        PRODUCTS.add(product("spider_vip_weekly", BillingClient.SkuType.SUBS, "$1.99", 1990000L));
    }

    private static SkuDetails product(String sku, String type, String price, long micros) {
        try {
            return new SkuDetails(new JSONObject().put("productId", sku).put("type", type).put("price", price)
                    .put("price_amount_micros", micros).put("price_currency_code", "USD").toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized Purchase buy(SkuDetails details) throws JSONException {
        orders++;
        Purchase purchase = new Purchase(new JSONObject().put("orderId", "GPA.local-" + orders)
                .put("productId", details.getSku()).put("purchaseTime", System.currentTimeMillis())
                .put("purchaseState", 0).put("purchaseToken", "local-token-" + orders).toString(), "");
        OWNED.add(purchase);
        return purchase;
    }
}
