package com.elrerel.cleaner.testing;

import com.elrerel.cleaner.utils.concurrent.HandlerScheduler;
import java.util.concurrent.ThreadPoolExecutor;
import org.robolectric.util.ReflectionHelpers;

/**
 * CleanerApp's start-up hands work to HandlerScheduler (the installed-apps sync), which writes under the
 * one hidden settings key. A test that empties the settings store lets that work end first, or the
 * sync would write into the emptied store behind the screen under test.
 */
public final class StartupWork {
    private StartupWork() {
    }

    public static void finish() {
        ThreadPoolExecutor work = ReflectionHelpers.getStaticField(HandlerScheduler.class, "executor");
        long end = System.currentTimeMillis() + 5000;
        while (work.getCompletedTaskCount() < work.getTaskCount() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
