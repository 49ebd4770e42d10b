/*
 * Presenter contract that starts a boost and opens its result screen, each given a Context.
 */
package com.elrerel.cleaner.app.ui.saver.contract;

import android.content.Context;

import com.elrerel.cleaner.app.ui.base.BasePresenter;

public interface BoostPresenter extends BasePresenter<BoostView> {
    public void startBoost(Context context);

    public void showResult(Context context);
}
