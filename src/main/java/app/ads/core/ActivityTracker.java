/*
 * Tracks activity lifecycle events for the whole app through one shared instance. Once registered
 * with the Application, it keeps a count of started-minus-stopped activities and a weak reference
 * to the most recently resumed activity, which other code can fetch without keeping that activity
 * alive. getInstance must first be called with a non-null context, because register only acts when
 * the stored context is an Application.
 */
package app.ads.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.mp.md.simple.AdStrings;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

import ad.log.Logger;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Created lazily under the class lock. Only the first getInstance call's context is used;
     * later contexts are ignored.
     */
    private static ActivityTracker instance;
    /**
     * Rises in onActivityStarted and falls in onActivityStopped. For example, two starts and one
     * stop leave 1.
     */
    private AtomicInteger activeCount = new AtomicInteger(0); // 记录活动的Activity数量

    private Context appContext;
    /**
     * Weak so a finished activity can still be collected. Stays null until the first
     * onActivityResumed.
     */
    private WeakReference<Activity> resumedActivity = null;

    private ActivityTracker(Context context) {
        if (context != null) {
            // The application context is kept instead of the passed one, so the singleton never
            // pins an Activity. A null context leaves this field null, and register then does
            // nothing.
            this.appContext = context.getApplicationContext();
        }
    }

    private static void initInstance(Context context) {
        synchronized (ActivityTracker.class) {
            if (instance == null) {
                instance = new ActivityTracker(context);
            }
        }
    }

    /**
     * This method and initInstance both lock the class object. Java monitors are reentrant, so the
     * nested lock in initInstance does not deadlock.
     */
    public static ActivityTracker getInstance(Context context) {
        synchronized (ActivityTracker.class) {
            if (instance == null) {
                initInstance(context);
            }
        }
        return instance;
    }


    public Activity getResumedActivity() {
        // Returns null before any resume or after the activity is collected. Nothing clears the
        // reference on pause or stop, so this can return an activity that is no longer in front.
        return resumedActivity != null ? resumedActivity.get() : null;
    }

    /**
     * 在Application中注册
     */
    public void register() {
        // Errors are caught as well as exceptions, so a failed registration is logged and never
        // propagates to the caller.
        try {
            if (appContext instanceof Application) {
                ((Application) appContext).registerActivityLifecycleCallbacks(this);
            }
        } catch (Exception e) {
            Logger.error(AdStrings.text(""), (AdStrings.text("") + e));
        } catch (Error e) {
            Logger.error(AdStrings.text(""), AdStrings.text("") + e);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (activeCount != null) {
            activeCount.incrementAndGet();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.resumedActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activeCount != null) {
            activeCount.decrementAndGet();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
