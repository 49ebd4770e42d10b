/*
 * Presenter contract for a HomeView: memory status updates, a rating dialog shown in a given
 * activity, and sharing the app.
 */
package com.elrerel.cleaner.app.ui.main.contract;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.elrerel.cleaner.app.ui.base.BasePresenter;

public interface HomePresenter extends BasePresenter<HomeView> {

    void onAttach(Context context);

    void updateMemoryStatus(Context context);

    void showRateDialog(FragmentActivity fragmentActivity);

    void shareApp(Context context);
}
