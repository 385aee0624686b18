// Stand-in for AppLovin MAX SDK 13.0.1: com.applovin.mediation.ads.MaxAdView (the banner view). loadAd
// answers loaded on the main thread; a loaded ad counts as shown once the view is in a layout and
// visible, which answers displayed and the revenue. Auto refresh loads a new ad every 30 s.
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends FrameLayout {
    private static final long REFRESH_MILLIS = 30_000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd ad;
    private boolean shown;
    private boolean refreshing = true;
    private boolean destroyed;
    private final Runnable refresh = this::refresh;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        main.post(() -> {
            if (destroyed) {
                return;
            }
            // The loaded ad is never added to this view as a child, so the banner stays empty,
            // whereas the real MaxAdView renders the loaded ad inside itself.
            ad = StandInFill.fill(adUnitId, MaxAdFormat.BANNER);
            shown = false;
            if (listener != null) {
                listener.onAdLoaded(ad);
            }
            impression();
            main.removeCallbacks(refresh);
            if (refreshing) {
                main.postDelayed(refresh, REFRESH_MILLIS);
            }
        });
    }

    private void refresh() {
        if (refreshing && !destroyed) {
            loadAd();
        }
    }

    public void startAutoRefresh() {
        refreshing = true;
        main.removeCallbacks(refresh);
        main.postDelayed(refresh, REFRESH_MILLIS);
    }

    public void stopAutoRefresh() {
        refreshing = false;
        main.removeCallbacks(refresh);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        impression();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        impression();
    }

    private void impression() {
        if (ad == null || shown || destroyed || getVisibility() != VISIBLE || getParent() == null) {
            return;
        }
        shown = true;
        MaxAd paid = ad;
        if (listener != null) {
            listener.onAdDisplayed(paid);
        }
        if (revenueListener != null) {
            revenueListener.onAdRevenuePaid(paid);
        }
    }

    public void destroy() {
        destroyed = true;
        stopAutoRefresh();
        ad = null;
    }
}
