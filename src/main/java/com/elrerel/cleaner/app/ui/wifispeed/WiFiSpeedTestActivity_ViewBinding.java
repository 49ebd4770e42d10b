package com.elrerel.cleaner.app.ui.wifispeed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.smart.tool.R;

public class WiFiSpeedTestActivity_ViewBinding implements Unbinder {
  private WiFiSpeedTestActivity target;

  private View viewKx;

  private View viewKo;

  @UiThread
  public WiFiSpeedTestActivity_ViewBinding(WiFiSpeedTestActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WiFiSpeedTestActivity_ViewBinding(final WiFiSpeedTestActivity target, View source) {
    this.target = target;

    View view;
    target.adContainer = Utils.findRequiredViewAsType(source, R.id.bl, StringDecryptor.decrypt(""), LinearLayout.class);
    target.laWifiStatus = Utils.findRequiredViewAsType(source, R.id.l9, StringDecryptor.decrypt(""), LottieAnimationView.class);
    target.ivWifiStatus = Utils.findRequiredViewAsType(source, R.id.kp, StringDecryptor.decrypt(""), ImageView.class);
    target.tvNetName = Utils.findRequiredViewAsType(source, R.id.xg, StringDecryptor.decrypt(""), TextView.class);
    target.tvNetType = Utils.findRequiredViewAsType(source, R.id.xi, StringDecryptor.decrypt(""), TextView.class);
    target.tvWifiStatus = Utils.findRequiredViewAsType(source, R.id.xw, StringDecryptor.decrypt(""), TextView.class);
    target.tvNetSpeed = Utils.findRequiredViewAsType(source, R.id.xh, StringDecryptor.decrypt(""), TextView.class);
    view = Utils.findRequiredView(source, R.id.kx, StringDecryptor.decrypt(""));
    viewKx = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ko, StringDecryptor.decrypt(""));
    viewKo = view;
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
    WiFiSpeedTestActivity target = this.target;
    if (target == null) throw new IllegalStateException(StringDecryptor.decrypt(""));
    this.target = null;

    target.adContainer = null;
    target.laWifiStatus = null;
    target.ivWifiStatus = null;
    target.tvNetName = null;
    target.tvNetType = null;
    target.tvWifiStatus = null;
    target.tvNetSpeed = null;

    viewKx.setOnClickListener(null);
    viewKx = null;
    viewKo.setOnClickListener(null);
    viewKo = null;
  }
}
