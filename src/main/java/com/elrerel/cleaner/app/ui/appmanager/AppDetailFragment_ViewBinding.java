/*
 * Binds the detail fragment's seven views from its inflated root by id and type, and clears the
 * same seven fields in unbind so the fragment holds no references to them afterwards.
 */
package com.elrerel.cleaner.app.ui.appmanager;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.smart.tool.R;

public class AppDetailFragment_ViewBinding implements Unbinder {
  private AppDetailFragment target;

  /**
   * source is the root passed to ButterKnife.bind, here the view inflated in onCreateView. Each
   * lookup throws if an id is missing or has another type, so a layout change fails at bind time
   * rather than later.
   */
  @UiThread
  public AppDetailFragment_ViewBinding(AppDetailFragment target, View source) {
    this.target = target;

    target.iconImage = Utils.findRequiredViewAsType(source, R.id.ce, StringDecryptor.decrypt(""), ImageView.class);
    target.appNameView = Utils.findRequiredViewAsType(source, R.id.cm, StringDecryptor.decrypt(""), TextView.class);
    target.versionView = Utils.findRequiredViewAsType(source, R.id.cr, StringDecryptor.decrypt(""), TextView.class);
    target.sizeView = Utils.findRequiredViewAsType(source, R.id.cq, StringDecryptor.decrypt(""), TextView.class);
    target.packageView = Utils.findRequiredViewAsType(source, R.id.co, StringDecryptor.decrypt(""), TextView.class);
    target.dateView = Utils.findRequiredViewAsType(source, R.id.cd, StringDecryptor.decrypt(""), TextView.class);
    target.versionContainer = Utils.findRequiredViewAsType(source, R.id.yp, StringDecryptor.decrypt(""), LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppDetailFragment target = this.target;
    // Unbinding twice fails here, as target is cleared on the first call.
    if (target == null) throw new IllegalStateException(StringDecryptor.decrypt(""));
    this.target = null;

    target.iconImage = null;
    target.appNameView = null;
    target.versionView = null;
    target.sizeView = null;
    target.packageView = null;
    target.dateView = null;
    target.versionContainer = null;
  }
}
