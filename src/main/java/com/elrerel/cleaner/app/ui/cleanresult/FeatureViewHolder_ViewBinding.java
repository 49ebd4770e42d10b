/*
 * Looks up FeatureViewHolder's four views in the row view by the ids on its fields, stores them
 * there, and clears them again in unbind. Each lookup throws if the view is missing or does not
 * have the declared type. A layout that no longer matches therefore fails when the holder is
 * created, not later when the adapter fills the row.
 */
package com.elrerel.cleaner.app.ui.cleanresult;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrerel.cleaner.StringDecryptor;

import com.elrerel.cleaner.smart.tool.R;

public class FeatureViewHolder_ViewBinding implements Unbinder {
  private FeatureViewHolder target;

  @UiThread
  public FeatureViewHolder_ViewBinding(FeatureViewHolder target, View source) {
    this.target = target;

    // Ids xr, x6 and x2 are written with the full R class name, which is the same R class imported
    // above.
    target.mAppIcon = Utils.findRequiredViewAsType(source, R.id.icon, StringDecryptor.decrypt(""), ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.elrerel.cleaner.smart.tool.R.id.xr, StringDecryptor.decrypt(""), TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, com.elrerel.cleaner.smart.tool.R.id.x6, StringDecryptor.decrypt(""), TextView.class);
    target.tvAction = Utils.findRequiredViewAsType(source, com.elrerel.cleaner.smart.tool.R.id.x2, StringDecryptor.decrypt(""), TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeatureViewHolder target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException(StringDecryptor.decrypt(""));
    this.target = null;

    target.mAppIcon = null;
    target.tvTitle = null;
    target.tvContent = null;
    target.tvAction = null;
  }
}
