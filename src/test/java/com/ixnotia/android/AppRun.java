package com.ixnotia.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixnotia.android.unity.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the game screen as Android does (the Application from the manifest, then the launcher
 * activity) and lets the work that answers on other threads come back to the main thread.
 */
public final class AppRun {
    private AppRun() {
    }

    /** Creates, starts and resumes the launcher activity, then waits until the ads have loaded. */
    public static ActivityController<UnityPlayerActivity> startGame() {
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        waitFor(com.cocos2d.melteno.template.PubShareService::isRewardVideoReady);
        return controller;
    }

    /** Runs the main looper until the condition holds, for two seconds at most. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 2000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        } while (!condition.getAsBoolean() && System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper for a short while, so answers from other threads arrive. */
    public static void settle() {
        waitFor(() -> false);
    }

    /** The messages the game received so far, as "method(argument)". */
    public static List<String> gameMessages() {
        List<String> out = new ArrayList<>();
        for (UnityPlayer.Message message : UnityPlayer.sentMessages()) {
            out.add(message.method + "(" + message.argument + ")");
        }
        return out;
    }
}
