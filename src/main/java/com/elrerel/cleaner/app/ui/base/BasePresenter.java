/*
 * Presenter contract: attach a BaseView subtype, and later detach it.
 */
package com.elrerel.cleaner.app.ui.base;

public interface BasePresenter<T extends BaseView> {
    void attachView(T view);

    void detachView();
}
