/*
 * Shows the junk scan screen: a running total size with its unit above a list of category rows.
 * The fragment creates its presenter in onCreate and attaches itself as the view. It asks the
 * presenter to start scanning in onStart, and stops and detaches it in onDestroy. The presenter
 * calls back updateJunkSize, onScanComplete and onAllScanComplete, and the last of these hands the
 * total to the hosting JunkCleanActivity.
 */
package com.elrerel.cleaner.app.ui.junkclean.junkscan;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.app.ui.base.BaseFragment;
import com.elrerel.cleaner.app.ui.junkclean.JunkCleanActivity;
import com.elrerel.cleaner.scan.model.ScanType;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.MiscUtils;
import com.elrerel.cleaner.utils.PackageUtils;
import com.elrerel.cleaner.utils.SizeFormatter;
import com.elrerel.cleaner.utils.log.Logger;

public class JunkScanFragment extends BaseFragment implements JunkScanView {
    public static final String TAG = JunkScanFragment.class.getSimpleName();
    private JunkScanPresenter mPresenter;
    private JunkScanAdapter mJunkScanAdapter;

    @BindView(R.id.l5)
    TextView mJunkSizeTextView;
    @BindView(R.id.l6)
    TextView mJunkSizeUnitTextView;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private void initView(View view) {
        // Binding fills the annotated view fields, so it must run before the RecyclerView is
        // touched; the unbinder is passed to the base class through setUnbinder.
        Unbinder unbinder = ButterKnife.bind(this, view);
        setUnbinder(unbinder);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Spacing is in raw pixels: 4 on the outer edges and 2 on each side between rows,
                // so neighbouring rows are 4 apart.
                int spaceSize = 4;

                int position = parent.getChildAdapterPosition(view);
                int count = parent.getAdapter().getItemCount();
                outRect.top = position == 0 ? spaceSize : spaceSize >> 1;
                // The last row also gets 60 dp of extra bottom space, converted to pixels by
                // MiscUtils.dpToPx.
                outRect.bottom = position == count - 1 ? spaceSize + MiscUtils.dpToPx(getContext(), 60.0F) : (spaceSize >> 1);
                outRect.right = (spaceSize);
                outRect.left = (spaceSize);
            }
        });

        JunkScanAdapter adapter = new JunkScanAdapter();
        this.mJunkScanAdapter = adapter;
        mRecyclerView.setAdapter(adapter);
    }

    public static JunkScanFragment newInstance() {
        JunkScanFragment fragment = new JunkScanFragment();
        return fragment;
    }

    @Override
    public void onAllScanComplete(long totalSize) {
        Activity activity = getActivity();
        // Assumes the host is JunkCleanActivity; the callback is skipped when
        // PackageUtils.isActivityGone reports the activity as gone.
        JunkCleanActivity act = (JunkCleanActivity) activity;
        if (!PackageUtils.isActivityGone(act)) {
            act.onJunkScanAllComplete(totalSize);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter is given the activity as its context and exists before onCreateView, so
        // onStart can use it.
        mPresenter = new JunkScanPresenterImpl(getActivity());
        mPresenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.d6, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            // Scans are stopped before detaching, so no further results are routed to this
            // fragment.
            mPresenter.stopScan();
            mPresenter.detachView();
        }

        super.onDestroy();
    }

    @Override
    public void onScanComplete(ScanType type) {
        // The adapter is created in onCreateView, so this relies on callbacks arriving only after
        // the view exists.
        this.mJunkScanAdapter.onScanCompleted(type);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mPresenter != null) {
            mPresenter.onStart();
        }
    }

    @Override
    public void updateJunkSize(long size) {
        Logger.debug(TAG, StringDecryptor.decrypt("") + size);
        // Index 0 holds the number and index 1 the unit, and each is shown in its own view.
        String[] split = SizeFormatter.splitSize(size);
        mJunkSizeTextView.setText(split[0]);
        mJunkSizeUnitTextView.setText(split[1]);
    }
}
