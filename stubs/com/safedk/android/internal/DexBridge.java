// Stand-in for AppLovin SafeDK's injected hook (com.safedk.android.internal.DexBridge), which the
// SafeDK build plugin adds to Application.onCreate; here it does nothing.
package com.safedk.android.internal;

import android.app.Application;

public class DexBridge {
    public static void appClassOnCreateBefore(Application application) {
    }
}
