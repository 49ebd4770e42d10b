// Stand-in for Firebase Remote Config (old API, not served here): no fetch succeeds; values come from the defaults.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigValue {
    private final String value;

    FirebaseRemoteConfigValue(String value) {
        this.value = value;
    }

    public String asString() {
        return value;
    }
}
