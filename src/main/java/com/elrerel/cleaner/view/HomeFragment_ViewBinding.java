/*
 * Binds the views of a HomeFragment layout to that fragment in ButterKnife style. The constructor
 * looks up each required view by id in source, assigns eleven of them to fields on the fragment,
 * and wires nineteen clickable views, three of which are also among those fields, to the
 * fragment's onItemClick through debouncing listeners. Each clickable view is also kept in a field
 * here so that unbind can detach its listener. Construction has to follow inflation of a layout
 * containing all these ids, and unbind may run only once per binding.
 */
package com.elrerel.cleaner.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.smart.tool.R;

public class HomeFragment_ViewBinding implements Unbinder {

    /**
     * Set for the lifetime of the binding and cleared by unbind, which uses null here to detect a
     * second call.
     */
    private HomeFragment target;
    /**
     * Kept only so unbind can remove the listener set in the constructor; the fragment's own field
     * for this same view is cleared separately.
     */
    private View m5View;
    private View m0View;
    private View b8View;
    private View arView;
    private View avView;
    private View b_View;
    private View lxView;
    private View b9View;
    private View aiView;
    private View asView;
    private View azView;
    private View b0View;
    private View b6View;
    private View ajView;
    private View beView;
    private View lwView;
    private View axView;
    private View b7View;
    private View baView;

    @UiThread
    public HomeFragment_ViewBinding(final HomeFragment target, View source) {
        this.target = target;
        // findRequiredViewAsType combines the lookup with a checked cast, so a view of the wrong
        // class fails during binding instead of later in fragment code.
        target.mainAnim = Utils.findRequiredViewAsType(source, R.id.mm, StringDecryptor.decrypt(""), LottieAnimationView.class);
        target.tv_status = Utils.findRequiredViewAsType(source, R.id.y6, StringDecryptor.decrypt(""), TextView.class);
        target.mainAnimContainer = Utils.findRequiredViewAsType(source, R.id.mn, StringDecryptor.decrypt(""), RelativeLayout.class);
        target.mAdContainer = Utils.findRequiredViewAsType(source, R.id.bx, StringDecryptor.decrypt(""), ViewGroup.class);
        target.homeContent = Utils.findRequiredViewAsType(source, R.id.im, StringDecryptor.decrypt(""), LinearLayout.class);
        target.localAdsCard = Utils.findRequiredViewAsType(source, R.id.ly, StringDecryptor.decrypt(""), RelativeLayout.class);
        target.localAdsCard1 = Utils.findRequiredViewAsType(source, R.id.lz, StringDecryptor.decrypt(""), CardView.class);
        // Reused for each clickable view so the same View can be both cast into a fragment field
        // and stored here for unbind.
        View view;
        view = Utils.findRequiredView(source, R.id.m5, StringDecryptor.decrypt(""));
        target.localCard1Image = Utils.castView(view, R.id.m5, StringDecryptor.decrypt(""), ImageView.class);
        m5View = view;
        // The listener captures target, so while it stays on the view the view keeps the fragment
        // reachable, which is why unbind removes it. The debouncing base class drops further
        // clicks until its posted re-enable runs, so a fast double tap reaches onItemClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                // Every clickable view routes to this one method, which can tell them apart only
                // through v, for example by its id.
                target.onItemClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.m0, StringDecryptor.decrypt(""));
        target.localAdsCard2 = Utils.castView(view, R.id.m0, StringDecryptor.decrypt(""), RelativeLayout.class);
        m0View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onItemClick(v);
            }
        });
        // Display-only view, so it is assigned without a listener.
        target.localAdsDesc2 = Utils.findRequiredViewAsType(source, R.id.m2, StringDecryptor.decrypt(""), TextView.class);
        view = Utils.findRequiredView(source, R.id.b8, StringDecryptor.decrypt(""));
        target.mRateUs = Utils.castView(view, R.id.b8, StringDecryptor.decrypt(""), TextView.class);
        b8View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onItemClick(v);
            }
        });
        // From here on the clickable views have no field on the fragment; they are reachable only
        // through the v passed to onItemClick and the references kept here.
        view = Utils.findRequiredView(source, R.id.ar, StringDecryptor.decrypt(""));
        arView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onItemClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.av, StringDecryptor.decrypt(""));
        avView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onItemClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.b_, StringDecryptor.decrypt(""));
        b_View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onItemClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.lx, StringDecryptor.decrypt(""));
        lxView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onItemClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.b9, StringDecryptor.decrypt(""));
        b9View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onItemClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ai, StringDecryptor.decrypt(""));
        aiView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onItemClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.as, StringDecryptor.decrypt(""));
        asView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onItemClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.az, StringDecryptor.decrypt(""));
        azView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onItemClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.b0, StringDecryptor.decrypt(""));
        b0View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onItemClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.b6, StringDecryptor.decrypt(""));
        b6View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onItemClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.aj, StringDecryptor.decrypt(""));
        ajView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onItemClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.be, StringDecryptor.decrypt(""));
        beView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onItemClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.lw, StringDecryptor.decrypt(""));
        lwView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onItemClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ax, StringDecryptor.decrypt(""));
        axView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onItemClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.b7, StringDecryptor.decrypt(""));
        b7View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onItemClick(v);
            }
        });
        // Last of the nineteen listeners; a view added to this binding needs a field here, a
        // listener here and a matching clear in unbind, or its listener outlives the binding.
        view = Utils.findRequiredView(source, R.id.ba, StringDecryptor.decrypt(""));
        baView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onItemClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException(StringDecryptor.decrypt(""));
        }
        // Clearing target first means any later call sees the binding as already unbound, even if
        // a step below throws.
        this.target = null;
        // Nulling the fragment fields lets the views be collected while the fragment itself lives
        // on, and turns any later use of them into a NullPointerException instead of work on a
        // detached view.
        target.mainAnim = null;
        target.tv_status = null;
        target.mainAnimContainer = null;
        target.mAdContainer = null;
        target.homeContent = null;
        target.localAdsCard = null;
        target.localAdsCard1 = null;
        target.localCard1Image = null;
        target.localAdsCard2 = null;
        target.localAdsDesc2 = null;
        target.mRateUs = null;
        // Each stored view loses its listener before its reference is dropped, since the listener
        // is what ties the view back to the fragment.
        m5View.setOnClickListener(null);
        m5View = null;
        m0View.setOnClickListener(null);
        m0View = null;
        b8View.setOnClickListener(null);
        b8View = null;
        arView.setOnClickListener(null);
        arView = null;
        avView.setOnClickListener(null);
        avView = null;
        b_View.setOnClickListener(null);
        b_View = null;
        lxView.setOnClickListener(null);
        lxView = null;
        b9View.setOnClickListener(null);
        b9View = null;
        aiView.setOnClickListener(null);
        aiView = null;
        asView.setOnClickListener(null);
        asView = null;
        azView.setOnClickListener(null);
        azView = null;
        b0View.setOnClickListener(null);
        b0View = null;
        b6View.setOnClickListener(null);
        b6View = null;
        ajView.setOnClickListener(null);
        ajView = null;
        beView.setOnClickListener(null);
        beView = null;
        lwView.setOnClickListener(null);
        lwView = null;
        axView.setOnClickListener(null);
        axView = null;
        b7View.setOnClickListener(null);
        b7View = null;
        baView.setOnClickListener(null);
        // After this the binding holds no references; binding again needs a new constructor call
        // against a freshly inflated view.
        baView = null;
    }
}
