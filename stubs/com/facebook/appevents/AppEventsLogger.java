// Stand-in for the Facebook Android SDK (com.facebook.appevents.AppEventsLogger): app activation
// for Facebook's install and session reporting; nothing is sent.
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {
    public static void activateApp(Application application) {
    }
}
