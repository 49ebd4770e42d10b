/*
 * Shows the large-file screen, where a loading animation covers a tabbed pager with one tab per
 * file level until scan results reach LargeFileViewModel. onCreate builds the views. initScanData
 * then picks a path from the scanner state: start a scan and poll, only poll, or read the results
 * at once. Each path normally ends in refreshLargeFileData, which takes a scanner snapshot off the
 * main thread, posts it to the shared LiveData and swaps the animation for the content. All
 * subscriptions go into one CompositeDisposable, which onDestroy disposes.
 */
package com.elrerel.cleaner.app.ui.largefile;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.optimize.clean.ui.largefile.viewmodel.LargeFileViewModel;
import com.elrerel.cleaner.CleanerApp;
import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.ads.AdController;
import com.elrerel.cleaner.app.ui.base.ToolBarActivity;
import com.elrerel.cleaner.app.ui.widgets.NoScrollViewPager;
import com.elrerel.cleaner.data.largefile.LargeFileScanner;
import com.elrerel.cleaner.data.largefile.base.BaseLargeFile;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.log.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public final class LargeFileActivity extends ToolBarActivity {
    private final String TAG;
    /**
     * Holds every subscription this screen makes, so onDestroy cancels polling, the scan trigger
     * and pending refreshes together. Once disposed, anything added later is disposed at once.
     */
    private final CompositeDisposable observables;
    /**
     * Kept on its own so the polling callback can cancel itself when the scan finishes without
     * touching the other subscriptions.
     */
    private Disposable scanDataDis;
    /**
     * Written on an io thread and read on the main thread. The observeOn hand-off delivers the
     * signal only after the write.
     */
    private LargeFileScanner.Snapshot scanData;

    public LargeFileActivity() {
        String simpleName = LargeFileActivity.class.getSimpleName();
        this.TAG = simpleName;
        this.observables = new CompositeDisposable();
    }

    /**
     * With a 30 s cap and 500 ms spacing this checks about 60 times. When the state reads 2, it
     * disposes its own subscription and refreshes; disposing also stops onComplete from firing, so
     * the refresh runs once. If the cap passes first, onComplete refreshes anyway with whatever
     * the scanner holds. An error only logs, and the loading animation keeps running.
     */
    private final void waitScanData() {
        Log.d(this.TAG, StringDecryptor.decrypt(""));

        // Poll the scan state every 500 ms for up to 30 seconds
        this.scanDataDis = (Observable.interval(500L, 500L, TimeUnit.MILLISECONDS).take(30L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public final void accept(Long it) {
                if (LargeFileScanner.INSTANCE.getScanState().get() == 2) {
                    Disposable dis = LargeFileActivity.this.scanDataDis;
                    if (dis != null) {
                        dis.dispose();
                    }

                    LargeFileActivity.this.refreshLargeFileData();
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable it) {
                String tagInner = LargeFileActivity.this.TAG;
                Log.e(tagInner, it.getLocalizedMessage());
            }
        }, new Action() {
            @Override
            public final void run() {
                LargeFileActivity.this.refreshLargeFileData();
            }
        }));

        CompositeDisposable observables = this.observables;
        Disposable dis = this.scanDataDis;
        observables.add(dis);
    }

    /**
     * Takes the snapshot on an io thread, then on the main thread posts it with setValue, which
     * must run there, and stops the animation. If the view model has no LiveData, nothing is
     * posted, but the animation still stops.
     */
    private final void refreshLargeFileData() {
        Log.d(this.TAG, StringDecryptor.decrypt(""));
        this.observables.add(Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public final void subscribe(ObservableEmitter<Object> emitter) {
                // Stored in the field rather than emitted; the emitted Object only signals that
                // the snapshot is ready.
                LargeFileActivity.this.scanData = LargeFileScanner.INSTANCE.snapshot();
                emitter.onNext(new Object());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
            @Override
            public final void accept(Object it) {
                Log.d(LargeFileActivity.this.TAG, StringDecryptor.decrypt(""));
                MutableLiveData<LargeFileScanner.Snapshot> largeFileData = LargeFileViewModel.INSTANCE.getLargeFileData();
                if (largeFileData != null) {
                    largeFileData.setValue(LargeFileActivity.this.scanData);
                }

                LargeFileActivity.this.stopLoadingAnim();
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable it) {
                String tagInner = LargeFileActivity.this.TAG;
                Log.e(tagInner, it.getLocalizedMessage());
            }
        }, new Action() {
            @Override
            public final void run() {
                Log.d(LargeFileActivity.this.TAG, StringDecryptor.decrypt(""));
            }
        }));

    }

    /**
     * Undoes startLoadingAnim; the animation is cancelled explicitly because it is set to repeat
     * forever.
     */
    private final void stopLoadingAnim() {
        LinearLayout contentLayout = this.findViewById(com.elrerel.cleaner.R.id.content_layout);
        contentLayout.setVisibility(View.VISIBLE);
        RelativeLayout largeFileLayout = this.findViewById(com.elrerel.cleaner.R.id.largefile_layout);
        largeFileLayout.setVisibility(View.GONE);
        ((LottieAnimationView) this.findViewById(com.elrerel.cleaner.R.id.anim_view)).cancelAnimation();
    }

    /**
     * Setting offscreenPageLimit to the number of levels keeps every tab's fragment alive, so
     * switching tabs does not rebuild them. The tab strip is bound last because it reads its count
     * and titles from the adapter already set on the pager.
     */
    private final void initView() {
        this.setContentView(R.layout.af);
        Toolbar toolbar = this.findViewById(com.elrerel.cleaner.R.id.toolbar);
        String string = this.getString(R.string.ln);
        this.initActionBar(toolbar, string);

        NoScrollViewPager viewPagerLargeFile = this.findViewById(com.elrerel.cleaner.R.id.vpLargeFile);
        FragmentManager supportFragmentManager = this.getSupportFragmentManager();
        LargeFilePagerAdapter adapter = new LargeFilePagerAdapter(this, supportFragmentManager);
        viewPagerLargeFile.setAdapter(adapter);
        viewPagerLargeFile = this.findViewById(com.elrerel.cleaner.R.id.vpLargeFile);
        viewPagerLargeFile.setOffscreenPageLimit(BaseLargeFile.Companion.getLevelIndices().size());
        ((SmartTabLayout) this.findViewById(com.elrerel.cleaner.R.id.tabsLargeFileType)).setViewPager((NoScrollViewPager) this.findViewById(com.elrerel.cleaner.R.id.vpLargeFile));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(this.TAG, StringDecryptor.decrypt(""));
        // Must run before initScanData, because the animation view and layouts toggled there are
        // found in the content view set here.
        this.initView();
        this.initScanData();
        AdController adManager = AdController.INSTANCE;
        Context context = CleanerApp.getContext();
        adManager.requestAd(context, StringDecryptor.decrypt(""), null);
    }

    @Override
    protected void onDestroy() {
        if (!this.observables.isDisposed()) {
            this.observables.dispose();
        }

        super.onDestroy();
    }

    /**
     * The null check guards only the animation; the two layouts below are expected to exist.
     */
    private final void startLoadingAnim() {
        if ((LottieAnimationView) this.findViewById(com.elrerel.cleaner.R.id.anim_view) != null) {
            ((LottieAnimationView) this.findViewById(com.elrerel.cleaner.R.id.anim_view)).setAnimation(StringDecryptor.decrypt(""));
            LottieAnimationView animView = this.findViewById(com.elrerel.cleaner.R.id.anim_view);
            animView.setRepeatCount(LottieDrawable.INFINITE);
            ((LottieAnimationView) this.findViewById(com.elrerel.cleaner.R.id.anim_view)).playAnimation();
        }

        LinearLayout contentLayout = this.findViewById(com.elrerel.cleaner.R.id.content_layout);
        contentLayout.setVisibility(View.GONE);
        RelativeLayout largeFileLayout = this.findViewById(com.elrerel.cleaner.R.id.largefile_layout);
        largeFileLayout.setVisibility(View.VISIBLE);
    }

    /**
     * startLoadingAnim runs after the switch, yet a refresh for state 2 cannot hide the animation
     * too early. Its result comes through the main thread's queue, which runs only after onCreate
     * returns. Any other state value starts nothing, so the animation stays up.
     */
    private final void initScanData() {
        // 0: not scanned yet, 1: scan running, 2: scan finished
        switch(LargeFileScanner.INSTANCE.getScanState().get()) {
            case 0:
                this.startScan();
                break;
            case 1:
                this.waitScanData();
                break;
            case 2:
                this.refreshLargeFileData();
        }

        this.startLoadingAnim();
    }

    /**
     * Polling starts without waiting for ScanStarter to run on the io thread. A tick that still
     * sees the old state just waits for the next one, since only state 2 acts.
     */
    private final void startScan() {
        Log.d(this.TAG, StringDecryptor.decrypt(""));
        this.observables.add(Observable.just(1).observeOn(Schedulers.io()).subscribe(ScanStarter.INSTANCE));
        this.waitScanData();
    }
}
