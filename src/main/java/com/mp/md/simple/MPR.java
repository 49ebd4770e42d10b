package com.mp.md.simple;

import android.app.Activity;
import android.app.Application;

import app.ads.core.ActivityTracker;

/**
 * Gives the ad adapters the activity in front, as tracked by {@link ActivityTracker}.
 */
public final class MPR {

    private MPR() {
    }

    public static Activity getCurrentActivity(Application application) {
        return ActivityTracker.getInstance(application).getResumedActivity();
    }
}
