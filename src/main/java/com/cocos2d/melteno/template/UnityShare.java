package com.cocos2d.melteno.template;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

/**
 * Text sharing for the game. share opens the system share sheet from the game activity and tells
 * sUnityShareCallback whether the sheet could be opened; Android reports nothing after that.
 */
public class UnityShare {
    public static UnityShareCallback sUnityShareCallback;

    public static void share(String title, String text) {
        Activity activity = Utils.getActivity();
        if (activity == null) {
            onResult(false);
            return;
        }
        activity.runOnUiThread(() -> {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, text);
            boolean started;
            try {
                activity.startActivity(Intent.createChooser(send, title));
                started = true;
            } catch (ActivityNotFoundException e) {
                started = false;
            }
            onResult(started);
        });
    }

    private static void onResult(boolean result) {
        UnityShareCallback callback = sUnityShareCallback;
        if (callback != null) {
            callback.onUnityShareResult(result);
        }
    }
}
