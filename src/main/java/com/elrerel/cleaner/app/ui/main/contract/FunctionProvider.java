/*
 * Supplies the three lists of function items that a presenter hands to its view.
 */
package com.elrerel.cleaner.app.ui.main.contract;

import com.elrerel.cleaner.app.ui.main.model.FunctionItem;

import java.util.ArrayList;

public interface FunctionProvider {

    ArrayList<FunctionItem> getSecurityFunctions();

    ArrayList<FunctionItem> getPromotionFunctions();

    ArrayList<FunctionItem> getOptimizationFunctions();
}
