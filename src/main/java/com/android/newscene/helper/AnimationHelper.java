package com.android.newscene.helper;

/**
 * Timing of the first-run loading animation.
 */
public final class AnimationHelper {
    /** Longer than the 8 s after which the loading screen may stop waiting for its data. */
    private static final long LOAD_DURATION = 10000L;

    private AnimationHelper() {
    }

    public static long getLoadDuration() {
        return LOAD_DURATION;
    }
}
