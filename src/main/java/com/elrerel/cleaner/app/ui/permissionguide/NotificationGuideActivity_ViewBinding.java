/*
 * Binds the views of a notification guide screen into the fields of NotificationGuideActivity and
 * clears them again. The constructor looks up a toolbar, a button, a Lottie animation view and a
 * text view by resource id, and unbind() nulls those same fields. The one-argument constructor
 * searches the activity's decor view, so the activity's content must already be set when it runs.
 */
package com.elrerel.cleaner.app.ui.permissionguide;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.smart.tool.R;

public class NotificationGuideActivity_ViewBinding implements Unbinder {
  private NotificationGuideActivity target;

  @UiThread
  public NotificationGuideActivity_ViewBinding(NotificationGuideActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NotificationGuideActivity_ViewBinding(NotificationGuideActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.wi, StringDecryptor.decrypt(""), Toolbar.class);
    target.allowBtn = Utils.findRequiredViewAsType(source, R.id.e_, StringDecryptor.decrypt(""), Button.class);
    target.animationView = Utils.findRequiredViewAsType(source, R.id.oc, StringDecryptor.decrypt(""), LottieAnimationView.class);
    target.tvResult = Utils.findRequiredViewAsType(source, R.id.xl, StringDecryptor.decrypt(""), TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationGuideActivity target = this.target;
    // Unbinding happens only once: target is cleared right after this check, so a second call
    // throws instead of nulling the fields again.
    if (target == null) throw new IllegalStateException(StringDecryptor.decrypt(""));
    this.target = null;

    target.toolbar = null;
    target.allowBtn = null;
    target.animationView = null;
    target.tvResult = null;
  }
}
