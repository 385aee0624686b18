/*
 * Turns each cloud-save request into one asynchronous backend call named by an action string, then
 * routes the JSON reply to the listener method paired with that request. Every request method goes
 * through call, which shares the one static listener. A reply goes to whichever listener is set
 * when it arrives, and a failed call still produces a reply, built by failure.
 */
package com.lanvavo.diguogameshow;

import android.content.Context;
import android.util.Log;

import com.lanvavo.server.MeltenoServer;
import com.melteno.common.AppContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cloud save. The game calls these; each call goes to the backend off the UI thread and its reply
 * (JSON text) reaches the matching listener method on the UI thread.
 */
public class MeltenoCloud {
    private static final String TAG = "MeltenoCloud";

    /**
     * Picks which listener method gets the reply; each request passes a method reference, so call
     * stays the same for every action.
     */
    private interface Reply {
        void deliver(MeltenoCloudListener listener, String data);
    }

    /**
     * Read only when a reply arrives, so replacing or clearing it also changes where replies to
     * calls already in flight go; while it is null, replies are dropped.
     */
    private static MeltenoCloudListener sListener;

    public static void setListener(MeltenoCloudListener listener) {
        sListener = listener;
    }

    public static void auth() {
        call("auth", null, MeltenoCloudListener::onCloudAuth);
    }

    public static void pullData() {
        call("pull", null, MeltenoCloudListener::onCloudPullData);
    }

    public static void pushData(String data) {
        call("push", data, MeltenoCloudListener::onCloudPushData);
    }

    public static void pullDeviceData() {
        call("pull_device", null, MeltenoCloudListener::onCloudPullDeviceData);
    }

    public static void pushDeviceData(String data) {
        call("push_device", data, MeltenoCloudListener::onCloudPushDeviceData);
    }

    public static void deleteAccount() {
        call("delete_account", null, MeltenoCloudListener::onCloudDeleteAccount);
    }

    public static void cancelDeleteAccount() {
        call("cancel_delete_account", null, MeltenoCloudListener::onCloudCancelDeleteAccount);
    }

    public static void getAccountStatus() {
        call("account_status", null, MeltenoCloudListener::onCloudGetAccountStatus);
    }

    /**
     * data is null for actions that send nothing; either the server's text or the failure JSON is
     * handed to reply.
     */
    private static void call(final String action, final String data, final Reply reply) {
        // Taken on the caller's thread before the work is queued, so the background task uses the
        // context current at call time.
        final Context context = FGHelper.getContext();
        AppContext.async(() -> {
            String result;
            try {
                result = MeltenoServer.cloud(context, action, data);
            } catch (Exception e) {
                Log.w(TAG, action + ": " + e);
                // Any exception becomes a reply with code -1, so the listener also hears back from
                // failed calls.
                result = failure(e);
            }
            final String fResult = result;
            FGHelper.runOnUIThread(() -> {
                // Read here rather than captured earlier, so a listener set after the call was
                // made still receives its reply.
                MeltenoCloudListener listener = sListener;
                if (listener != null) {
                    reply.deliver(listener, fResult);
                }
            });
        });
    }

    private static String failure(Exception e) {
        try {
            // Example: an exception whose message is null gives code -1 with the error text
            // "null", since String.valueOf turns null into that word.
            return new JSONObject().put("code", -1).put("error", String.valueOf(e.getMessage())).toString();
        } catch (JSONException ignored) {
            // Fallback that keeps the code -1 shape if building the JSON fails.
            return "{\"code\":-1}";
        }
    }
}
