// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config, not served): nothing is
// fetched, so every value is the in-app default.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final Map<String, Object> defaults = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        this.defaults.clear();
        if (defaults != null) {
            this.defaults.putAll(defaults);
        }
        return Tasks.forResult(null);
    }

    /**
     * Nothing is fetched or activated: the task answers false.
     */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(false);
    }
}
