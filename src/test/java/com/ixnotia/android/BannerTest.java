/*
 * Checks the banner container's size and its visibility through show, hide and a no-ads purchase.
 * The purchase goes through UnityIap, and querySkuDetails must report onProductValidateSucceeded
 * before purchase is called. Each step is awaited through the game messages before the next one
 * starts.
 */
package com.ixnotia.android;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.android.billingclient.api.PlayStorePayment;
import com.cocos2d.melteno.template.PubShareService;
import com.melteno.billing.UnityIap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The banner in its 320x50 dp container; a no-ads purchase hides it for good. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {
    @Test
    public void showHideThenNoAdsPurchaseDisablesBanner() {
        Activity activity = AppRun.startGame().get();
        ViewGroup content = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        View container = ((ViewGroup) content.getChildAt(1)).getChildAt(0);
        // Sizes are compared in pixels: 320x50 dp times the density, truncated by the int cast,
        // e.g. density 1.5 gives 480x75.
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals((int) (320 * density), container.getLayoutParams().width);
        assertEquals((int) (50 * density), container.getLayoutParams().height);
        // The container starts hidden and stays so until showBanner is called.
        assertEquals(View.GONE, container.getVisibility());

        PubShareService.showBanner("bottom", false);
        AppRun.settle();
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(1, AppRun.gameMessages().stream()
                .filter("onBannerShown({\"token\":\"bottom\",\"platform\":\"AppLovin\"})"::equals).count());
        PubShareService.hideBanner();
        AppRun.settle();
        assertEquals(View.GONE, container.getVisibility());

        // The banner is shown before the purchase, so the purchase itself must hide a visible
        // banner.
        PubShareService.showBanner("bottom", false);
        PlayStorePayment.setPaid(true);
        UnityIap.getInstance().getImpl().querySkuDetails(new String[]{"spider_noads"});
        AppRun.waitFor(() -> AppRun.gameMessages().stream().anyMatch(m -> m.startsWith("onProductValidateSucceeded")));
        UnityIap.getInstance().getImpl().purchase("spider_noads");
        AppRun.waitFor(() -> AppRun.gameMessages().stream().anyMatch(m -> m.startsWith("onProductPurchaseSucceeded")));
        assertEquals(View.GONE, container.getVisibility());
        // Shown messages are counted after the purchase so that the final check can prove the last
        // showBanner adds none.
        int shown = (int) AppRun.gameMessages().stream().filter(m -> m.startsWith("onBannerShown")).count();

        PubShareService.showBanner("bottom", false);
        AppRun.settle();
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(shown, AppRun.gameMessages().stream().filter(m -> m.startsWith("onBannerShown")).count());
    }
}
