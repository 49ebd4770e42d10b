/*
 * Shows a privacy consent screen and animates it in stages: after the first layout pass and a 500
 * ms wait, a Lottie clip plays once. After another 500 ms the logo fades in, and then the consent
 * panel slides up into place. The first layout callback pushes the panel down by its own height,
 * and the slide later brings translationY from that height back to 0. A checkbox, checked by
 * default, enables the confirm button. Confirm stores a boolean preference and asks for a
 * permission, with a callback bound to this fragment. Tapping the underlined privacy text tries to
 * open an intent built from fixed strings.
 */
package com.elrerel.cleaner.app.ui.splash;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.app.ui.permission.PermissionUI;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.PackageUtils;
import com.elrerel.cleaner.utils.PrefsManager;
import com.elrerel.cleaner.utils.log.Logger;

import java.util.Arrays;

public class PrivacyConfirmFragment extends Fragment {
    private static final String TAG = StringDecryptor.decrypt("");
    //logo 动画
    private ValueAnimator logoAnimator;
    ProgressBar mProgressBar;
    private TextView appLogo;
    LinearLayout privacyLayout;

    public static PrivacyConfirmFragment newInstance() {
        return new PrivacyConfirmFragment();
    }

    /**
     * Chains three stages, each started from the end callback of the one before: the clip, then a
     * 500 ms pause and a 500 ms fade, then a 500 ms slide. If the host activity is already gone,
     * the method returns before loading anything.
     */
    private void showSplashAnimation(LottieAnimationView lottieAnimationView) {
        if (PackageUtils.isActivityGone(getActivity())) {
            return;
        }
        lottieAnimationView.setAnimation(StringDecryptor.decrypt(""));
        lottieAnimationView.playAnimation();

        lottieAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // new Handler() binds to the looper of the thread that runs this callback, so the
                // delayed fade starts on that same thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (logoAnimator != null && logoAnimator.isRunning()) {
                            logoAnimator.cancel();
                        }
                        logoAnimator = ValueAnimator.ofFloat(0, 1);
                        logoAnimator.setDuration(500);
                        logoAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        logoAnimator.start();
                        // Copies the animated fraction into the logo's alpha, so the logo goes
                        // from transparent at 0 to opaque at 1 over 500 ms.
                        logoAnimator.addUpdateListener(animation -> {
                            float alpha = animation.getAnimatedFraction();
                            appLogo.setAlpha(alpha);
                        });
                        logoAnimator.addListener(new AnimatorListenerAdapter() {


                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                Logger.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + privacyLayout.getHeight());
                                // The height is read when the fade ends, not earlier, so the slide
                                // starts where onGlobalLayout put the panel. For example, a 300 px
                                // panel moves from translationY 300 to 0 at constant speed over
                                // 500 ms.
                                ValueAnimator processAnimator = ValueAnimator.ofFloat(privacyLayout.getHeight(), 0);
                                processAnimator.setDuration(500);
                                processAnimator.setInterpolator(new LinearInterpolator());
                                processAnimator.addUpdateListener(animator -> {
                                    float value = (float) animator.getAnimatedValue();
                                    privacyLayout.setTranslationY(value);
                                });
                                processAnimator.start();
                            }

                        });
                    }
                }, 500);
            }
        });


    }

    /**
     * Wires views and listeners only. The animation chain starts from the first global layout
     * pass, when privacyLayout has a measured height.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.an, container, false);
        appLogo = view.findViewById(R.id.cl);
        mProgressBar = view.findViewById(R.id.p8);
        // Any exception from tinting, such as a missing view or drawable, is swallowed, so
        // inflation still returns a view.
        try {
            // 0xffff0000 is opaque red in ARGB. SRC_IN keeps the spinner's own shape and alpha and
            // replaces its colour.
            mProgressBar.getIndeterminateDrawable().setColorFilter(0xffff0000,
                    android.graphics.PorterDuff.Mode.SRC_IN);
        } catch (Exception e) {
        }
        LottieAnimationView lottieAnimationView = view.findViewById(R.id.ur);
        lottieAnimationView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // privacyLayout is assigned further down in onCreateView, but this callback runs
                // only after layout, when the field is set. The panel is moved down by its full
                // height so that it starts out of view below its resting place.
                privacyLayout.setTranslationY(privacyLayout.getHeight());
                // The listener removes itself on its first call, so the offset and the delayed
                // start happen once per view. Older API levels only have the deprecated method
                // name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    lottieAnimationView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    lottieAnimationView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                new Handler().postDelayed(() -> {
                    showSplashAnimation(lottieAnimationView);
                }, 500);

            }
        });
        // The preference is written before the permission request, so it is stored whatever the
        // user then answers. The getActivity check skips clicks that arrive after the fragment has
        // detached.
        view.findViewById(R.id.ol).setOnClickListener(v -> {
            if (getActivity() != null) {
                PrefsManager.getInstance().putBoolean(StringDecryptor.decrypt(""), true);
                PermissionUI.requestPermissions(getActivity(),
                        Arrays.asList(StringDecryptor.decrypt("")),
                        new PrivacyPermissionCallback(this));
            }
        });

        privacyLayout = view.findViewById(R.id.p2);
        TextView privacy = view.findViewById(R.id.bq);
        SpannableString spannableString = new SpannableString(getString(R.string.r_));
        UnderlineSpan underlineSpan = new UnderlineSpan();
        // The span runs from index 0 to the full length, so the whole privacy text is underlined.
        spannableString.setSpan(underlineSpan, 0, spannableString.length(), 0);
        privacy.setText(spannableString);
        view.findViewById(R.id.bq).setOnClickListener(view1 -> {
            // If startActivity throws, for example when no app handles the intent, the exception
            // is swallowed and the tap does nothing.
            try {
                startActivity(new Intent(
                        StringDecryptor.decrypt(""),
                        Uri.parse(StringDecryptor.decrypt(""))
                ));
            } catch (Exception e) {
            }
        });
        AppCompatCheckBox checkBox = view.findViewById(R.id.ez);
        // The confirm button's enabled state always follows the checkbox.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                view.findViewById(R.id.ol).setEnabled(true);
            } else {
                view.findViewById(R.id.ol).setEnabled(false);
            }
        });
        // setChecked calls the listener only when the state changes. If the layout starts
        // unchecked, this enables the button; if it starts checked, the button keeps the state set
        // in the layout.
        checkBox.setChecked(true);
        return view;
    }

}
