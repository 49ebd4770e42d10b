package com.android.newscene.helper;

import android.content.Context;

/**
 * Holds the host app's callback; every reminder button leads to the app's launch activity.
 */
public final class ActivityRouter {
    public static final ActivityRouter INSTANCE = new ActivityRouter();

    private Context appContext;
    private SceneHelperCallback callback;

    private ActivityRouter() {
    }

    public Class<?> getTargetActivity() {
        return callback != null ? callback.getLaunchActivity() : null;
    }

    Context getContext() {
        return appContext;
    }

    SceneHelperCallback getCallback() {
        return callback;
    }

    /**
     * The battery saver button of the charge reminder; it opens the launch activity too.
     */
    public static final class BatterySaverTarget {
        public static Class<?> activityClass;

        private BatterySaverTarget() {
        }

        /**
         * Called once by the Application: keeps the callback and starts the reminder triggers
         * (power connected, package removed, the periodic reminder).
         */
        public static void register(Context context, SceneHelperCallback callback) {
            INSTANCE.appContext = context.getApplicationContext();
            INSTANCE.callback = callback;
            activityClass = callback.getLaunchActivity();
            SceneTrigger.start(INSTANCE.appContext);
            callback.onLog("newscene registered, target " + activityClass);
        }
    }
}
