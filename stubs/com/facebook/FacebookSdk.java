// Stand-in for the Facebook Android SDK (com.facebook.FacebookSdk): SDK start; nothing is contacted.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    public static void sdkInitialize(Context context) {
    }
}
