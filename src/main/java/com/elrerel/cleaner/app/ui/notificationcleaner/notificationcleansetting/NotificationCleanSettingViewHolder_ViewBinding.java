/*
 * Assigns the row's three views to a NotificationCleanSettingViewHolder by looking up their ids in
 * the source view. unbind clears those fields and drops the target, so a second unbind throws
 * IllegalStateException.
 */
package com.elrerel.cleaner.app.ui.notificationcleaner.notificationcleansetting;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrerel.cleaner.smart.tool.R;

public class NotificationCleanSettingViewHolder_ViewBinding implements Unbinder {
  private NotificationCleanSettingViewHolder target;

  @UiThread
  public NotificationCleanSettingViewHolder_ViewBinding(NotificationCleanSettingViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view is not of the
    // given class.
    target.mAppIcon = Utils.findRequiredViewAsType(source, R.id.ce, com.elrerel.cleaner.StringDecryptor.decrypt(""), ImageView.class);
    target.mAppName = Utils.findRequiredViewAsType(source, R.id.cm, com.elrerel.cleaner.StringDecryptor.decrypt(""), TextView.class);
    target.mSwitchCompat = Utils.findRequiredViewAsType(source, R.id.vd, com.elrerel.cleaner.StringDecryptor.decrypt(""), CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationCleanSettingViewHolder target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException(com.elrerel.cleaner.StringDecryptor.decrypt(""));
    // The stored reference is cleared before the holder's fields, so this binding no longer points
    // at the holder.
    this.target = null;

    target.mAppIcon = null;
    target.mAppName = null;
    target.mSwitchCompat = null;
  }
}
