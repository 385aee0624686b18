package com.tinypiece.android.common.support;

import android.view.View;
import android.view.ViewGroup;

/**
 * Holds the game's main view and keeps it in immersive full screen.
 */
public class UISupport {
    private static final UISupport INSTANCE = new UISupport();

    private ViewGroup mainView;

    public static UISupport getInstance() {
        return INSTANCE;
    }

    public void setMainView(ViewGroup mainView) {
        this.mainView = mainView;
    }

    /** Hides the status and navigation bars until the user swipes; nothing before setMainView. */
    public void hideSystemUI() {
        final ViewGroup view = mainView;
        if (view == null) {
            return;
        }
        view.post(() -> view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
    }
}
