package com.android.newscene.remind;

import com.android.newscene.helper.SettingHelper;

/**
 * On/off switches of the reminder scenes; remindKey is the switch of all of them.
 */
public final class RemindSceneConfig {
    public static final String remindKey = "remind_all";

    private RemindSceneConfig() {
    }

    public static boolean isRemindEnabled(String key) {
        return SettingHelper.getInstance().getBoolean("remind_" + key, true);
    }

    public static void setRemindEnabled(String key, boolean enabled) {
        SettingHelper.getInstance().putBoolean("remind_" + key, enabled);
    }
}
