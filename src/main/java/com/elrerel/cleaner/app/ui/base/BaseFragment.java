/*
 * Fragment base that, in onDestroy, releases the Unbinder given through setUnbinder before the
 * superclass teardown runs.
 */
package com.elrerel.cleaner.app.ui.base;

import androidx.fragment.app.Fragment;

import butterknife.Unbinder;

public abstract class BaseFragment extends Fragment  {
    private Unbinder mUnbinder;

    @Override
    public void onDestroy() {
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        super.onDestroy();
    }

    public void setUnbinder(Unbinder unbinder) {
        mUnbinder = unbinder;
    }
}
