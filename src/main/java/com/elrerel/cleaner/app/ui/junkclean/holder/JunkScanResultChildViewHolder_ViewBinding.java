/*
 * Fills the four public view fields of JunkScanResultChildViewHolder by looking up ids in the row
 * view, and unbind clears them again. Each lookup throws if the view is missing or has the wrong
 * type, so a layout change shows up as soon as a row is bound. After unbind the stored target is
 * null, and any later unbind throws.
 */
package com.elrerel.cleaner.app.ui.junkclean.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.smart.tool.R;

public class JunkScanResultChildViewHolder_ViewBinding implements Unbinder {
  private JunkScanResultChildViewHolder target;

  @UiThread
  public JunkScanResultChildViewHolder_ViewBinding(JunkScanResultChildViewHolder target,
      View source) {
    this.target = target;

    target.mJunkIcon = Utils.findRequiredViewAsType(source, R.id.l0, StringDecryptor.decrypt(""), ImageView.class);
    target.mJunkName = Utils.findRequiredViewAsType(source, R.id.l1, StringDecryptor.decrypt(""), TextView.class);
    target.mJunkSize = Utils.findRequiredViewAsType(source, R.id.l5, StringDecryptor.decrypt(""), TextView.class);
    // The check box bound here is the same object that the holder returns from getCheckable.
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.ez, StringDecryptor.decrypt(""), AppCompatCheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JunkScanResultChildViewHolder target = this.target;
    // Guards against a double unbind, because the target reference is dropped on the next line.
    if (target == null) throw new IllegalStateException(StringDecryptor.decrypt(""));
    this.target = null;

    target.mJunkIcon = null;
    target.mJunkName = null;
    target.mJunkSize = null;
    target.mCheckBox = null;
  }
}
