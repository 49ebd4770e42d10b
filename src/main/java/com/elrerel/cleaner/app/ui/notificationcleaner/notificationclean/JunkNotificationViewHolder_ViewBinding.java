/*
 * Fills and later clears the four view fields of a JunkNotificationViewHolder. The constructor
 * finds each view in the row by id and casts it to the field's type, and unbind drops the target
 * and nulls every field. ButterKnife.bind in the holder's constructor creates this binding.
 */
package com.elrerel.cleaner.app.ui.notificationcleaner.notificationclean;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.smart.tool.R;

public class JunkNotificationViewHolder_ViewBinding implements Unbinder {
  private JunkNotificationViewHolder target;

  @UiThread
  public JunkNotificationViewHolder_ViewBinding(JunkNotificationViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the row or the view has another
    // type, so layout and field types must agree.
    target.mNotificationIcon = Utils.findRequiredViewAsType(source, R.id.od, StringDecryptor.decrypt(""), ImageView.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.oj, StringDecryptor.decrypt(""), TextView.class);
    target.mContentView = Utils.findRequiredViewAsType(source, R.id.o_, StringDecryptor.decrypt(""), TextView.class);
    target.mNotificationTime = Utils.findRequiredViewAsType(source, R.id.oi, StringDecryptor.decrypt(""), TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JunkNotificationViewHolder target = this.target;
    // A second unbind finds target already null and throws, so a binding can be unbound only once.
    if (target == null) throw new IllegalStateException(StringDecryptor.decrypt(""));
    this.target = null;

    target.mNotificationIcon = null;
    target.mTitleView = null;
    target.mContentView = null;
    target.mNotificationTime = null;
  }
}
