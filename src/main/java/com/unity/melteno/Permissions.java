package com.unity.melteno;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.cocos2d.melteno.template.Utils;
import com.engin.UnityMessenger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runtime permissions for the game. request asks the system from the game activity with request
 * code 201119; the activity hands that code's result to onRequestPermissionsResult, which tells the
 * game each permission and whether it was granted.
 */
public class Permissions {
    public static final int REQUEST_CODE = 201119;

    public static void request(String[] permissions) {
        Activity activity = Utils.getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> activity.requestPermissions(permissions, REQUEST_CODE));
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        JSONObject result = new JSONObject();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            try {
                result.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
            } catch (JSONException ignore) {
            }
        }
        UnityMessenger.onRequestPermissionsResult(result.toString());
    }
}
