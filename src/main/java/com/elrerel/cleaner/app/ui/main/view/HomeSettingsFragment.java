/*
 * A Fragment page that shows how many days the app has been used, an optional formatted size
 * figure, an ad slot and four action buttons. The presenter is created and attached in onCreate
 * and detached in onDestroy; views are bound in onCreateView and unbound in onDestroyView.
 * onResume refreshes the presenter's memory status and rebuilds the usage figures. Becoming
 * visible to the user rebuilds them again, starts the day-count animation and loads the ad. Three
 * buttons go to the presenter and the fourth opens SettingsActivity.
 */
package com.elrerel.cleaner.app.ui.main.view;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elrerel.cleaner.app.ui.main.contract.HomePresenter;
import com.elrerel.cleaner.app.ui.main.contract.HomeView;
import com.elrerel.cleaner.app.ui.main.presenter.HomePresenterImpl2;
import com.elrerel.cleaner.app.ui.settings.SettingsActivity;
import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.ads.AdHelper;
import com.elrerel.cleaner.settings.SettingsStore;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.SizeFormatter;
import com.elrerel.cleaner.utils.log.Logger;

public class HomeSettingsFragment extends Fragment implements View.OnClickListener, HomeView {

    private static final String TAG = StringDecryptor.decrypt("");

    @BindView(R.id.bw)
    LinearLayout mAdContainer;

    private Unbinder unbinder;
    private ValueAnimator valueAnimator;
    private ValueAnimator spaceValueAnimator;

    private HomePresenter mPresenter;
    private TextView totalDays;
    @BindView(R.id.mx)
    TextView totalSpace;
    @BindView(R.id.my)
    TextView mSpaceTitle;

    /**
     * Binds the annotated fields first, then wires the four action views to onClick and looks up
     * the day-count text.
     */
    private void initView(View view) {
        unbinder = ButterKnife.bind(this, view);
        view.findViewById(R.id.yy).setOnClickListener(this);
        view.findViewById(R.id.hk).setOnClickListener(this);
        view.findViewById(R.id.pm).setOnClickListener(this);
        view.findViewById(R.id.oo).setOnClickListener(this);
        totalDays = view.findViewById(R.id.mu);
    }

    public static HomeSettingsFragment newInstance() {
        HomeSettingsFragment fragment = new HomeSettingsFragment();
        return fragment;
    }

    private void showAds() {
        if (getActivity() != null) {
            AdHelper.loadAd(getActivity(), mAdContainer,
                    StringDecryptor.decrypt(""), 2,
                    null);
        }

    }

    private void showUsageInfo() {
        // Whole days since first launch, counted from 1: the long division drops the remainder, so
        // 36 hours gives 36 / 24 = 1, plus 1 = 2. The animator counts from 0 to that value in 500
        // ms. It is only built here; setUserVisibleHint starts it.
        valueAnimator = ValueAnimator.ofFloat(0f, (float)
                ((System.currentTimeMillis() - SettingsStore.getInstance().getFirstLaunchTime()) / (24 * 3600 * 1000) + 1));
        valueAnimator.setDuration(500);
        valueAnimator.addUpdateListener(
                animation -> {
                    // The null checks make an update that fires after the view or context is gone
                    // do nothing.
                    if (totalDays != null && getContext() != null) {
                        totalDays.setText(getContext().getString(R.string.mr,
                                Math.round((Float) animation.getAnimatedValue())));
                    }
                });
        Logger.error(TAG, StringDecryptor.decrypt("")+
                SizeFormatter.toHumanReadableValue(SettingsStore.getInstance().getNextCheckTime()));
        // The size text and its title are shown only when the converted value is positive;
        // otherwise both are hidden.
        if ((float)SizeFormatter.toHumanReadableValue(SettingsStore.getInstance().getNextCheckTime()) > 0) {
            if (totalSpace != null && mSpaceTitle != null) {
                totalSpace.setText(SizeFormatter.formatSize(SettingsStore.getInstance().getNextCheckTime()));
                totalSpace.setVisibility(View.VISIBLE);
                mSpaceTitle.setVisibility(View.VISIBLE);
            }

        } else {
            if (totalSpace != null && mSpaceTitle != null) {
                totalSpace.setVisibility(View.GONE);
                mSpaceTitle.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yy:
                mPresenter.onAttach(getActivity());
                break;

            case R.id.hk:
                mPresenter.shareApp(getActivity());
                break;

            case R.id.pm:
                // The rate dialog is shown only while the host activity exists and is not
                // finishing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    mPresenter.showRateDialog(getActivity());
                }
                break;
            case R.id.oo:
                // The clicked view's context starts the activity, so this branch does not depend
                // on getActivity.
                Intent intent = new Intent(v.getContext(), SettingsActivity.class);
                v.getContext().startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new HomePresenterImpl2();
        mPresenter.attachView(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.de, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        mPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is set only once initView has run, so a view that was never created is not
        // unbound.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.updateMemoryStatus(getContext());
        }
        showUsageInfo();
    }

    @Override
    public void refreshHomeStatus(boolean needed) {
        if (needed) {
            getResources().getColor(R.color.bg);
        } else {
            getResources().getColor(R.color.bh);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility can change before the views exist, so showUsageInfo and its update listener
        // check the views for null before touching them.
        if (isVisibleToUser) {
            showUsageInfo();

            if (valueAnimator != null) {
                valueAnimator.start();
            }

            if (spaceValueAnimator != null) {
                spaceValueAnimator.start();
            }
            showAds();
        }
    }
}
