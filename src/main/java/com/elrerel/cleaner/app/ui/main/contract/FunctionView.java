/*
 * Callbacks a presenter uses to push a memory status flag and each of the three function item
 * lists into the screen.
 */
package com.elrerel.cleaner.app.ui.main.contract;

import com.elrerel.cleaner.app.ui.base.BaseView;
import com.elrerel.cleaner.app.ui.main.model.FunctionItem;

import java.util.List;

public interface FunctionView extends BaseView {

    void refreshHomeStatus(boolean shouldShowDot);

    void refreshOptimizationFunctions(List<FunctionItem> functionItems);

    void refreshPomotionFunctions(List<FunctionItem> functionItems);

    void refreshSecurityFunctions(List<FunctionItem> functionItems);
}
