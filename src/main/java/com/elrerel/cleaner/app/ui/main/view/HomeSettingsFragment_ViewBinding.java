/*
 * Binds three views of a HomeSettingsFragment layout. The constructor looks up the ad container,
 * size title and size text by ID, checks their types and stores them in the fragment's fields.
 * unbind clears those fields and drops the fragment reference.
 */
package com.elrerel.cleaner.app.ui.main.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.smart.tool.R;

public class HomeSettingsFragment_ViewBinding implements Unbinder {
    private HomeSettingsFragment target;

    @UiThread
    public HomeSettingsFragment_ViewBinding(HomeSettingsFragment target, View source) {
        this.target = target;

        target.mAdContainer = Utils.findRequiredViewAsType(source, R.id.bw, StringDecryptor.decrypt(""), LinearLayout.class);
        target.mSpaceTitle = Utils.findRequiredViewAsType(source, R.id.my, StringDecryptor.decrypt(""), TextView.class);
        target.totalSpace = Utils.findRequiredViewAsType(source, R.id.mx, StringDecryptor.decrypt(""), TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeSettingsFragment target = this.target;
        // A second unbind finds the reference already cleared and throws.
        if (target == null) throw new IllegalStateException(StringDecryptor.decrypt(""));
        this.target = null;

        target.mAdContainer = null;
        target.mSpaceTitle = null;
        target.totalSpace = null;
    }
}
