/*
 * Fills four SplashActivity view fields by id and clears them again on unbind. The one-argument
 * constructor looks views up from the window's decor view, so it must run after the content view
 * is set.
 */
package com.elrerel.cleaner.app.ui.splash;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.smart.tool.R;

public class SplashActivity_ViewBinding implements Unbinder {
    private SplashActivity target;

    @UiThread
    public SplashActivity_ViewBinding(SplashActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SplashActivity_ViewBinding(SplashActivity target, View source) {
        this.target = target;

        // A view that is missing or of the wrong type makes the lookup throw, instead of leaving
        // the field null.
        target.appName = Utils.findRequiredViewAsType(source, R.id.cm, StringDecryptor.decrypt(""), TextView.class);
        target.versionName = Utils.findRequiredViewAsType(source, R.id.yq, StringDecryptor.decrypt(""), TextView.class);
        target.progressbar = Utils.findRequiredViewAsType(source, R.id.pa, StringDecryptor.decrypt(""), ProgressBar.class);
        target.lottieAnimationView = Utils.findRequiredViewAsType(source, R.id.ur, StringDecryptor.decrypt(""), LottieAnimationView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SplashActivity target = this.target;
        // target is cleared on the first call, so a second unbind throws IllegalStateException.
        if (target == null) throw new IllegalStateException(StringDecryptor.decrypt(""));
        this.target = null;

        target.appName = null;
        target.versionName = null;
        target.progressbar = null;
        target.lottieAnimationView = null;
    }
}
