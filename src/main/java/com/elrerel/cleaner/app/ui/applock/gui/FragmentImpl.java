/*
 * Base for fragments that only supply a layout id and an init step. onCreateView turns on the
 * options menu when a menu id is given, runs initBefore, inflates the layout, keeps its root for
 * findViewById and then calls init.
 */
package com.elrerel.cleaner.app.ui.applock.gui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.elrerel.cleaner.app.ui.base.BaseFragment;

public abstract class FragmentImpl extends BaseFragment {

    protected abstract int getContentViewId();

    /**
     * -1 means no options menu; any other value is inflated as a menu resource.
     */
    protected int getOptionsMenuId() {
        return -1;
    }

    protected void initBefore(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    }

    protected abstract void init(View view);

    private View view;

    /**
     * Works only after onCreateView has stored the root view, so subclasses call it from init or
     * later.
     */
    public View findViewById(int viewId) {
        return view.findViewById(viewId);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (getOptionsMenuId() != -1) {
            inflater.inflate(getOptionsMenuId(), menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getOptionsMenuId() != -1) {
            setHasOptionsMenu(true);
        }
        initBefore(inflater, container, savedInstanceState);
        view = inflater.inflate(getContentViewId(), container, false);
        init(view);
        return view;
    }


}
