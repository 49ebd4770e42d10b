/*
 * Hosts the junk scan result screen: a size header, the expandable junk list and a clean button,
 * with a Lottie animation shown while cleaning. onCreate reads the auto-clean flag and creates and
 * attaches the presenter; onCreateView binds views, builds the adapter from the presenter's items
 * and requests a first size update. A clean hides the list, plays the animation and after three
 * seconds tells the presenter the animation ended, which lets its background clean report back
 * through gotoCleanResult. With auto-clean set, that first size update starts the clean instead of
 * enabling the button.
 */
package com.elrerel.cleaner.app.ui.junkclean.junkscanresult;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.app.ui.base.BaseFragment;
import com.elrerel.cleaner.app.ui.junkclean.JunkCleanActivity;
import com.elrerel.cleaner.app.ui.main.event.ReservedOne;
import com.elrerel.cleaner.app.ui.main.event.ReservedTwo;
import com.elrerel.cleaner.scan.dialog.ScanDialogHelper;
import com.elrerel.cleaner.smart.tool.R;


import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

public class JunkScanResultFragment extends BaseFragment implements JunkScanView, JunkScanResultAdapter.Callback {

    /**
     * Filled by JunkScanResultFragment_ViewBinding when initView binds; null before that and after
     * unbind.
     */
    @BindView(R.id.ps)
    RecyclerView mRecyclerView;
    @BindView(R.id.id)
    TextView mJunkSizeTextView;
    @BindView(R.id.ie)
    TextView mJunkSizeUnitTextView;
    @BindView(R.id.h6)
    TextView mJunkCleanBtn;
    @BindView(R.id.ic)
    RelativeLayout mHeaderContainer;
    @BindView(R.id.f7)
    LottieAnimationView mCleanAnim;

    private JunkScanResultAdapter mAdapter;
    private JunkScanPresenter mPresenter;
    /**
     * The three-second animation timer, kept so onDestroy can cancel it before it reaches the
     * presenter.
     */
    private Disposable mDisposable;

    public static final String TAG = JunkScanResultFragment.class.getSimpleName();
    /**
     * Read from the arguments in onCreate; when true, setCleanBtnEnabled starts a clean rather
     * than enabling the button.
     */
    private boolean isAutoClean = false;

    @SuppressLint("HandlerLeak")
    private Handler cleanHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    private void initCleanAnimation() {
        if (mCleanAnim != null) {
            mCleanAnim.setAnimation(StringDecryptor.decrypt(""));
            mCleanAnim.setRepeatCount(LottieDrawable.INFINITE);
            mCleanAnim.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationRepeat(Animator animation) {
                    super.onAnimationRepeat(animation);
                }
            });
        }
    }

    private void initView(View rootView) {
        Unbinder unbinder = ButterKnife.bind(this, rootView);
        this.setUnbinder(unbinder);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        // Relies on onCreate having created the presenter; the adapter shares the presenter's list
        // and ScanItems.
        mAdapter = new JunkScanResultAdapter(mPresenter.getJunkItems());
        mAdapter.setCallback(this);
        mRecyclerView.setAdapter(mAdapter);

        initCleanAnimation();
        // Fills the header and button once before any click; in auto-clean mode this is the call
        // that starts the clean.
        onSelectItemChanged();
    }

    public static JunkScanResultFragment newInstance(boolean autoClean) {
        JunkScanResultFragment fragment = new JunkScanResultFragment();
        Bundle bundle = new Bundle();
        // Stored under the same key that onCreate reads back.
        bundle.putBoolean(StringDecryptor.decrypt(""), autoClean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @OnClick(R.id.h6)
    public void onCleanClick(View view) {
        performClean();
    }

    private void performClean() {
        mPresenter.startClean();
        // Posted after startClean returns, by which point the button is hidden and the animation
        // is already playing.
        EventBus.getDefault().post(new ReservedOne());
    }

    @Override
    public void disableCleanBtn() {
        mJunkCleanBtn.setVisibility(View.GONE);
    }

    @Override
    public void gotoCleanResult(String[] splitSize) {
        // The flag is set even when no navigation happens; navigation needs both parts of
        // splitSize, e.g. "12.5" and "MB" become "12.5MB".
        ScanDialogHelper.getInstance().appScanDone = true;
        if (getActivity() != null && splitSize != null && splitSize.length >= 2) {
            ((JunkCleanActivity) getActivity()).showCleanResultActivity(splitSize[0] + splitSize[1]);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects arguments to be present, so the fragment must be created through newInstance.
        isAutoClean = getArguments().getBoolean(StringDecryptor.decrypt(""));
        // The presenter loads its junk list here, before any view exists, so it is attached before
        // onCreateView triggers onSelectItemChanged.
        mPresenter = new JunkScanPresenterImpl(getActivity());
        mPresenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.d7, container, false);
        // Posted on each view creation, along with the status color that showCleanAnim later
        // replaces.
        EventBus.getDefault().post(new ReservedTwo());
        JunkCleanActivity activity = (JunkCleanActivity) getActivity();
        if (activity != null) {
            activity.switchCleanStatusColor(getResources().getColor(R.color.bs));
        }
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        // Cancelling the timer means onCleanAnimationEnd is not called after destroy; the
        // presenter then waits out its own three-second timeout.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onSelectItemChanged() {
        mPresenter.onSelectItemChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mPresenter != null) {
            mPresenter.onStart();
        }
    }

    @Override
    public void setCleanBtnEnabled(boolean enabled, String[] splitSize) {
        // The label is the string resource, a space, then number and unit joined directly.
        if (splitSize != null)
            mJunkCleanBtn.setText(getString(R.string.ih) +" "+ splitSize[0] + splitSize[1]);
        // In auto-clean mode every call with a context runs performClean and leaves the button's
        // enabled state as it was.
        if (getContext() != null && isAutoClean) {
            performClean();
        }else
            mJunkCleanBtn.setEnabled(enabled);

    }

    @Override
    public void showCleanAnim(long cleanSize) {
        // Leaves only the animation visible and switches the status color for the cleaning phase.
        mJunkCleanBtn.setVisibility(View.GONE);
        mHeaderContainer.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        mCleanAnim.setVisibility(View.VISIBLE);
        JunkCleanActivity activity = (JunkCleanActivity) getActivity();
        if (activity != null) {
            activity.switchCleanStatusColor(getResources().getColor(R.color.bh));
        }
        mCleanAnim.playAnimation();

        // let the animation run for a while before releasing the clean task
        mDisposable = Observable.timer(3L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    // Runs on the main thread; releasing the presenter's latch is what lets its
                    // background clean deliver the result.
                    mPresenter.onCleanAnimationEnd();
                });

    }

    @Override
    public void updateSizeInfo(String[] splitSize) {
        // Element 0 goes to the size view and element 1 to the unit view.
        if (splitSize != null) {
            mJunkSizeTextView.setText(splitSize[0]);
            mJunkSizeUnitTextView.setText(splitSize[1]);
        }
    }
}
