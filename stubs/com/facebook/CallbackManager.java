// Stand-in for the Facebook Android SDK (com.facebook.CallbackManager): where the results of
// Facebook's login and share screens go. No Facebook screen is ever started here, so it claims none.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
