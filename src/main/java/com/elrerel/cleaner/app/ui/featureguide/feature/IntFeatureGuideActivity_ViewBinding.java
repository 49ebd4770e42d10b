/*
 * Binds IntFeatureGuideActivity's views into its fields and routes clicks on R.id.xp to
 * onCleanClick and clicks on R.id.fg to onCloseClick; unbind clears the fields and detaches both
 * listeners. The one-argument constructor searches the window's decor view, so it needs
 * setContentView to have run first. Missing ids or wrong view types make the ButterKnife Utils
 * calls throw.
 */
package com.elrerel.cleaner.app.ui.featureguide.feature;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.smart.tool.R;

/**
 * 应用锁引导
 */
public class IntFeatureGuideActivity_ViewBinding implements Unbinder {
    private IntFeatureGuideActivity target;

    /**
     * Kept only so unbind can remove the two click listeners.
     */
    private View sureView,closeView;

    @UiThread
    public IntFeatureGuideActivity_ViewBinding(IntFeatureGuideActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public IntFeatureGuideActivity_ViewBinding(final IntFeatureGuideActivity activity, View source) {
        this.target = activity;

        activity.tvSubTitle = Utils.findRequiredViewAsType(source, R.id.xo, StringDecryptor.decrypt(""), TextView.class);
        activity.rlApps = Utils.findRequiredViewAsType(source, R.id.qb, StringDecryptor.decrypt(""), RecyclerView.class);
        activity.laContent = Utils.findRequiredViewAsType(source, R.id.ji, StringDecryptor.decrypt(""), LottieAnimationView.class);

        View view = Utils.findRequiredView(source, R.id.xp, StringDecryptor.decrypt(""));
        // The found view is cast and stored as tvSure, and the same view is used again for the
        // listener, so there is a single lookup.
        activity.tvSure = Utils.castView(view, R.id.xp, StringDecryptor.decrypt(""), TextView.class);
        sureView = view;
        // The debouncing listener ignores a repeated click until the previous one has been reset.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onCleanClick(p0);
            }
        });

        activity.tvTitle = Utils.findRequiredViewAsType(source, R.id.xr, StringDecryptor.decrypt(""), TextView.class);

        // The close view is only held in closeView and not in any activity field.
        View closeUefView = Utils.findRequiredView(source, R.id.fg, StringDecryptor.decrypt(""));
        closeView = closeUefView;
        closeUefView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onCloseClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        IntFeatureGuideActivity activity = this.target;
        // A second call to unbind throws, because target was cleared by the first call.
        if (activity == null) {
            throw new IllegalStateException(StringDecryptor.decrypt(""));
        }
        this.target = null;

        activity.tvSubTitle = null;
        activity.rlApps = null;
        activity.laContent = null;
        activity.tvSure = null;
        activity.tvTitle = null;

        // Removing the listeners drops the anonymous classes' references to the activity.
        sureView.setOnClickListener(null);
        sureView = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
