/*
 * Presenter that feeds a FunctionView with a memory status flag and three function lists read from
 * a FunctionDataSource. attachView must run before any load or update call, since it creates both
 * the provider and the main-looper handler those calls use. Promotion, optimization and memory
 * work is posted to the main thread, while loadSecurityFunctions runs on the calling thread.
 * detachView clears the view, and each posted task checks for null, so a task queued before
 * detaching does nothing.
 */
package com.elrerel.cleaner.app.ui.main.presenter;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elrerel.cleaner.app.ui.boost.BoostColorAnimator;
import com.elrerel.cleaner.app.ui.main.contract.FunctionPresenter;
import com.elrerel.cleaner.app.ui.main.contract.FunctionProvider;
import com.elrerel.cleaner.app.ui.main.contract.FunctionView;
import com.elrerel.cleaner.app.ui.main.data.FunctionDataSource;
import com.elrerel.cleaner.data.memorymodel.RunningAppManager;
import com.elrerel.cleaner.utils.SizeFormatter;

public class FunctionPresenterImpl implements FunctionPresenter {

    private FunctionView view;

    private FunctionProvider provider;

    private Handler handler;

    @Override
    public void updateMemoryStatus(Context context) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(view != null) {
                    // Stays 0 when no memory info is available, so the boost check then sees zero
                    // usage.
                    int status = 0;
                    ActivityManager.MemoryInfo memoryInfo = RunningAppManager.INSTANCE.getMemoryInfo();
                    if (memoryInfo != null) {
                        status = SizeFormatter.getMemoryUsagePercent(memoryInfo);
                    }
                    // The dot flag is whatever shouldPromptBoost returns for the usage percentage.
                    view.refreshHomeStatus(BoostColorAnimator.getInstance().shouldPromptBoost(status));
                }
            }
        });

    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void loadPromotionFunctions() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null && provider != null) {
                    view.refreshPomotionFunctions(provider.getPromotionFunctions());
                }
            }
        });
    }

    @Override
    public void loadOptimizationFunctions() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null && provider != null) {
                    view.refreshOptimizationFunctions(provider.getOptimizationFunctions());
                }
            }
        });
    }

    @Override
    public void loadSecurityFunctions() {
        // Unlike the other loaders this is not posted, so the view is updated before the method
        // returns.
        if (view != null && provider != null) {
            view.refreshSecurityFunctions(provider.getSecurityFunctions());
        }
    }

    @Override
    public void attachView(FunctionView view) {
        this.view = view;
        this.provider = new FunctionDataSource();
        this.handler = new Handler(Looper.getMainLooper());
    }
}
