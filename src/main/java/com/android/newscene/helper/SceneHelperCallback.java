package com.android.newscene.helper;

/**
 * What the host app hands to the reminder scenes: its launch activity, its event log and its
 * remote config.
 */
public interface SceneHelperCallback {
    void onLog(String information);

    Class<?> getLaunchActivity();

    void onEvent(String eventName, String message);

    boolean getConfigBoolean(String flag, boolean defaultValue);

    void onEventNamed(String analytics);

    String getConfigString(String valueName);
}
