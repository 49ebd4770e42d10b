/*
 * Binds PermissionGuideDialog's image field and two text fields inside the view inflated in
 * onCreateDialog, and forwards its cancel and enable buttons to onCancelClick and onEnableClick.
 * Only the view-rooted constructor exists, which matches the ButterKnife.bind(this, view) call.
 * unbind() clears the fields and detaches both listeners.
 */
package com.elrerel.cleaner.app.ui.permissionguide;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.smart.tool.R;

public class PermissionGuideDialog_ViewBinding implements Unbinder {
  private PermissionGuideDialog target;

  private View cancelClickView;
  private View enableClickView;

  @UiThread
  public PermissionGuideDialog_ViewBinding(final PermissionGuideDialog target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so the dialog layout
    // must contain all five ids.
    target.iv_top = Utils.findRequiredViewAsType(source, R.id.kw, StringDecryptor.decrypt(""), ImageView.class);
    target.tv_msg1 = Utils.findRequiredViewAsType(source, R.id.y3, StringDecryptor.decrypt(""), TextView.class);
    target.tv_msg2 = Utils.findRequiredViewAsType(source, R.id.y4, StringDecryptor.decrypt(""), TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_cancel, StringDecryptor.decrypt(""));
    cancelClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.e_, StringDecryptor.decrypt(""));
    enableClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEnableClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PermissionGuideDialog target = this.target;
    // Calling unbind() twice throws, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException(StringDecryptor.decrypt(""));
    this.target = null;

    target.iv_top = null;
    target.tv_msg1 = null;
    target.tv_msg2 = null;

    cancelClickView.setOnClickListener(null);
    cancelClickView = null;
    enableClickView.setOnClickListener(null);
    enableClickView = null;
  }
}
