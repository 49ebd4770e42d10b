package com.elrerel.cleaner.app.ui.largefile;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.rey.material.widget.ProgressView;
import com.elrerel.cleaner.CleanerApp;
import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.ads.AdManager;
import com.elrerel.cleaner.app.ui.base.ToolBarActivity;
import com.elrerel.cleaner.app.ui.largefile.model.LargeFileViewModel2;
import com.elrerel.cleaner.app.ui.widgets.NoScrollViewPager;
import com.elrerel.cleaner.data.largefile.LargeFileScanner;
import com.elrerel.cleaner.data.largefile.base.BaseLargeFile;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.LogUtils;

import e.a.d_2;
import e.a.e_2;
import e.a.j.a;
import e.a.k.c_2;

import java.util.concurrent.TimeUnit;

public final class LargeImageFileActivity extends ToolBarActivity {
    private final String TAG = LargeImageFileActivity.class.getSimpleName();
    private final a observables = new a();
    private e.a.j.b scanDataDis;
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

        startLoadingAnim();
    }

    private void initView() {
        setContentView(R.layout.af);

        String title = getString(R.string.ll) + " " + getString(R.string.ln);

        Toolbar toolbar = findViewById(com.elrerel.cleaner.R.id.toolbar);

        initActionBar(toolbar, title);

        NoScrollViewPager vpLargeFile = findViewById(com.elrerel.cleaner.R.id.vpLargeFile);
        SmartTabLayout tabsLargeFileType = findViewById(com.elrerel.cleaner.R.id.tabsLargeFileType);

        vpLargeFile.setAdapter(new LargeFilePagerAdapter(this, getSupportFragmentManager()));
        vpLargeFile.setOffscreenPageLimit(BaseLargeFile.Companion.getFileTypes().size());

        tabsLargeFileType.setViewPager(vpLargeFile);
        tabsLargeFileType.setVisibility(View.GONE);
        vpLargeFile.setCurrentItem(1);
        vpLargeFile.setScrollable(false);
    }

    private void refreshLargeFileData() {
        Log.d(TAG, StringDecryptor.decrypt(""));
        observables.c(e.a.c_2.e(new e_2<Object>() {
            @Override
            public void a(d_2<Object> emitter) {
                scanData = LargeFileScanner.INSTANCE.snapshot();
                emitter.onNext(new Object());
            }
        }).t(e.a.o.a.b()).l(e.a.i.b.a.a()).q(new c_2<Object>() {
            @Override
            public final void accept(Object obj) {
                Log.d(TAG, StringDecryptor.decrypt(""));
                org.greenrobot.eventbus.c_2.c().k(new LargeFileViewModel2(scanData));
                stopLoadingAnim();
            }
        }, new c_2<Throwable>() {
            @Override
            public final void accept(Throwable error) {
                Log.e(TAG, error.getLocalizedMessage());
            }
        }, new e.a.k.a() {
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
        observables.c(e.a.c_2.k(1).l(e.a.o.a.b()).o(ImageScanStartConsumer.INSTANCE));

        waitScanData();
    }

    private void stopLoadingAnim() {

        ProgressView progressView = findViewById(com.elrerel.cleaner.R.id.progressView);

        progressView.setVisibility(View.GONE);
    }

    private void waitScanData() {
        Log.d(TAG, StringDecryptor.decrypt(""));
        scanDataDis = e.a.c_2.h(500L, 500L, TimeUnit.MILLISECONDS).u(30L, TimeUnit.SECONDS).l(e.a.i.b.a.a()).q(new c_2<Long>() {
            @Override
            public final void accept(Long tick) {
                // 2: scan finished
                if (LargeFileScanner.INSTANCE.getScanState().get() == 2) {
                    if (scanDataDis != null) {
                        scanDataDis.dispose();
                    }

                    refreshLargeFileData();
                }
            }
        }, new c_2<Throwable>() {
            @Override
            public final void accept(Throwable error) {
                Log.e(TAG, error.getLocalizedMessage());
            }
        }, new e.a.k.a() {
            @Override
            public final void run() {
                stopLoadingAnim();
            }
        });

        observables.c(scanDataDis);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LogUtils.d(this.TAG, StringDecryptor.decrypt(""));
        initView();
        initScanData();

        AdManager adManager = AdManager.INSTANCE;
        Context context = CleanerApp.getContext();
        adManager.requestAd(context, StringDecryptor.decrypt(""), null);
    }

    @Override
    protected void onDestroy() {
        if (!observables.b()) {
            observables.dispose();
        }
        super.onDestroy();
    }
}
