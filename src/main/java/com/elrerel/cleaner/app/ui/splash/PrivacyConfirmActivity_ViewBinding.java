/*
 * Binds the consent activity's fields to views found in its window by resource id and routes four
 * of those views' clicks to its onClick method. The single-argument constructor uses the window's
 * decor view as the root for lookups. Every lookup is required, so a missing id or a view of the
 * wrong type fails while binding instead of leaving a null field. unbind clears every field and
 * click listener again, and it may be called only once per binding.
 */
package com.elrerel.cleaner.app.ui.splash;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.smart.tool.R;

public class PrivacyConfirmActivity_ViewBinding implements Unbinder {
  private PrivacyConfirmActivity target;

  /**
   * The four clickable views are kept here only so unbind can remove their click listeners.
   */
  private View openBtnView;

  private View adNoticeView;

  private View scanResultOpenBtnView;

  private View skipView;

  @UiThread
  public PrivacyConfirmActivity_ViewBinding(PrivacyConfirmActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrivacyConfirmActivity_ViewBinding(final PrivacyConfirmActivity target, View source) {
    this.target = target;

    View view;
    // Each clickable view is found, cast to TextView, remembered and given a debouncing listener
    // that drops rapid repeat clicks before forwarding to onClick.
    view = Utils.findRequiredView(source, R.id.ol, StringDecryptor.decrypt(""));
    target.openBtn = Utils.castView(view, R.id.ol, StringDecryptor.decrypt(""), TextView.class);
    openBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views that need no click handling are found and type-checked in a single call.
    target.privacyLayout = Utils.findRequiredViewAsType(source, R.id.p2, StringDecryptor.decrypt(""), LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.bq, StringDecryptor.decrypt(""));
    target.adNotice = Utils.castView(view, R.id.bq, StringDecryptor.decrypt(""), TextView.class);
    adNoticeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ta, StringDecryptor.decrypt(""));
    target.scanResultOpenBtn = Utils.castView(view, R.id.ta, StringDecryptor.decrypt(""), TextView.class);
    scanResultOpenBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.ez, StringDecryptor.decrypt(""), AppCompatCheckBox.class);
    target.continueTip = Utils.findRequiredViewAsType(source, R.id.fr, StringDecryptor.decrypt(""), TextView.class);
    view = Utils.findRequiredView(source, R.id.u_, StringDecryptor.decrypt(""));
    target.skip = Utils.castView(view, R.id.u_, StringDecryptor.decrypt(""), TextView.class);
    skipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.junkSize = Utils.findRequiredViewAsType(source, R.id.l5, StringDecryptor.decrypt(""), TextView.class);
    target.junkScanningView = Utils.findRequiredViewAsType(source, R.id.l4, StringDecryptor.decrypt(""), LottieAnimationView.class);
    target.privacyConfirmLayout = Utils.findRequiredViewAsType(source, R.id.p1, StringDecryptor.decrypt(""), ViewGroup.class);
    target.actStartScanningLayout = Utils.findRequiredViewAsType(source, R.id.af, StringDecryptor.decrypt(""), ViewGroup.class);
    target.actStartScanResultLayout = Utils.findRequiredViewAsType(source, R.id.ag, StringDecryptor.decrypt(""), ViewGroup.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.pa, StringDecryptor.decrypt(""), ProgressBar.class);
  }

  /**
   * Clears the binding's target first, so a second call finds it null and throws
   * IllegalStateException. The activity's view fields are then nulled, which is why the activity
   * checks for null before touching some of them after teardown.
   */
  @Override
  @CallSuper
  public void unbind() {
    PrivacyConfirmActivity target = this.target;
    if (target == null) throw new IllegalStateException(StringDecryptor.decrypt(""));
    this.target = null;

    target.openBtn = null;
    target.privacyLayout = null;
    target.adNotice = null;
    target.scanResultOpenBtn = null;
    target.checkBox = null;
    target.continueTip = null;
    target.skip = null;
    target.junkSize = null;
    target.junkScanningView = null;
    target.privacyConfirmLayout = null;
    target.actStartScanningLayout = null;
    target.actStartScanResultLayout = null;
    target.progressbar = null;

    // Removing the click listeners drops their references to the activity held through the views.
    openBtnView.setOnClickListener(null);
    openBtnView = null;
    adNoticeView.setOnClickListener(null);
    adNoticeView = null;
    scanResultOpenBtnView.setOnClickListener(null);
    scanResultOpenBtnView = null;
    skipView.setOnClickListener(null);
    skipView = null;
  }
}
