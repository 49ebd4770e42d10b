// Stand-in for AppLovin MAX SDK (not served here): loads no ad.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    private final AppLovinSdkSettings settings;
    private final AppLovinSdkConfiguration configuration = new AppLovinSdkConfiguration();

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private AppLovinSdk(AppLovinSdkSettings settings) {
        this.settings = settings;
    }

    public static AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
        return new AppLovinSdk(settings);
    }

    public void setMediationProvider(String provider) {
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public AppLovinSdkConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Calls back at once on the caller's thread, whereas the real SDK reports only after
     * initialization finishes.
     */
    public void initializeSdk(SdkInitializationListener listener) {
        if (listener != null) {
            listener.onSdkInitialized(configuration);
        }
    }
}
