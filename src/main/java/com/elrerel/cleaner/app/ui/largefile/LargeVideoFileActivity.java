/*
 * Displays a snapshot of the shared LargeFileScanner on page 0 of a pager whose tabs are hidden.
 * onCreate builds the layout and then acts on the scanner's state: a finished scan is published at
 * once, an idle one is started and polled, and a running one is polled. Polling checks the state
 * every half second. When the scan finishes or polling times out, refreshLargeFileData takes a
 * snapshot on an io thread. It then sets the snapshot on LargeFileViewModel's large-file data on
 * the main thread and hides the progress view.
 */
package com.elrerel.cleaner.app.ui.largefile;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.optimize.clean.ui.largefile.viewmodel.LargeFileViewModel;
import com.rey.material.widget.ProgressView;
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

public final class LargeVideoFileActivity extends ToolBarActivity {

    private final String TAG = LargeVideoFileActivity.class.getSimpleName();
    /**
     * Holds every subscription the screen makes, including the poll, so onDestroy cancels them all
     * together.
     */
    private final CompositeDisposable observables = new CompositeDisposable();
    /**
     * The polling subscription, kept in a field so its own tick handler can cancel it once it sees
     * the scan finished.
     */
    private Disposable scanDataDis;
    /**
     * Written on an io thread in refreshLargeFileData and read on the main thread in the onNext
     * that follows.
     */
    private LargeFileScanner.Snapshot scanData;

    private void initScanData() {
        // scan state: 0 = not started, 1 = scanning, 2 = finished
        switch (LargeFileScanner.INSTANCE.getScanState().get()) {
            case 2:
                refreshLargeFileData();
                break;

            case 0:
                startScan();
                break;

            case 1:
                waitScanData();
                break;
        }

        // The progress view is shown after the switch, even for a finished scan. The snapshot
        // result is posted to the main thread and runs only after onCreate returns, so the hide
        // still comes after this show.
        startLoadingAnim();
    }

    private void initView() {
        setContentView(R.layout.af);

        String title = getString(R.string.lp) + " " + getString(R.string.ln);

        Toolbar toolbar = findViewById(com.elrerel.cleaner.R.id.toolbar);

        initActionBar(toolbar, title);

        NoScrollViewPager vpLargeFile = findViewById(com.elrerel.cleaner.R.id.vpLargeFile);
        SmartTabLayout tabsLargeFileType = findViewById(com.elrerel.cleaner.R.id.tabsLargeFileType);

        vpLargeFile.setAdapter(new LargeFilePagerAdapter(this, getSupportFragmentManager()));
        vpLargeFile.setOffscreenPageLimit(BaseLargeFile.Companion.getLevelIndices().size());

        tabsLargeFileType.setViewPager(vpLargeFile);
        tabsLargeFileType.setVisibility(View.GONE);
        // Selects page 0 of the shared adapter, where the image screen selects page 1. With the
        // tabs hidden and scrolling turned off, the user stays here.
        vpLargeFile.setCurrentItem(0);
        vpLargeFile.setScrollable(false);
    }

    private void refreshLargeFileData() {
        Log.d(TAG, StringDecryptor.decrypt(""));
        observables.add(Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void  subscribe(ObservableEmitter<Object> emitter) {
                // The snapshot is taken on an io thread, and one placeholder item then signals
                // that scanData is set.
                scanData = LargeFileScanner.INSTANCE.snapshot();
                emitter.onNext(new Object());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public final void accept(Object obj) {
                Log.d(TAG, StringDecryptor.decrypt(""));
                // This runs on the main thread because of observeOn and publishes the value the io
                // step just stored.
                LargeFileViewModel.INSTANCE.getLargeFileData().setValue(scanData);
                stopLoadingAnim();
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable error) {
                // Errors are only logged, so the progress view stays visible if the snapshot
                // fails.
                Log.e(TAG, error.getLocalizedMessage());
            }
        }, new Action() {
            @Override
            public final void run() {
                Log.d(TAG, StringDecryptor.decrypt(""));
            }
        }));
    }

    private void startLoadingAnim() {
        ProgressView progressView = findViewById(com.elrerel.cleaner.R.id.progressView);
        progressView.setVisibility(View.VISIBLE);
    }

    private void startScan() {
        Log.d(TAG, StringDecryptor.decrypt(""));
        // Hands the value 1 to ScanStarter.INSTANCE on an io thread. Polling starts right away
        // because this call returns before the scan is done.
        observables.add(Observable.just(1).observeOn(Schedulers.io()).subscribe(ScanStarter.INSTANCE));

        waitScanData();
    }

    private void stopLoadingAnim() {
        ProgressView progressView = findViewById(com.elrerel.cleaner.R.id.progressView);
        progressView.setVisibility(View.GONE);
    }

    private void waitScanData() {
        Log.d(TAG, StringDecryptor.decrypt(""));
        // Ticks every 500 ms for at most 30 s, which is about 60 checks. On timeout the stream
        // completes, and the completion action publishes whatever snapshot exists, even if the
        // scan is still running.
        scanDataDis = Observable.interval(500L, 500L, TimeUnit.MILLISECONDS).take(30L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public final void accept(Long tick) {
                // 2: scan finished
                if (LargeFileScanner.INSTANCE.getScanState().get() == 2) {
                    // Disposing stops later ticks and also prevents the completion action, so the
                    // data is published only once.
                    if (scanDataDis != null) {
                        scanDataDis.dispose();
                    }

                    refreshLargeFileData();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable error) {
                Log.e(TAG, error.getLocalizedMessage());
            }
        }, new Action() {
            @Override
            public final void run() {
                refreshLargeFileData();
            }
        });

        observables.add(scanDataDis);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Logger.debug(this.TAG, StringDecryptor.decrypt(""));
        initView();
        initScanData();

        AdController adManager = AdController.INSTANCE;
        Context context = CleanerApp.getContext();
        // Requests an ad using the application context rather than this activity.
        adManager.requestAd(context, StringDecryptor.decrypt(""), null);
    }

    @Override
    protected void onDestroy() {
        if (!observables.isDisposed()) {
            observables.dispose();
        }
        super.onDestroy();
    }
}
