package com.unity.melteno;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Firebase Remote Config for the game. The engine calls fetch; the registered listener hears
 * whether the fetch succeeded and whether the values were already active (cached).
 */
public class RemoteConfig {
    public interface OnCompleteListener {
        void onComplete(boolean success, boolean cached);
    }

    private static volatile OnCompleteListener sListener;

    public static void setOnCompleteListener(OnCompleteListener listener) {
        sListener = listener;
    }

    public static void fetch() {
        FirebaseRemoteConfig.getInstance().fetchAndActivate().addOnCompleteListener(task -> {
            OnCompleteListener listener = sListener;
            if (listener != null) {
                boolean success = task.isSuccessful();
                listener.onComplete(success, success && !task.getResult());
            }
        });
    }
}
