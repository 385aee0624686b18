// Stand-in for the AppLovin MAX native ad: the assets an adapter hands to MAX for rendering.
package com.applovin.mediation.nativeAds;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAdFormat;

import java.util.List;

/**
 * Every asset the Builder is given is kept, but only the title, advertiser, body, call to action
 * and media view can be read back, unlike MAX's MaxNativeAd, which also has getters for the
 * format, icon, main image, options view and star rating.
 */
public class MaxNativeAd {
    private final MaxAdFormat format;
    private final String title;
    private final String advertiser;
    private final String body;
    private final String callToAction;
    private final View optionsView;
    private final View mediaView;
    private final MaxNativeAdImage icon;
    private final MaxNativeAdImage mainImage;
    private final Double starRating;

    public MaxNativeAd(Builder builder) {
        format = builder.format;
        title = builder.title;
        advertiser = builder.advertiser;
        body = builder.body;
        callToAction = builder.callToAction;
        optionsView = builder.optionsView;
        mediaView = builder.mediaView;
        icon = builder.icon;
        mainImage = builder.mainImage;
        starRating = builder.starRating;
    }

    public String getTitle() {
        return title;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public View getMediaView() {
        return mediaView;
    }

    /** Called by MAX when the ad is rendered; true when the ad registered the views for clicks itself. */
    public boolean prepareForInteraction(List<View> clickableViews, ViewGroup container) {
        return false;
    }

    public static class Builder {
        private MaxAdFormat format;
        private String title;
        private String advertiser;
        private String body;
        private String callToAction;
        private View optionsView;
        private View mediaView;
        private MaxNativeAdImage icon;
        private MaxNativeAdImage mainImage;
        private Double starRating;

        public Builder setAdFormat(MaxAdFormat format) {
            this.format = format;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setAdvertiser(String advertiser) {
            this.advertiser = advertiser;
            return this;
        }

        public Builder setBody(String body) {
            this.body = body;
            return this;
        }

        public Builder setCallToAction(String callToAction) {
            this.callToAction = callToAction;
            return this;
        }

        public Builder setOptionsView(View optionsView) {
            this.optionsView = optionsView;
            return this;
        }

        public Builder setMediaView(View mediaView) {
            this.mediaView = mediaView;
            return this;
        }

        public Builder setIcon(MaxNativeAdImage icon) {
            this.icon = icon;
            return this;
        }

        public Builder setMainImage(MaxNativeAdImage mainImage) {
            this.mainImage = mainImage;
            return this;
        }

        public Builder setStarRating(Double starRating) {
            this.starRating = starRating;
            return this;
        }
    }

    public static class MaxNativeAdImage {
        private final Uri uri;

        public MaxNativeAdImage(Uri uri) {
            this.uri = uri;
        }
    }
}
