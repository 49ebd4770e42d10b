/*
 * Binds the four public view fields of JunkScanViewHolder by id from the row view and clears them
 * in unbind. Icon and title are looked up through the shared module's R class, and the completion
 * image and progress bar through the app's R class. A missing view or a wrong type throws during
 * the lookup. A second call to unbind throws because the target has already been released.
 */
package com.elrerel.cleaner.app.ui.junkclean.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrerel.cleaner.StringDecryptor;

import shared.res.common.R;

public class JunkScanViewHolder_ViewBinding implements Unbinder {
  private JunkScanViewHolder target;

  @UiThread
  public JunkScanViewHolder_ViewBinding(JunkScanViewHolder target, View source) {
    this.target = target;

    target.mAppIcon = Utils.findRequiredViewAsType(source, R.id.icon, StringDecryptor.decrypt(""), ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, StringDecryptor.decrypt(""), TextView.class);
    // The fully qualified R is needed here because the imported R refers to the shared module,
    // which has no such ids.
    target.mYesImage = Utils.findRequiredViewAsType(source, com.elrerel.cleaner.smart.tool.R.id.z9, StringDecryptor.decrypt(""), ImageView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, com.elrerel.cleaner.smart.tool.R.id.p4, StringDecryptor.decrypt(""), ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JunkScanViewHolder target = this.target;
    // A null target means unbind already ran once; the check stops the fields from being cleared
    // twice.
    if (target == null) throw new IllegalStateException(StringDecryptor.decrypt(""));
    this.target = null;

    target.mAppIcon = null;
    target.mTitle = null;
    target.mYesImage = null;
    target.mProgressBar = null;
  }
}
