/*
 * Builds the grouped junk list from CacheManager's scan results and runs the clean for a
 * JunkScanView. Each selection change recomputes the total size and refreshes the clean button and
 * size header. startClean updates settings and switches the view to its animation, then deletes
 * everything on an io thread. That thread waits on a one-shot latch that onCleanAnimationEnd
 * releases, or for three seconds, and only then sends the formatted size back on the main thread
 * to open the result screen. attachView must run before startClean or onSelectItemChanged, since
 * both call the view directly.
 */
package com.elrerel.cleaner.app.ui.junkclean.junkscanresult;

import android.content.Context;
import android.util.Log;

import com.android.newscene.helper.ACManager;
import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.app.ui.junkclean.item.MultiCheckJunkScanResultItem;
import com.elrerel.cleaner.cache2.CacheManager;
import com.elrerel.cleaner.scan.model.ScanItem;
import com.elrerel.cleaner.settings.SettingsStore;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.SizeFormatter;
import com.elrerel.cleaner.utils.analytics.Analytics;
import com.elrerel.cleaner.utils.log.Logger;


import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

public class JunkScanPresenterImpl implements JunkScanPresenter {

    private JunkScanView mView;
    private Context context;

    /**
     * Holds the clean subscription so detachView can dispose it; once disposed, the clean result
     * is dropped instead of reaching the view that detachView has cleared.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Built once in the constructor and handed as this same list to the adapter, so the group
     * order here is the order on screen.
     */
    private List<MultiCheckJunkScanResultItem> junkItems;

    // released when the clean animation has finished
    private CountDownLatch cleanLatch;

    private static final String LOG_TAG = "";

    public JunkScanPresenterImpl(Context context) {
        this.context = context;
        // A count of one means a single onCleanAnimationEnd call releases the waiting clean
        // thread; later calls change nothing, and once the count is zero any further await returns
        // at once.
        cleanLatch = new CountDownLatch(1);
        loadJunkItems();
    }

    /**
     * Each of the six CacheManager lists is copied, and only non-empty ones become a titled group,
     * so empty categories never appear; order is app items, temp files, external items, cache
     * folders, APKs, logs. The copies still hold the same ScanItem objects CacheManager returned,
     * so ticking a row changes those objects.
     */
    private void loadJunkItems() {
        junkItems = new LinkedList<>();
        List<ScanItem> items = new ArrayList<>(CacheManager.getInstance(context).getAppItems());
        if (items.size() > 0) {
            MultiCheckJunkScanResultItem item = new MultiCheckJunkScanResultItem(context.getString(R.string.i_), items);
            junkItems.add(item);
        }

        List<ScanItem> systemCaches = new ArrayList<>(CacheManager.getInstance(context).getTempFileItems());
        if (systemCaches.size() > 0) {
            MultiCheckJunkScanResultItem item2 = new MultiCheckJunkScanResultItem(context.getString(R.string.pm), systemCaches);
            junkItems.add(item2);
        }

        List<ScanItem> externalItems = new ArrayList<>(CacheManager.getInstance(context).getExternalItems());
        if (externalItems.size() > 0) {
            MultiCheckJunkScanResultItem item3 = new MultiCheckJunkScanResultItem(context.getString(R.string.aq), externalItems);
            junkItems.add(item3);
        }

        List<ScanItem> cacheFolderItems = new ArrayList<>(CacheManager.getInstance(context).getCacheFolderItems());
        if (cacheFolderItems.size() > 0) {
            MultiCheckJunkScanResultItem item4 = new MultiCheckJunkScanResultItem(context.getString(R.string.bk), cacheFolderItems);
            junkItems.add(item4);
        }

        List<ScanItem> apkItems = new ArrayList<>(CacheManager.getInstance(context).getApkItems());
        if (apkItems.size() > 0) {
            MultiCheckJunkScanResultItem item5 = new MultiCheckJunkScanResultItem(context.getString(R.string.uo), apkItems);
            junkItems.add(item5);
        }

        List<ScanItem> logItems = new ArrayList<>(CacheManager.getInstance(context).getLogItems());
        if (logItems.size() > 0) {
            MultiCheckJunkScanResultItem item6 = new MultiCheckJunkScanResultItem(context.getString(R.string.ut), logItems);
            junkItems.add(item6);
        }
    }

    /**
     * Main-thread end of the startClean pipeline; splitSize is the formatted size of what was
     * cleaned.
     */
    public void navigateToCleanResult(String[] splitSize) {
        mView.gotoCleanResult(splitSize);
    }

    @Override
    public void attachView(JunkScanView iView) {
        this.mView = iView;
    }

    @Override
    public void detachView() {
        // Disposing before clearing mView keeps a pending clean result from reaching
        // navigateToCleanResult with no view.
        disposables.dispose();
        mView = null;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void startClean() {
        // totalCleanSize is read once, before cleanAll runs, and reused for the animation, the
        // result screen and the settings update.
        SettingsStore.getInstance().setLastScanTime();
        mView.disableCleanBtn();
        ACManager.INSTANCE.disable();
        Analytics.logEventW(context);
        long totalCleanSize = CacheManager.getInstance(context).getTotalSize();
        mView.showCleanAnim(totalCleanSize);
        // Runs on an io thread: cleanAll, then formatting, then adding the cleaned bytes to the
        // value from getNextCheckTime, e.g. 500 bytes cleaned with a stored 1000 saves 1500.
        disposables.add(Observable.<String[]>create(emitter -> {
            CacheManager.getInstance(context).cleanAll();

            String[] splitSize = SizeFormatter.splitSize(totalCleanSize);

            SettingsStore.getInstance().setNextCheckTime(totalCleanSize + SettingsStore.getInstance().getNextCheckTime());
            // Returns when onCleanAnimationEnd counts down or after three seconds, whichever is
            // first; the timeout result is ignored, so the result screen opens either way. If the
            // animation ended while cleanAll was still running, this returns at once.
            cleanLatch.await(3, TimeUnit.SECONDS);
            emitter.onNext(splitSize);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::navigateToCleanResult, throwable -> {
                    // Any exception from cleanAll, the settings calls or an interrupted wait ends
                    // here and is only logged, and no navigation happens.
                    Logger.error(LOG_TAG, throwable.getLocalizedMessage());
                })
        );
    }

    @Override
    public void onCleanAnimationEnd() {
        cleanLatch.countDown();
    }

    @Override
    public void onSelectItemChanged() {
        // Recomputes the total before reading it; the adapter reaches this through the fragment
        // after every checkbox click.
        CacheManager.getInstance(context).computeTotalSize();
        long totalSize = CacheManager.getInstance(context).getTotalSize();
        String[] splitSize = SizeFormatter.splitSize(totalSize);
        Log.d(LOG_TAG, StringDecryptor.decrypt("") + splitSize[0] + splitSize[1]);
        // Only a positive total enables the button, e.g. unticking every item gives zero and
        // disables it; both branches pass the formatted size so the label always updates.
        if (totalSize > 0) {
            mView.setCleanBtnEnabled(true, splitSize);
        } else {
            mView.setCleanBtnEnabled(false, splitSize);
        }
        mView.updateSizeInfo(splitSize);
    }

    @Override
    public List<MultiCheckJunkScanResultItem> getJunkItems() {
        return junkItems;
    }

}
