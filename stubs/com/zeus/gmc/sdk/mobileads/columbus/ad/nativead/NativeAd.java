// Stand-in for the Columbus SDK's native ad. There is no ad server here: a load answers on the main thread with the
// creative that NativeAd.INVENTORY holds for the unit id (onAdLoaded), or with NO_FILL when it holds none.
package com.zeus.gmc.sdk.mobileads.columbus.ad.nativead;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import com.zeus.gmc.sdk.mobileads.columbus.internal.ciio2c.cioccoiococ;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NativeAd extends cioccoiococ {

    /** The stand-in server's creatives by unit id; a unit id it does not hold gets no fill. */
    public static final Map<String, Creative> INVENTORY = new ConcurrentHashMap<>();

    public static final class Creative {
        final String title;
        final String body;
        final String brand;
        final String callToAction;

        public Creative(String title, String body, String brand, String callToAction) {
            this.title = title;
            this.body = body;
            this.brand = brand;
            this.callToAction = callToAction;
        }
    }

    private static final long EXPIRY_MILLIS = 60 * 60 * 1000L;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String unitId;
    private AdListener listener;
    private String bid;
    private Creative creative;
    private long loadedAt;
    private boolean impressionLogged;

    public NativeAd(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setAdEventListener(AdListener listener) {
        this.listener = listener;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public void loadAd() {
        final Creative answer = unitId == null ? null : INVENTORY.get(unitId);
        mainHandler.post(() -> {
            if (answer == null) {
                if (listener != null) listener.onAdError(NativeAdError.NO_FILL);
                return;
            }
            creative = answer;
            loadedAt = SystemClock.elapsedRealtime();
            impressionLogged = false;
            if (listener != null) listener.onAdLoaded(this);
        });
    }

    public void destroy() {
        mainHandler.removeCallbacksAndMessages(null);
        listener = null;
        creative = null;
    }

    public boolean hasExpired() {
        return creative != null && SystemClock.elapsedRealtime() - loadedAt > EXPIRY_MILLIS;
    }

    public boolean isAdLoaded() {
        return creative != null;
    }

    public boolean isDownloadApp() {
        return false;
    }

    public String getAdTitle() {
        return creative == null ? null : creative.title;
    }

    public String getAdBody() {
        return creative == null ? null : creative.body;
    }

    public String getAdCallToAction() {
        return creative == null ? null : creative.callToAction;
    }

    public String getAdBrand() {
        return creative == null ? null : creative.brand;
    }

    public String getSponsored() {
        return creative == null ? null : "Sponsored";
    }

    /**
     * In this stub the icon URL is always null, even once an ad has loaded, whereas the real SDK
     * gives the loaded creative's icon URL.
     */
    public String getAdIconUrl() {
        return null;
    }

    public String getIconPath() {
        return null;
    }

    /**
     * In this stub the cover image URL is always null, even once an ad has loaded, whereas the
     * real SDK gives the loaded creative's main image URL.
     */
    public String getAdCoverImageUrl() {
        return null;
    }

    public String getDownloadPackageName() {
        return null;
    }

    public String getCategoryName() {
        return null;
    }

    public double getAdStarRating() {
        return 0;
    }

    /** The stand-in has no icon image: the view gets a plain placeholder. */
    public void setIcon(ImageView imageView) {
        imageView.setImageDrawable(new ColorDrawable(Color.LTGRAY));
    }

    public void registerViewForInteraction(View view) {
        registerViewForInteraction(view, Collections.singletonList(view));
    }

    /** Clicks on the given views reach onAdClicked; the impression is logged once the container is on screen. */
    public void registerViewForInteraction(View container, List<View> clickableViews) {
        for (View view : clickableViews) {
            view.setOnClickListener(v -> {
                if (listener != null) listener.onAdClicked(this);
            });
        }
        if (container.isAttachedToWindow()) {
            logImpression();
        } else {
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    logImpression();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    private void logImpression() {
        if (!impressionLogged && creative != null && listener != null) {
            impressionLogged = true;
            listener.onLoggingImpression(this);
        }
    }
}
