/*
 * Runs the Google Play billing flow of the UnityIap singleton under Robolectric against a billing
 * client that never completes payment, recording each callback as a short string. Setup, the SKU
 * query and the purchase are each followed by idling the main looper, so callbacks posted there
 * run before the next step and the recorded order follows the call order. The test expects setup
 * success, an empty subscription list, one SKU priced 2990000 micros, a purchase start at $2.99,
 * then a failure with error 1, and no no-ads ownership.
 */
package com.melteno.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.melteno.unity.iap.IUnityPurchase;
import com.melteno.unity.iap.IUnitySkuDetails;
import com.melteno.unity.iap.UnityIapCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The billing stand-in answers unpaid: a purchase fails through onIapPurchaseDidFail and nothing is owned. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BillingTest {
    /**
     * Callbacks in arrival order. The final assertion compares the whole list, so an extra,
     * missing or reordered callback fails the test.
     */
    private final List<String> heard = new ArrayList<>();

    @Test
    public void unpaidPurchaseFails() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The impl comes from the UnityIap singleton, the same object whose no-ads state is
        // checked at the end.
        GooglePlayIap iap = UnityIap.getInstance().getImpl();
        iap.setup(activity, new UnityIapCallback() {
            @Override
            public void onIapSetupDidFinish(boolean success) {
                heard.add("setup " + success);
            }

            @Override
            public void onIapPurchaseDidStart(String sku, IUnitySkuDetails details) {
                heard.add("start " + sku + " " + details.getPrice());
            }

            @Override
            public void onIapPurchaseDidFinish(IUnityPurchase purchase, IUnitySkuDetails details) {
                heard.add("finish " + purchase.getSku());
            }

            @Override
            public void onIapPurchaseDidFail(String sku, IUnitySkuDetails details, String errorInfo) {
                // Records the purchase SKU, the SKU of the details passed with it and the error
                // text, so the test sees both SKUs are spider_noads.
                heard.add("fail " + sku + " " + details.getSku() + " " + errorInfo);
            }

            @Override
            public void onIapSubscriptionDidUpdate(IUnityPurchase[] purchases) {
                heard.add("subs " + purchases.length);
            }

            @Override
            public void onIapQuerySkuDetailDidSucceed(IUnitySkuDetails[] skuDetailsAll) {
                // Records the count and the first item's micros: 2990000 micros is 2.99 in
                // currency units, matching the $2.99 price at purchase start. An empty array would
                // throw on index 0.
                heard.add("skus " + skuDetailsAll.length + " " + skuDetailsAll[0].getPriceAmountMicros());
            }

            @Override
            public void onIapQuerySkuDetailDidFail(String error) {
                heard.add("skus failed");
            }

            @Override
            public void onIapPurchaseDidRevoke(IUnityPurchase revokePurchase) {
                heard.add("revoke");
            }
        });
        // Drains setup's callbacks before querying, so setup and subs are recorded before skus.
        shadowOf(Looper.getMainLooper()).idle();
        iap.querySkuDetails(new String[]{"spider_noads"});
        shadowOf(Looper.getMainLooper()).idle();
        iap.purchase("spider_noads");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("setup true", "subs 0", "skus 1 2990000", "start spider_noads $2.99",
                "fail spider_noads spider_noads 1: not paid"), heard);
        // The failed purchase leaves no no-ads entitlement.
        assertFalse(UnityIap.isIAPNoAD());
    }
}
