/*
 * Finds the four views of AppManagerActivity by id and writes them into its fields; unbind clears
 * them. The one-argument constructor searches the window's decor view. Each lookup is required,
 * and the typed ones also check the view's class.
 */
package com.elrerel.cleaner.app.ui.appmanager;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.smart.tool.R;

public class AppManagerActivity_ViewBinding implements Unbinder {
  private AppManagerActivity target;

  @UiThread
  public AppManagerActivity_ViewBinding(AppManagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AppManagerActivity_ViewBinding(AppManagerActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.wi, StringDecryptor.decrypt(""), Toolbar.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.p4, StringDecryptor.decrypt(""), ProgressBar.class);
    target.unInstallBtn = Utils.findRequiredView(source, R.id.yd, StringDecryptor.decrypt(""));
    target.mAdContainer = Utils.findRequiredViewAsType(source, R.id.nf, StringDecryptor.decrypt(""), RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppManagerActivity target = this.target;
    // The target is nulled on the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException(StringDecryptor.decrypt(""));
    this.target = null;

    // Clearing the fields drops the activity's references to its views after unbinding.
    target.mToolbar = null;
    target.progressBar = null;
    target.unInstallBtn = null;
    target.mAdContainer = null;
  }
}
