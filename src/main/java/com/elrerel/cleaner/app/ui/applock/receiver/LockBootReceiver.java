/*
 * On each broadcast it initializes app components first. It then schedules LockLockMasterWorker
 * only if a stored boolean flag is true, and the flag counts as false when it is unset.
 */
package com.elrerel.cleaner.app.ui.applock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.app.ui.applock.worker.LockLockMasterWorker;
import com.elrerel.cleaner.lock.app.core.init.ComponentInitializer;
import com.elrerel.cleaner.utils.PrefsManager;
import com.elrerel.cleaner.utils.work.WorkScheduler;

/**
 * 开机启动广播接收器
 *
 * 手机开机启动后初始化组件，并按设置启动上锁任务
 */

public class LockBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null context ends the call before initialization or scheduling.
        if (context == null) return;
        new ComponentInitializer().init(context);

        if (PrefsManager.getInstance().getBooleanWithDefault(
                StringDecryptor.decrypt(""), false)) {
            WorkScheduler.schedule(LockLockMasterWorker.class);
        }
    }
}
