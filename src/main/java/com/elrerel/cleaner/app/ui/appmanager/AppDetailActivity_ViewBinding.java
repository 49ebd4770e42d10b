/*
 * Looks up the activity's toolbar and floating button in a view tree and assigns them to its
 * fields, then clears them again in unbind.
 */
package com.elrerel.cleaner.app.ui.appmanager;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.smart.tool.R;

public class AppDetailActivity_ViewBinding implements Unbinder {
  private AppDetailActivity target;

  @UiThread
  public AppDetailActivity_ViewBinding(AppDetailActivity target) {
    // Uses the window's decor view as the root to search.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AppDetailActivity_ViewBinding(AppDetailActivity target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or has another type, so a layout change fails at
    // bind time.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.gu, StringDecryptor.decrypt(""), Toolbar.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.hj, StringDecryptor.decrypt(""), FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppDetailActivity target = this.target;
    // A second unbind call fails here because target was cleared by the first.
    if (target == null) throw new IllegalStateException(StringDecryptor.decrypt(""));
    this.target = null;

    target.mToolbar = null;
    target.fab = null;
  }
}
