package com.android.newscene.helper;

import com.android.newscene.remind.RemindSceneConfig;

/**
 * Whether the reminder scenes run: the host registered them and the user left them on.
 */
public final class SceneHelper {
    private SceneHelper() {
    }

    public static boolean isAvailable() {
        return ActivityRouter.INSTANCE.getTargetActivity() != null
                && RemindSceneConfig.isRemindEnabled(RemindSceneConfig.remindKey);
    }
}
