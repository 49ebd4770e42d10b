/*
 * Binds FeatureGuideActivity's layout views into the activity's fields and connects the R.id.xp
 * view to onCleanClick; unbind reverses all of it. The one-argument constructor searches the
 * window's decor view, so it only finds anything after the activity has called setContentView.
 * Each lookup goes through ButterKnife's Utils, which throws instead of returning null when an id
 * is missing or the view has the wrong type. The activity fields must not be read once unbind has
 * run.
 */
package com.elrerel.cleaner.app.ui.featureguide.feature;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.smart.tool.R;

public class FeatureGuideActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound, kept so unbind can clear its fields; a null value means unbind has
     * already run.
     */
    private FeatureGuideActivity target;

    /**
     * Kept only so unbind can detach the click listener it installed.
     */
    private View sureView;

    @UiThread
    public FeatureGuideActivity_ViewBinding(FeatureGuideActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public FeatureGuideActivity_ViewBinding(final FeatureGuideActivity activity, View source) {
        this.target = activity;

        activity.mRootContainer = Utils.findRequiredViewAsType(source, R.id.qg, StringDecryptor.decrypt(""), LinearLayout.class);
        activity.mInfoContainer = Utils.findRequiredViewAsType(source, R.id.dg, StringDecryptor.decrypt(""), RelativeLayout.class);
        activity.mIcYes = Utils.findRequiredViewAsType(source, R.id.jk, StringDecryptor.decrypt(""), LottieAnimationView.class);
        activity.mScanResult = Utils.findRequiredViewAsType(source, R.id.t8, StringDecryptor.decrypt(""), TextView.class);
        activity.mToolbar = Utils.findRequiredViewAsType(source, R.id.wi, StringDecryptor.decrypt(""), Toolbar.class);

        activity.linContent = Utils.findRequiredViewAsType(source, R.id.ll, StringDecryptor.decrypt(""), LinearLayout.class);
        activity.rlContent = Utils.findRequiredViewAsType(source, R.id.qc, StringDecryptor.decrypt(""), RelativeLayout.class);
        activity.ic_content = Utils.findRequiredViewAsType(source, R.id.ji, StringDecryptor.decrypt(""), ImageView.class);
        activity.ic_logo = Utils.findRequiredViewAsType(source, R.id.jj, StringDecryptor.decrypt(""), ImageView.class);
        activity.tvTitle = Utils.findRequiredViewAsType(source, R.id.xr, StringDecryptor.decrypt(""), TextView.class);
        activity.tvSubTitle = Utils.findRequiredViewAsType(source, R.id.xo, StringDecryptor.decrypt(""), TextView.class);

        // The view is not stored in any activity field, only in sureView.
        View view = Utils.findRequiredView(source, R.id.xp, StringDecryptor.decrypt(""));
        sureView = view;
        // ButterKnife's debouncing listener drops a click that comes before the previous one has
        // been reset, so a fast double tap calls onCleanClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onCleanClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FeatureGuideActivity activity = this.target;
        // A second call to unbind finds target already null and throws.
        if (activity == null) {
            throw new IllegalStateException(StringDecryptor.decrypt(""));
        }
        this.target = null;

        activity.mRootContainer = null;
        activity.mInfoContainer = null;
        activity.mIcYes = null;
        activity.mScanResult = null;
        activity.mToolbar = null;

        activity.linContent = null;
        activity.rlContent = null;
        activity.ic_content = null;
        activity.ic_logo = null;

        activity.tvTitle = null;
        activity.tvSubTitle = null;

        // Removing the listener drops the anonymous class's reference to the activity.
        sureView.setOnClickListener(null);
        sureView = null;
    }
}
