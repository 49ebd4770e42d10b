/*
 * Presenter contract for a FunctionView: reports memory status and loads the promotion,
 * optimization and security function lists.
 */
package com.elrerel.cleaner.app.ui.main.contract;

import android.content.Context;

import com.elrerel.cleaner.app.ui.base.BasePresenter;

public interface FunctionPresenter extends BasePresenter<FunctionView> {

    void updateMemoryStatus(Context context);

    void loadPromotionFunctions();

    void loadOptimizationFunctions();

    void loadSecurityFunctions();
}
