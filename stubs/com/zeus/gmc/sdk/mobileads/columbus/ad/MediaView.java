// Stand-in for the Columbus SDK's MediaView: shows a plain placeholder where the ad's video or image would play.
package com.zeus.gmc.sdk.mobileads.columbus.ad;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.zeus.gmc.sdk.mobileads.columbus.internal.ciio2c.cioccoiococ;

public class MediaView extends View {
    private cioccoiococ nativeAd;

    public MediaView(Context context) {
        this(context, null);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setNativeAd(cioccoiococ nativeAd) {
        this.nativeAd = nativeAd;
        invalidate();
    }
}
