package com.ixnotia.android.unity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixnotia.android.GameActivity;
import com.unity3d.player.UnityPlayer;

/**
 * The launcher activity: hosts the Unity engine's view and hands game-thread work to the engine.
 */
public class UnityPlayerActivity extends GameActivity {
    protected UnityPlayer mUnityPlayer;

    private FrameLayout mContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The engine's view is the content view before GameActivity.onCreate adds the ad layout to it.
        setContentView(getContentView());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected ViewGroup getContentView() {
        if (mContentView == null) {
            mUnityPlayer = new UnityPlayer(this);
            mContentView = new FrameLayout(this);
            mContentView.addView(mUnityPlayer, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        return mContentView;
    }

    @Override
    protected void runOnRenderThread(Runnable action) {
        getContentView();
        mUnityPlayer.queueGLThreadEvent(action);
    }
}
