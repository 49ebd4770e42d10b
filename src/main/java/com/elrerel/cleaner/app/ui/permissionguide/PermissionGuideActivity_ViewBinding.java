/*
 * Connects PermissionGuideActivity's page-mode views and click handlers. The constructor fills the
 * six text and image fields by id and attaches listeners that forward the enable and cancel
 * buttons to onEnableClick and onCancelClicked. unbind() reverses this by nulling the fields and
 * detaching both listeners. By default the lookups search the decor view, so they succeed only
 * after the activity's content view holds every id.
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

public class PermissionGuideActivity_ViewBinding implements Unbinder {
  private PermissionGuideActivity target;

  private View enableClickView;
  private View cancelClickView;

  @UiThread
  public PermissionGuideActivity_ViewBinding(PermissionGuideActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PermissionGuideActivity_ViewBinding(final PermissionGuideActivity target, View source) {
    this.target = target;

    target.tv_topMsg1 = Utils.findRequiredViewAsType(source, R.id.y_, StringDecryptor.decrypt(""), TextView.class);
    target.tv_topMsg2 = Utils.findRequiredViewAsType(source, R.id.ya, StringDecryptor.decrypt(""), TextView.class);
    target.tv_bottomMsg1 = Utils.findRequiredViewAsType(source, R.id.xx, StringDecryptor.decrypt(""), TextView.class);
    target.tv_bottomMsg2 = Utils.findRequiredViewAsType(source, R.id.xy, StringDecryptor.decrypt(""), TextView.class);
    target.iv_top = Utils.findRequiredViewAsType(source, R.id.kw, StringDecryptor.decrypt(""), ImageView.class);
    target.iv_center = Utils.findRequiredViewAsType(source, R.id.kr, StringDecryptor.decrypt(""), ImageView.class);
    View view;
    // The clickable views are kept in fields only so that unbind() can remove their listeners
    // later.
    view = Utils.findRequiredView(source, R.id.e_, StringDecryptor.decrypt(""));
    enableClickView = view;
    // DebouncingOnClickListener drops a repeat click that arrives in quick succession, so a double
    // tap does not start two settings screens and two polls.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEnableClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, StringDecryptor.decrypt(""));
    cancelClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PermissionGuideActivity target = this.target;
    // A second unbind() throws, because target is cleared just below.
    if (target == null) throw new IllegalStateException(StringDecryptor.decrypt(""));
    this.target = null;

    target.tv_topMsg1 = null;
    target.tv_topMsg2 = null;
    target.tv_bottomMsg1 = null;
    target.tv_bottomMsg2 = null;
    target.iv_top = null;
    target.iv_center = null;

    enableClickView.setOnClickListener(null);
    enableClickView = null;
    cancelClickView.setOnClickListener(null);
    cancelClickView = null;
  }
}
