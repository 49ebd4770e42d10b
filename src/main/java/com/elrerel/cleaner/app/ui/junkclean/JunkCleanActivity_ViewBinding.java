/*
 * Connects JunkCleanActivity's toolbar and wrapper fields to their views. The two-argument
 * constructor searches the given root view, and the one-argument form uses the window's decor
 * view. unbind clears both fields and the stored target.
 */
package com.elrerel.cleaner.app.ui.junkclean;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.smart.tool.R;

public class JunkCleanActivity_ViewBinding implements Unbinder {
  private JunkCleanActivity target;

  @UiThread
  public JunkCleanActivity_ViewBinding(JunkCleanActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JunkCleanActivity_ViewBinding(JunkCleanActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the requested class,
    // so a layout mismatch fails here at bind time.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.wi, StringDecryptor.decrypt(""), Toolbar.class);
    target.rlWrapper = Utils.findRequiredViewAsType(source, R.id.qd, StringDecryptor.decrypt(""), RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JunkCleanActivity target = this.target;
    // target is cleared below, so a second unbind call reaches this throw.
    if (target == null) throw new IllegalStateException(StringDecryptor.decrypt(""));
    this.target = null;

    target.mToolbar = null;
    target.rlWrapper = null;
  }
}
