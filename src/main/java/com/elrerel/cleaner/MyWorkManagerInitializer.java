/*
 * Provider whose onCreate initializes WorkManager with a default Configuration. The system creates
 * providers before Application.onCreate, so this runs before CleanerApp.onCreate.
 */
package com.elrerel.cleaner;

import android.content.Context;

import androidx.work.Configuration;
import androidx.work.WorkManager;

public final class MyWorkManagerInitializer extends DummyContentProvider {

    @Override
    public boolean onCreate() {

        Context context = getContext();
        Configuration workConf = new Configuration.Builder().build();
        WorkManager.initialize(context, workConf);

        return true;
    }
}
