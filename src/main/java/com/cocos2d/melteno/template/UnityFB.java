package com.cocos2d.melteno.template;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

/**
 * The Facebook SDK for the game: onCreate starts the SDK and its app-event logging and makes the
 * callback manager that Facebook's login and share screens report back to through
 * onActivityResult.
 */
public class UnityFB {
    private static final UnityFB INSTANCE = new UnityFB();

    private CallbackManager callbackManager;

    public static UnityFB getInstance() {
        return INSTANCE;
    }

    public void onCreate() {
        Context context = Utils.getContext();
        FacebookSdk.sdkInitialize(context);
        AppEventsLogger.activateApp((Application) context.getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
    }

    /** Before onCreate there is nothing waiting for a result, and the call does nothing. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
