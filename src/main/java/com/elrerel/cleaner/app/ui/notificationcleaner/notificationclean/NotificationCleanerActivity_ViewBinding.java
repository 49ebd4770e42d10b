/*
 * Binds the cleaner activity's four view fields and wires the clean button's click to
 * onCleanBtnClick, and unbind undoes both. The one-argument constructor searches the window's
 * decor view. Every lookup is required, so a layout missing any of these ids fails at bind time.
 * The button view is kept in cleanBtnView so that unbind can detach its listener.
 */
package com.elrerel.cleaner.app.ui.notificationcleaner.notificationclean;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import com.elrerel.cleaner.smart.tool.R;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrerel.cleaner.StringDecryptor;

public class NotificationCleanerActivity_ViewBinding implements Unbinder {
  private NotificationCleanerActivity target;
  private View cleanBtnView;

  @UiThread
  public NotificationCleanerActivity_ViewBinding(NotificationCleanerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NotificationCleanerActivity_ViewBinding(final NotificationCleanerActivity activity, View source) {
    this.target = activity;

    activity.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, StringDecryptor.decrypt(""), RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, com.elrerel.cleaner.smart.tool.R.id.f6, StringDecryptor.decrypt(""));
    activity.mCleanBtn = Utils.castView(view, com.elrerel.cleaner.smart.tool.R.id.f6, StringDecryptor.decrypt(""), Button.class);
    cleanBtnView = view;
    // DebouncingOnClickListener collapses rapid repeated taps into one call until it re-enables,
    // so one burst of taps doesn't start several cleanAll runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onCleanBtnClick(clickedView);
      }
    });
    activity.mAdContainer = Utils.findRequiredViewAsType(source, com.elrerel.cleaner.smart.tool.R.id.nf, StringDecryptor.decrypt(""), RelativeLayout.class);
    activity.mToolbar = Utils.findRequiredViewAsType(source, com.elrerel.cleaner.smart.tool.R.id.wi, StringDecryptor.decrypt(""), Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationCleanerActivity target = this.target;
    // unbind can run only once; a second call finds target null and throws before touching
    // cleanBtnView.
    if (target == null) throw new IllegalStateException(StringDecryptor.decrypt(""));
    this.target = null;

    target.mRecyclerView = null;
    target.mCleanBtn = null;
    target.mAdContainer = null;
    target.mToolbar = null;

    // Clearing the listener releases the anonymous listener's reference to the activity.
    cleanBtnView.setOnClickListener(null);
    cleanBtnView = null;
  }
}
