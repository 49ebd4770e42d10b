package com.elrerel.cleaner.lock.app.core.init;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.elrerel.cleaner.app.ui.applock.receiver.MonitorReceiver;
import com.elrerel.cleaner.app.ui.applock.worker.LockLockMasterWorker;
import com.elrerel.cleaner.lock.app.core.manager.LockInfoManager;
import com.elrerel.cleaner.lock.app.core.session.LockSessionTracker;

/**
 * Sets up what the app lock monitor needs: the lock table, the session, the receiver that hands
 * unlock and screen broadcasts to the monitor, and the heartbeat alarm.
 */
public class ComponentInitializer {

    private static MonitorReceiver.ServiceReceiverInner serviceReceiver;
    private static Context registeredContext;

    public void initialize(Context context) {
        init(context);
    }

    public void init(Context context) {
        Context appContext = context.getApplicationContext();
        LockInfoManager.init(appContext);
        LockSessionTracker.load(appContext);
        registerServiceReceiver(appContext);
        MonitorReceiver.scheduleDelayed(appContext, 5L);
    }

    private static synchronized void registerServiceReceiver(Context context) {
        if (serviceReceiver != null && registeredContext == context) {
            return;
        }
        registeredContext = context;
        serviceReceiver = new MonitorReceiver.ServiceReceiverInner();
        IntentFilter filter = new IntentFilter();
        filter.addAction(LockLockMasterWorker.UNLOCK_ACTION);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(serviceReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(serviceReceiver, filter);
        }
    }
}
