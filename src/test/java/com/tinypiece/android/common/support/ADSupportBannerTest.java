/*
 * Gives ADSupport a 640 by 100 RelativeLayout as the banner container. It checks that showBanner
 * makes the container visible and getAdHeight returns the layout height, and that hideBanner hides
 * it and returns 0. After DGAdMediationManager disables banners, a further showBanner leaves the
 * container hidden.
 */
package com.tinypiece.android.common.support;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.RelativeLayout;

import com.melteno.google_ad_manager.DGAdMediationManager;
import com.melteno.googlead.common.model.DGAdType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** showBanner / hideBanner toggle the banner container; a disabled banner stays hidden. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ADSupportBannerTest {
    @Test
    public void bannerShowHideTogglesTheContainer() {
        RelativeLayout container = new RelativeLayout(RuntimeEnvironment.getApplication());
        container.setLayoutParams(new RelativeLayout.LayoutParams(640, 100));
        ADSupport ads = ADSupport.getInstance();
        ads.setBannerContentLayout(container);

        ads.showBanner("main", false);
        assertEquals(View.VISIBLE, container.getVisibility());
        // 100 is the height set in the container's layout params.
        assertEquals(100, ads.getAdHeight());
        ads.hideBanner();
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, ads.getAdHeight());

        // Disabling through the manager is enough to stop ADSupport from showing the banner.
        DGAdMediationManager.INSTANCE.disableAd(DGAdType.Banner);
        ads.showBanner("main", false);
        assertEquals(View.GONE, container.getVisibility());
    }
}
