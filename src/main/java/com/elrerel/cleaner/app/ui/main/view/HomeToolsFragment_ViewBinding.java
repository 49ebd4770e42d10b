/*
 * Binds the ad container of a HomeToolsFragment layout. The constructor finds it by ID, checks
 * that it is a LinearLayout and stores it in the fragment; unbind clears that field and the
 * fragment reference.
 */
package com.elrerel.cleaner.app.ui.main.view;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.smart.tool.R;

public class HomeToolsFragment_ViewBinding implements Unbinder {
    private HomeToolsFragment target;

    @UiThread
    public HomeToolsFragment_ViewBinding(HomeToolsFragment target, View source) {
        this.target = target;

        target.mAdContainer = Utils.findRequiredViewAsType(source, R.id.bw, StringDecryptor.decrypt(""), LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeToolsFragment target = this.target;
        // Calling unbind twice throws, because the reference is already null.
        if (target == null) throw new IllegalStateException(StringDecryptor.decrypt(""));
        this.target = null;

        target.mAdContainer = null;
    }
}
