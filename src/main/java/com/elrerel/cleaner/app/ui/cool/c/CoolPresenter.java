/*
 * Presenter contract for the cooling screen: it is bound to a CoolView and starts the cooling run
 * with a Context.
 */
package com.elrerel.cleaner.app.ui.cool.c;

import android.content.Context;

import com.elrerel.cleaner.app.ui.base.BasePresenter;

public interface CoolPresenter extends BasePresenter<CoolView> {

    void start(Context context);
}
