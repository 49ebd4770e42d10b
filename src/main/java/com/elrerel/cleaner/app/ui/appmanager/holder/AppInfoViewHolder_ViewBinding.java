/*
 * Binder for AppInfoViewHolder: the constructor looks up each of the six views by id in the source
 * view and assigns them to the holder's public fields, and unbind sets them back to null. The
 * stored target records whether the binding is still active.
 */
package com.elrerel.cleaner.app.ui.appmanager.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.smart.tool.R;

public class AppInfoViewHolder_ViewBinding implements Unbinder {
    private AppInfoViewHolder target;

    @UiThread
    public AppInfoViewHolder_ViewBinding(AppInfoViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if an id is absent or the view has another type, so the
        // layout must contain all six views with these types.
        target.mAppIcon = Utils.findRequiredViewAsType(source, R.id.ce, StringDecryptor.decrypt(""), ImageView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.cm, StringDecryptor.decrypt(""), TextView.class);
        target.mDate = Utils.findRequiredViewAsType(source, R.id.cd, StringDecryptor.decrypt(""), TextView.class);
        target.mSize = Utils.findRequiredViewAsType(source, R.id.cq, StringDecryptor.decrypt(""), TextView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.p4, StringDecryptor.decrypt(""), ProgressBar.class);
        target.checkBox = Utils.findRequiredViewAsType(source, R.id.cp, StringDecryptor.decrypt(""), AppCompatCheckBox.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AppInfoViewHolder target = this.target;
        // A second unbind finds target already null and throws instead of clearing the fields
        // twice.
        if (target == null) throw new IllegalStateException(StringDecryptor.decrypt(""));
        this.target = null;

        target.mAppIcon = null;
        target.mTitle = null;
        target.mDate = null;
        target.mSize = null;
        target.mProgressBar = null;
        target.checkBox = null;
    }
}
