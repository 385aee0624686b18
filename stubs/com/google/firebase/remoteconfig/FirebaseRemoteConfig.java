// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig.FirebaseRemoteConfig). No
// server is asked: a fetch always succeeds with the config already held. As in the SDK, the task's
// result is true when the fetch activated new values (the first time) and false when the active
// values were already those.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private boolean activated;

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public synchronized Task<Boolean> fetchAndActivate() {
        boolean changed = !activated;
        activated = true;
        return Tasks.forResult(changed);
    }
}
