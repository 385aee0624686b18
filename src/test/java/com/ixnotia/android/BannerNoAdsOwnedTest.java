/*
 * Recreates an earlier session's no-ads purchase before the game starts. It buys spider_noads from
 * the billing client and sets no_ad_owned in the melteno_iap preferences. It then checks that a
 * later showBanner leaves the banner container hidden and sends no onBannerShown to the game.
 */
package com.ixnotia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.PlayStorePayment;
import com.android.billingclient.api.SkuDetailsParams;
import com.cocos2d.melteno.template.PubShareService;
import com.ixnotia.android.unity.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** No-ads bought in an earlier session keeps the banner off from the game's start. */
@RunWith(RobolectricTestRunner.class)
public class BannerNoAdsOwnedTest {
    @Test
    public void ownedNoAdsDisablesBannerAtStart() {
        // The earlier session bought spider_noads: the store owns it and the app kept that it does.
        PlayStorePayment.setPaid(true);
        // The purchase listener ignores its results; only the store's record of ownership matters
        // to this test.
        BillingClient store = BillingClient.newBuilder(RuntimeEnvironment.getApplication())
                .setListener((result, purchases) -> { }).build();
        // The billing flow is launched inside the details callback because the details exist only
        // once the query answers. settle below lets both answers arrive.
        store.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(List.of("spider_noads"))
                .setType(BillingClient.SkuType.INAPP).build(), (result, details) ->
                store.launchBillingFlow(null, BillingFlowParams.newBuilder().setSkuDetails(details.get(0)).build()));
        // commit writes synchronously, so the flag is stored before the game screen starts and
        // reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("melteno_iap", 0).edit().putBoolean("no_ad_owned", true).commit();
        AppRun.settle();

        UnityPlayerActivity activity = AppRun.startGame().get();
        PubShareService.showBanner("bottom", false);
        AppRun.settle();
        // Same path as in BannerTest: the content root's first child, its second child, then that
        // child's first child, which is the banner container.
        ViewGroup content = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(View.GONE, ((ViewGroup) content.getChildAt(1)).getChildAt(0).getVisibility());
        assertFalse(AppRun.gameMessages().stream().anyMatch(m -> m.startsWith("onBannerShown")));
    }
}
