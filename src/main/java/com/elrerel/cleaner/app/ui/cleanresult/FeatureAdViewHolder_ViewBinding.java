/*
 * Fills FeatureAdViewHolder's ad container field from the row view by id lm, and throws if that
 * view is missing or is not a LinearLayout. unbind clears the field again.
 */
package com.elrerel.cleaner.app.ui.cleanresult;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.smart.tool.R;

public class FeatureAdViewHolder_ViewBinding implements Unbinder {
  private FeatureAdViewHolder target;

  @UiThread
  public FeatureAdViewHolder_ViewBinding(FeatureAdViewHolder target, View source) {
    this.target = target;

    target.mAdContainer = Utils.findRequiredViewAsType(source, R.id.lm, StringDecryptor.decrypt(""), LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeatureAdViewHolder target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException(StringDecryptor.decrypt(""));
    this.target = null;

    target.mAdContainer = null;
  }
}
