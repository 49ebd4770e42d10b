/*
 * Inflates a splash layout and sets the version label. After the first layout pass and a 500 ms
 * wait, it plays a Lottie clip that loops without end. Whether the host activity is gone is
 * checked both in the delayed block and again in showSplashAnimation.
 */
package com.elrerel.cleaner.app.ui.splash;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.PackageUtils;

public class SplashFragment extends Fragment {
    private static final String TAG = StringDecryptor.decrypt("");

    private LinearLayout iconContainer;
    private TextView versionName;

    public static SplashFragment newInstance() {
        return new SplashFragment();
    }

    /**
     * LottieDrawable.INFINITE makes the clip repeat with no limit, so nothing here ever ends it.
     * It keeps running until it is cancelled elsewhere.
     */
    private void showSplashAnimation(LottieAnimationView lottieAnimationView) {
        if (lottieAnimationView == null || PackageUtils.isActivityGone(getActivity())) {
            return;
        }
        lottieAnimationView.setAnimation(StringDecryptor.decrypt(""));
        lottieAnimationView.playAnimation();
        lottieAnimationView.setRepeatCount(LottieDrawable.INFINITE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ab, container, false);
        versionName = view.findViewById(R.id.yq);
        versionName.setText(StringDecryptor.decrypt(""));
        iconContainer = view.findViewById(R.id.cf);

        LottieAnimationView lottieAnimationView = view.findViewById(R.id.ur);
        lottieAnimationView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed on its first call, so only the first layout pass
                // schedules the clip.
                lottieAnimationView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // The fragment may be gone by the time the 500 ms delay ends, so the block checks
                // the activity before starting.
                new Handler().postDelayed(() -> {
                    if (PackageUtils.isActivityGone(getActivity())) {
                        return;
                    }
                    showSplashAnimation(lottieAnimationView);
                }, 500);

            }
        });
        return view;
    }

}
