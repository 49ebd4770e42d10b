/*
 * Connects the fragment's annotated fields to views in the inflated layout and routes clean button
 * clicks to onCleanClick. The constructor looks up each required view by id and fails if one is
 * missing or of the wrong type; unbind reverses this by clearing every field and the click
 * listener. The target is cleared first, so a second unbind throws instead of repeating the work.
 */
package com.elrerel.cleaner.app.ui.junkclean.junkscanresult;

import android.view.View;
import android.widget.RelativeLayout;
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

public class JunkScanResultFragment_ViewBinding implements Unbinder {
    private JunkScanResultFragment target;

    private View cleanBtnView;

    @UiThread
    public JunkScanResultFragment_ViewBinding(final JunkScanResultFragment fragment, View source) {
        this.target = fragment;

        fragment.mJunkSizeTextView = Utils.findRequiredViewAsType(source, R.id.id, StringDecryptor.decrypt(""), TextView.class);
        fragment.mJunkSizeUnitTextView = Utils.findRequiredViewAsType(source, R.id.ie, StringDecryptor.decrypt(""), TextView.class);
        fragment.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.ps, StringDecryptor.decrypt(""), RecyclerView.class);
        View view = Utils.findRequiredView(source, R.id.h6, StringDecryptor.decrypt(""));
        fragment.mJunkCleanBtn = Utils.castView(view, R.id.h6, StringDecryptor.decrypt(""), TextView.class);
        // Kept so unbind can still remove the listener after the fragment's field is cleared.
        cleanBtnView = view;
        // Filters clicks that arrive in quick succession, so a rapid double tap calls onCleanClick
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.onCleanClick(view);
            }
        });
        fragment.mHeaderContainer = Utils.findRequiredViewAsType(source, R.id.ic, StringDecryptor.decrypt(""), RelativeLayout.class);
        fragment.mCleanAnim = Utils.findRequiredViewAsType(source, R.id.f7, StringDecryptor.decrypt(""), LottieAnimationView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        JunkScanResultFragment target = this.target;
        if (target == null) throw new IllegalStateException(StringDecryptor.decrypt(""));
        this.target = null;

        // After this the fragment's view fields are null, so no view call may arrive after unbind.
        target.mJunkSizeTextView = null;
        target.mJunkSizeUnitTextView = null;
        target.mRecyclerView = null;
        target.mJunkCleanBtn = null;
        target.mHeaderContainer = null;
        target.mCleanAnim = null;

        cleanBtnView.setOnClickListener(null);
        cleanBtnView = null;
    }
}
