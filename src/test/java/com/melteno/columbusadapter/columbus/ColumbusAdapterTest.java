/*
 * Exercises the Columbus native ad adapters through the AppLovin MAX adapter interfaces. The test
 * plays MAX's part: it builds the adapters with an AppLovinSdk, passes parameter objects and
 * listeners, and idles the main looper so posted callbacks arrive. setUp puts one creative in
 * NativeAd.INVENTORY under columbus-unit and tearDown clears it, so only that unit id fills. The
 * tests cover banners built from a native ad for both adapter classes, native loads returned as
 * MaxNativeAd, no fill mapped to MAX's NO_FILL with the Columbus code and message, and
 * initialization.
 */
package com.melteno.columbusadapter.columbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.adapter.MaxAdViewAdapter;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.sdk.AppLovinSdk;
import com.melteno.columbusadapter.R;
import com.zeus.gmc.sdk.mobileads.columbus.ad.MediaView;
import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.NativeAd;
import com.zeus.gmc.sdk.mobileads.columbus.ad.nativead.NativeAdError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Does MAX's part: creates the adapters by their public constructor and drives them as MAX would. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ColumbusAdapterTest {
    private Activity activity;
    private AppLovinSdk sdk;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = AppLovinSdk.getInstance(activity);
        // The only fillable unit; its four texts are what the view and native ad checks look for.
        NativeAd.INVENTORY.put("columbus-unit", new NativeAd.Creative("Solitaire Day", "Play a round", "Cards Inc", "Install"));
    }

    @After
    public void tearDown() {
        // INVENTORY is static, so clearing it keeps one test's creative out of the next.
        NativeAd.INVENTORY.clear();
    }

    @Test
    public void bannerShowsTheAdAndReportsImpressionAndClick() {
        // Both adapter classes must serve a banner the same way; each gets its own listener so its
        // counts start at zero.
        for (MaxAdViewAdapter adapter : new MaxAdViewAdapter[]{new DGColumbusNativeBannerAdapter(sdk), new DGColumbusNativeAdapter(sdk)}) {
            BannerEvents events = new BannerEvents();
            // MAX's ad unit id is overridden by the "unitId" custom parameter.
            adapter.loadAdViewAd(params("max-banner", "columbus-unit"), MaxAdFormat.BANNER, activity, events);
            idle();

            View view = events.loaded;
            assertTrue(view instanceof ViewGroup);
            assertEquals("Solitaire Day", text(view, R.id.titleView));
            assertEquals("Play a round", text(view, R.id.bodyView));
            assertEquals("Cards Inc", text(view, R.id.brandView));
            assertEquals("Install", text(view, R.id.actionButton));
            assertTrue(view.findViewById(R.id.mediaView) instanceof MediaView);

            // Putting the view on screen and idling is what makes displayed reach 1 here.
            activity.setContentView(view);
            idle();
            assertEquals(1, events.displayed);
            // A click on the root view itself must count as one ad click.
            view.performClick();
            assertEquals(1, events.clicked);
            assertTrue(events.failed.isEmpty());
            ((MaxAdapter) adapter).onDestroy();
        }
    }

    @Test
    public void nativeLoadGivesMaxNativeAdWithTheAdTexts() {
        NativeEvents events = new NativeEvents();
        // customUnitId is null, so there are no custom parameters, and the MAX ad unit id
        // columbus-unit is the one that fills.
        new DGColumbusNativeAdapter(sdk).loadNativeAd(params("columbus-unit", null), activity, events);
        idle();

        MaxNativeAd ad = events.loaded;
        assertNotNull(ad);
        assertEquals("Solitaire Day", ad.getTitle());
        assertEquals("Play a round", ad.getBody());
        assertEquals("Cards Inc", ad.getAdvertiser());
        assertEquals("Install", ad.getCallToAction());
        assertTrue(ad.getMediaView() instanceof MediaView);
    }

    @Test
    public void noFillIsReportedToMaxAsNoFill() {
        // The custom parameters carry no "unitId", so MAX's own id is used, which Columbus does not fill.
        NativeEvents nativeEvents = new NativeEvents();
        new DGColumbusNativeAdapter(sdk).loadNativeAd(params("max-unit", ""), activity, nativeEvents);
        BannerEvents bannerEvents = new BannerEvents();
        new DGColumbusNativeBannerAdapter(sdk).loadAdViewAd(params("max-unit", ""), MaxAdFormat.BANNER, activity, bannerEvents);
        // Both loads are started before a single idle, so both callbacks are drained together.
        idle();

        assertNull(nativeEvents.loaded);
        MaxAdapterError error = nativeEvents.failed.get(0);
        // The MAX error carries MAX's NO_FILL code, while the Columbus NO_FILL code and message
        // travel as the mediated network error.
        assertEquals(MaxAdapterError.NO_FILL.getCode(), error.getCode());
        assertEquals(NativeAdError.NO_FILL.getErrorCode(), error.getMediatedNetworkErrorCode());
        assertEquals(NativeAdError.NO_FILL.getErrorMessage(), error.getMediatedNetworkErrorMessage());
        assertNull(bannerEvents.loaded);
        // The banner adapter must report the MAX NO_FILL constant itself, compared by equality
        // inside a list.
        assertEquals(List.of(MaxAdapterError.NO_FILL), bannerEvents.failed);
    }

    @Test
    public void initializeReportsSuccess() {
        List<MaxAdapter.InitializationStatus> statuses = new ArrayList<>();
        // There is no idle before the assert, so the single INITIALIZED_SUCCESS status must arrive
        // during the initialize call.
        new DGColumbusNativeAdapter(sdk).initialize(params("max-unit", "columbus-unit"), activity,
                (status, message) -> statuses.add(status));
        assertEquals(List.of(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS), statuses);
    }

    /**
     * Runs all tasks queued on the main looper, so callbacks posted there reach the listeners
     * before the asserts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fails the test with a ClassCastException if the view with that id is not a TextView, or a
     * NullPointerException if the id is missing.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** MAX's parameters; customUnitId null means no custom parameters, "" a bundle without "unitId". */
    private static Params params(String adUnitId, String customUnitId) {
        Bundle custom = customUnitId == null ? null : new Bundle();
        if (customUnitId != null && !customUnitId.isEmpty()) custom.putString("unitId", customUnitId);
        return new Params(adUnitId, custom);
    }

    /**
     * One class serves both load and initialize calls; getBidResponse returns null for every call.
     */
    private static class Params implements MaxAdapterResponseParameters, MaxAdapterInitializationParameters {
        private final String adUnitId;
        private final Bundle custom;

        Params(String adUnitId, Bundle custom) {
            this.adUnitId = adUnitId;
            this.custom = custom;
        }

        @Override public String getAdUnitId() { return adUnitId; }
        @Override public Bundle getCustomParameters() { return custom; }
        @Override public String getBidResponse() { return null; }
    }

    /**
     * Keeps the last loaded view, every load error in order, and counts of display and click
     * calls.
     */
    private static class BannerEvents implements MaxAdViewAdapterListener {
        View loaded;
        final List<MaxAdapterError> failed = new ArrayList<>();
        int displayed;
        int clicked;

        @Override public void onAdViewAdLoaded(View adView) { loaded = adView; }
        @Override public void onAdViewAdLoadFailed(MaxAdapterError error) { failed.add(error); }
        @Override public void onAdViewAdDisplayed() { displayed++; }
        @Override public void onAdViewAdClicked() { clicked++; }
    }

    /**
     * Keeps the last loaded native ad and every load error; display and click calls are ignored.
     */
    private static class NativeEvents implements MaxNativeAdAdapterListener {
        MaxNativeAd loaded;
        final List<MaxAdapterError> failed = new ArrayList<>();

        @Override public void onNativeAdLoaded(MaxNativeAd nativeAd, Bundle extraInfo) { loaded = nativeAd; }
        @Override public void onNativeAdLoadFailed(MaxAdapterError error) { failed.add(error); }
        @Override public void onNativeAdDisplayed(Bundle extraInfo) { }
        @Override public void onNativeAdClicked() { }
    }
}
