/*
 * Finds the result screen's views in a root view and stores them in the activity's fields. It also
 * routes the close button's clicks to the activity's onClick, and unbind undoes both. The
 * constructor must run before the activity reads those fields. unbind works once; after it the
 * fields are null again.
 */
package com.elrerel.cleaner.app.ui.cleanresult;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.smart.tool.R;

public class CleanResultActivity_ViewBinding implements Unbinder {
  private CleanResultActivity target;

  private View viewCloseBtn;

  @UiThread
  public CleanResultActivity_ViewBinding(CleanResultActivity target) {
    // Searches the window's decor view, so every id below must exist somewhere in the activity's
    // current content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CleanResultActivity_ViewBinding(final CleanResultActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has another type, so a field is
    // never left null.
    target.mRootContainer = Utils.findRequiredViewAsType(source, R.id.qg, StringDecryptor.decrypt(""), LinearLayout.class);
    target.mInfoContainer = Utils.findRequiredViewAsType(source, R.id.dg, StringDecryptor.decrypt(""), RelativeLayout.class);
    target.mIcYes = Utils.findRequiredViewAsType(source, R.id.jk, StringDecryptor.decrypt(""), LottieAnimationView.class);
    target.mScanResult = Utils.findRequiredViewAsType(source, R.id.t8, StringDecryptor.decrypt(""), TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.wi, StringDecryptor.decrypt(""), Toolbar.class);
    target.mAdContainer = Utils.findRequiredViewAsType(source, R.id.bw, StringDecryptor.decrypt(""), ViewGroup.class);
    target.flWrapper = Utils.findRequiredViewAsType(source, R.id.hq, StringDecryptor.decrypt(""), FrameLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, StringDecryptor.decrypt(""), RecyclerView.class);
    // The close button is found and cast in two steps so the raw view can be kept in viewCloseBtn,
    // where unbind removes its listener.
    view = Utils.findRequiredView(source, R.id.fg, StringDecryptor.decrypt(""));
    target.closeButton = Utils.castView(view, R.id.fg, StringDecryptor.decrypt(""), ImageView.class);
    viewCloseBtn = view;
    // The debouncing listener ignores a click that arrives before the previous one has been
    // released, so a double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CleanResultActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException(StringDecryptor.decrypt(""));
    this.target = null;

    target.mRootContainer = null;
    target.mInfoContainer = null;
    target.mIcYes = null;
    target.mScanResult = null;
    target.mToolbar = null;
    target.mAdContainer = null;
    target.flWrapper = null;
    target.mRecyclerView = null;
    target.closeButton = null;

    // Clearing the listener drops the close button's reference to the anonymous class, which holds
    // the activity.
    viewCloseBtn.setOnClickListener(null);
    viewCloseBtn = null;
  }
}
