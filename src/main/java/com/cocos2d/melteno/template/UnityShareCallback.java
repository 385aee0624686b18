package com.cocos2d.melteno.template;

/** Told whether a share the game asked for was handed to the system. */
public interface UnityShareCallback {
    void onUnityShareResult(boolean result);
}
