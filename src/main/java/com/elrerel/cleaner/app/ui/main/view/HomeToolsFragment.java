/*
 * A Fragment page that lists tool entries in three sections (security, optimization and
 * promotion), each a three-column grid that is hidden when it has no entries. On every onResume it
 * asks the presenter to load all three lists and refresh its memory status. The presenter answers
 * through the refresh callbacks, each of which builds a new adapter for its list. The presenter
 * lives from onCreate to onDestroy and the bound views from onCreateView to onDestroyView. The ad
 * and an analytics event are triggered each time the page becomes visible to the user.
 */
package com.elrerel.cleaner.app.ui.main.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elrerel.cleaner.app.ui.main.adapter.ConfiguredAppsAdapter;
import com.elrerel.cleaner.app.ui.main.model.FunctionItem;
import com.elrerel.cleaner.app.ui.main.contract.FunctionPresenter;
import com.elrerel.cleaner.app.ui.main.contract.FunctionView;
import com.elrerel.cleaner.app.ui.main.presenter.FunctionPresenterImpl;
import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.ads.AdHelper;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.analytics.Analytics;

import java.util.List;

public class HomeToolsFragment extends Fragment implements FunctionView {

    private static final String TAG = StringDecryptor.decrypt("");

    @BindView(R.id.bw)
    LinearLayout mAdContainer;

    private Unbinder unbinder;
    private FunctionPresenter mPresenter;
    private Toolbar toolbar;

    private RecyclerView mPromotionAppsRclView;
    private ConfiguredAppsAdapter mPromotionAppsAdapter;

    private RecyclerView mSecurityFunctionRclView;
    private ConfiguredAppsAdapter mSecurityFunctionAdapter;

    private ConfiguredAppsAdapter mOptimizeAppsAdapter;
    private RecyclerView mOptimizeAppsRclView;

    private LinearLayout mPromotionAppsView;
    private LinearLayout mSecurityFunctionView;
    private LinearLayout mOptimizeAppsView;


    /**
     * Each section container and its RecyclerView are looked up here, and the refresh callbacks
     * rely on these fields, so those callbacks must arrive after onCreateView.
     */
    private void initView(View view) {
        unbinder = ButterKnife.bind(this, view);
        toolbar = view.findViewById(R.id.wi);
        mPromotionAppsView = view.findViewById(R.id.is);
        mPromotionAppsRclView = view.findViewById(R.id.it);
        mSecurityFunctionRclView = view.findViewById(R.id.iv);
        mSecurityFunctionView = view.findViewById(R.id.iw);
        mOptimizeAppsView = view.findViewById(R.id.ir);
        mOptimizeAppsRclView = view.findViewById(R.id.iu);
    }

    public static HomeToolsFragment newInstance() {
        HomeToolsFragment fragment = new HomeToolsFragment();
        return fragment;

    }

    private void showAds() {
        if (getActivity() != null) {
            AdHelper.loadAd(getActivity(), mAdContainer,
                    StringDecryptor.decrypt(""), 2,
                    null);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new FunctionPresenterImpl();
        mPresenter.attachView(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dh, container, false);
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
        // Only unbinds when initView has bound the views.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The loads run on each resume, so returning to the page refreshes all three sections.
        mPresenter.loadSecurityFunctions();
        mPresenter.loadOptimizationFunctions();
        mPresenter.loadPromotionFunctions();
        mPresenter.updateMemoryStatus(getContext());

    }

    @Override
    public void refreshHomeStatus(boolean needed) {
        if (needed) {
            getResources().getColor(R.color.a0);
        } else {
            getResources().getColor(R.color.ao);
        }
    }

    @Override
    public void refreshOptimizationFunctions(List<FunctionItem> list) {
        // A null or empty list hides the whole section instead of showing an empty grid. Otherwise
        // a new adapter replaces any earlier one, so the grid is rebuilt from the latest list.
        if (list != null && !list.isEmpty()) {
            mOptimizeAppsView.setVisibility(View.VISIBLE);
            mOptimizeAppsAdapter = new ConfiguredAppsAdapter(getActivity(), list);
            mOptimizeAppsRclView.setAdapter(mOptimizeAppsAdapter);
            mOptimizeAppsRclView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        } else {
            mOptimizeAppsView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshPomotionFunctions(List<FunctionItem> list) {
        // Same rule as the optimization section: a non-empty list is shown in a new three-column
        // grid, and a null or empty one hides the section.
        if (list != null && !list.isEmpty()) {
            mPromotionAppsView.setVisibility(View.VISIBLE);
            mPromotionAppsAdapter = new ConfiguredAppsAdapter(getActivity(), list);
            mPromotionAppsRclView.setAdapter(mPromotionAppsAdapter);
            mPromotionAppsRclView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        } else {
            mPromotionAppsView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshSecurityFunctions(List<FunctionItem> list) {
        // Same rule for the security section.
        if (list != null && !list.isEmpty()) {
            mSecurityFunctionView.setVisibility(View.VISIBLE);
            mSecurityFunctionAdapter = new ConfiguredAppsAdapter(getActivity(), list);
            mSecurityFunctionRclView.setAdapter(mSecurityFunctionAdapter);
            mSecurityFunctionRclView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        } else {
            mSecurityFunctionView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The ad and the analytics event are sent only when the page becomes visible, not on each
        // resume.
        if (isVisibleToUser) {

            showAds();
            Analytics.logEventNamed(getContext(), StringDecryptor.decrypt(""));
        }

    }
}
