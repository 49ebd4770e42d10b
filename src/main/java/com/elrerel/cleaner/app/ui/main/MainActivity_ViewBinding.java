/*
 * Fills MainActivity's viewPager and bottomNavigationBar fields by id, as ButterKnife.bind does,
 * and clears them again on unbind. The one-argument constructor searches the window's decor view,
 * and findRequiredViewAsType throws if a view is absent or of another type.
 */
package com.elrerel.cleaner.app.ui.main;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.app.ui.main.view.BottomNavigationBar;
import com.elrerel.cleaner.smart.tool.R;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        // unbind can run once; a second call finds target already null and throws
        // IllegalStateException.
        if (target == null) throw new IllegalStateException(StringDecryptor.decrypt(""));
        this.target = null;

        target.viewPager = null;
        target.bottomNavigationBar = null;
    }

    @UiThread
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        target.viewPager = Utils.findRequiredViewAsType(source, R.id.yt, StringDecryptor.decrypt(""), ViewPager.class);
        target.bottomNavigationBar = Utils.findRequiredViewAsType(source, R.id.dn, StringDecryptor.decrypt(""), BottomNavigationBar.class);
    }
}
