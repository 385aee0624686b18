/*
 * Runs the game's billing through GooglePlayIap on a started screen and reads the results from the
 * game's message log, ThinkingData events and Adjust tracked events. Order matters: prices are
 * looked up first, an unpaid purchase fails, and a purchase of a product that was never looked up
 * fails without analytics. Then PlayStorePayment.setPaid(true) makes the next two purchases
 * succeed. The first paid purchase is marked first pay and the second is not, and the user_add
 * total_revenue increments must sum to both prices. Building a new activity reruns billing setup,
 * which reports the owned subscription.
 */
package com.ixnotia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.PlayStorePayment;
import com.ixnotia.android.unity.UnityPlayerActivity;
import com.melteno.billing.GooglePlayIap;
import com.melteno.billing.UnityIap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The game's purchases through billing: setup, prices, a failed and two paid purchases reach TA
 * (recharge, recharge_fail, recharge_success, total_revenue), Adjust and the game; owned
 * subscriptions reach the game at the next setup.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    /**
     * Shared billing implementation used for every purchase below, taken once when the class
     * loads.
     */
    private static final GooglePlayIap IAP = UnityIap.getInstance().getImpl();

    /**
     * Latest event with this name sent to ThinkingData; if none was sent, get(-1) throws an
     * IndexOutOfBoundsException.
     */
    private static JSONObject last(String event) throws Exception {
        List<JSONObject> events = ConsentTest.taEvents(event);
        return events.get(events.size() - 1);
    }

    /**
     * Settling after the purchase lets its callbacks reach the game and analytics before the
     * caller inspects them.
     */
    private static void buy(String sku) {
        IAP.purchase(sku);
        AppRun.settle();
    }

    @Test
    public void purchasesReachTaAdjustAndTheGame() throws Exception {
        AppRun.startGame();
        assertTrue(AppRun.gameMessages().containsAll(List.of("onIabSetupFinished(true)", "onSubscriptions([])")));
        IAP.querySkuDetails(new String[]{"spider_hints_pack", "spider_vip_weekly"});
        AppRun.settle();
        assertTrue(AppRun.gameMessages().contains(
                "onProductValidateSucceeded({\"spider_hints_pack\":\"$0.99\",\"spider_vip_weekly\":\"$1.99\"})"));

        // Unpaid: the purchase in flight fails, with the start's transaction id.
        buy("spider_hints_pack");
        JSONObject fail = last("recharge_fail");
        assertEquals(last("recharge").getString("transaction_id"), fail.getString("transaction_id"));
        assertEquals(0.99, fail.getDouble("pay_amount"), 0);
        assertTrue(AppRun.gameMessages().contains("onProductPurchaseFailed(spider_hints_pack)"));
        // A product never looked up fails without a start, so TA hears of no failure.
        buy("spider_gold");
        assertTrue(AppRun.gameMessages().contains("onProductPurchaseFailed(spider_gold)"));
        assertEquals(1, ConsentTest.taEvents("recharge_fail").size());

        PlayStorePayment.setPaid(true);
        buy("spider_hints_pack");
        JSONObject success = last("recharge_success");
        assertEquals(last("recharge").getString("transaction_id"), success.getString("transaction_id"));
        // Each attempt gets its own transaction id, so the paid attempt's id differs from the
        // failed one's.
        assertNotEquals(fail.getString("transaction_id"), success.getString("transaction_id"));
        assertEquals("spider_hints_pack", success.getString("pay_reason"));
        assertEquals("USD", success.getString("pay_type"));
        assertEquals(0.99, success.getDouble("pay_amount"), 0);
        assertTrue(success.getBoolean("is_first_pay"));
        AdjustEvent revenue = Adjust.trackedEvents().get(Adjust.trackedEvents().size() - 1);
        // Adjust revenue event as token, price, currency and the order id the billing layer
        // assigned, here the first paid order.
        assertEquals("localiap000 0.99 USD GPA.local-1",
                revenue.eventToken + " " + revenue.revenue + " " + revenue.currency + " " + revenue.orderId);
        String bought = AppRun.gameMessages().get(AppRun.gameMessages().size() - 1);
        assertTrue(bought, bought.startsWith("onProductPurchaseSucceeded({\"orderId\":\"GPA.local-1\""));

        buy("spider_vip_weekly");
        assertFalse(last("recharge").getBoolean("is_first_pay"));
        assertFalse(last("recharge_success").getBoolean("is_first_pay"));
        double total = 0;
        for (JSONObject record : ThinkingAnalyticsSDK.getSentData()) {
            if ("user_add".equals(record.optString("#type"))) {
                total += record.getJSONObject("properties").getDouble("total_revenue");
            }
        }
        // 0.99 + 1.99 = 2.98; the tolerance absorbs floating-point rounding in the summed doubles.
        assertEquals(2.98, total, 1e-9);

        // The next setup (a new game screen) hands the owned subscription to the game.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        AppRun.settle();
        String subs = AppRun.gameMessages().get(AppRun.gameMessages().size() - 1);
        // The weekly subscription, bought second, carries the second order id.
        assertTrue(subs, subs.startsWith("onSubscriptions([{\"orderId\":\"GPA.local-2\",\"productId\":\"spider_vip_weekly\""));
    }
}
