/*
 * Drives the boost step as both presenter for a BoostView and listener for RunningAppManager's
 * scan and boost callbacks. attachView must run first. It stores the view, creates the main-thread
 * Handler that the posting callbacks use, and registers this object with the manager. When
 * autoRegister is true it also starts a scan. loadRunningApps then reads the list cached after the
 * scan, totals the selected apps' memory into totalSize and starts the boost. onBoostFinished
 * turns that total into a stored size, which buildResultText formats for the CleanResultActivity
 * screen that openCleanResult opens.
 */
package com.elrerel.cleaner.app.ui.boost.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.app.ui.boost.RunningAppCache;
import com.elrerel.cleaner.app.ui.boost.scan.BoostPresenter;
import com.elrerel.cleaner.app.ui.boost.scan.BoostView;
import com.elrerel.cleaner.app.ui.cleanresult.CleanResultActivity;
import com.elrerel.cleaner.settings.SettingsStore;
import com.elrerel.cleaner.data.memorymodel.AppScanListener;
import com.elrerel.cleaner.data.memorymodel.BoostListener;
import com.elrerel.cleaner.data.memorymodel.RunningAppInfo;
import com.elrerel.cleaner.data.memorymodel.RunningAppManager;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.SizeFormatter;
import com.elrerel.cleaner.utils.log.Logger;

import java.util.List;

public class BoostResultLauncher implements
        BoostPresenter, BoostListener, AppScanListener {

    private static final String tag = StringDecryptor.decrypt("");
    private BoostView view;
    /**
     * Sum of memorySize over the apps marked selected in the last loadRunningApps call; it is
     * reset to zero there and read only by onBoostFinished.
     */
    private int totalSize;
    private boolean autoRegister;
    /**
     * Created in attachView; onAppScanFinished and onBoostFinished post through it, so they need
     * attachView to have run before they are called.
     */
    private Handler handler;

    public BoostResultLauncher(boolean autoRegister) {
        this.autoRegister = autoRegister;
    }

    private void logEvent() {
        Logger.debug(tag, StringDecryptor.decrypt(""));
    }

    /**
     * build the boost result text
     */
    private String buildResultText(Context activity) {
        String title = "";
        // The value read here is the one onBoostFinished writes through setLastBoostTime,
        // totalSize * 1024L; a positive value selects the sized message, and zero or less selects
        // the plain one.
        long size = SettingsStore.getInstance().getLastBoostTime();
        // With a null context the empty title is returned unchanged.
        if (activity != null) {
            SpannableStringBuilder text = new SpannableStringBuilder();
            if (size > 0) {
                String[] szBuff = SizeFormatter.splitSize(size);
                title = activity.getResources().getString(R.string.cd);
                TextAppearanceSpan ts = new TextAppearanceSpan(activity, R.style.ee);
                TextAppearanceSpan ts2 = new TextAppearanceSpan(activity, R.style.ef);
                TextAppearanceSpan ts3 = new TextAppearanceSpan(activity, R.style.ee);
                // The current length is recorded before each append, so each span covers only the
                // text just added: first the title, then szBuff[0], then a space and szBuff[1].
                int start = text.length();
                text.append(title);
                text.setSpan(ts, start, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                start = text.length();
                text.append(szBuff[0]);
                text.setSpan(ts2, start, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                start = text.length();
                text.append(" ").append(szBuff[1]);
                text.setSpan(ts3, start, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                title = text.toString();
            } else {
                TextAppearanceSpan ts = new TextAppearanceSpan(activity, R.style.ee);
                title = activity.getResources().getString(R.string.ce);
                text.append(title);
                text.setSpan(ts, 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                title = text.toString();
            }
        }
        return title;
    }

    @Override
    public void loadRunningApps(Context context) {
        // A null context returns before totalSize is reset or the boost is started.
        if (context == null) {
            return;
        }
        // This is the list that ScanPresenterImpl.cacheScanResult stored after the scan.
        List<RunningAppInfo> runningAppInfos = RunningAppCache.getInstance().getAppInfos();
        Logger.debug(tag, StringDecryptor.decrypt("") + runningAppInfos.toString());

        // Reset so that repeated calls do not add to the previous total; for example, selected
        // apps with memorySize 300 and 200 give 500, which onBoostFinished stores as 512000.
        totalSize = 0;
        PackageManager pm = context.getPackageManager();
        if (!runningAppInfos.isEmpty()) {
            for (RunningAppInfo app : runningAppInfos) {
                if (app.selected) {
                    totalSize += app.memorySize;
                }
                // Icons are loaded for every app in the list, whether selected or not.
                app.icon = app.getAppInfo().loadIcon(pm);
            }
        }

        // The whole list is passed, and an empty list still reaches startBoost with totalSize left
        // at zero.
        RunningAppManager.INSTANCE.startBoost(runningAppInfos);
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void openCleanResult(Context context, boolean doScan) {
        // The context must be an Activity, because it is cast after the start for
        // overridePendingTransition(0, 0), which removes the transition animation.
        if (context != null) {
            // Both branches add the clean mode and the text from buildResultText; only the doScan
            // branch also adds the doScan flag as an extra.
            if (doScan) {
                Intent intent = new Intent(context, CleanResultActivity.class);
                intent.putExtra(StringDecryptor.decrypt(""), CleanResultActivity.CLEAN_MODE_PHONE_BOOST);
                intent.putExtra(StringDecryptor.decrypt(""), doScan);
                intent.putExtra(StringDecryptor.decrypt(""), buildResultText(context));
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, CleanResultActivity.class);
                intent.putExtra(StringDecryptor.decrypt(""), CleanResultActivity.CLEAN_MODE_PHONE_BOOST);
                intent.putExtra(StringDecryptor.decrypt(""), buildResultText(context));
                context.startActivity(intent);
            }

            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onAppScanFinished() {
        Logger.debug(tag, StringDecryptor.decrypt(""));
        // Posted to the main looper and null-checked inside the runnable, because detachView may
        // clear the view before the runnable runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.onKillStart();
                }
            }
        });
    }

    @Override
    public void onAppScanStart() {
        Logger.debug(tag, StringDecryptor.decrypt(""));
        logEvent();
    }

    @Override
    public void onAppScanning(RunningAppInfo runningAppInfo) {
        Logger.debug(tag, StringDecryptor.decrypt("") + runningAppInfo.toString());
    }

    @Override
    public void onBoostFinished() {
        Logger.debug(tag, StringDecryptor.decrypt(""));
        SettingsStore memoryStorageHelper = SettingsStore.getInstance();
        if (memoryStorageHelper != null) {
            // totalSize * 1024L is computed as a long, so a large int total cannot overflow the
            // product; the same value is added to the next check time and stored as the last boost
            // value.
            long next = memoryStorageHelper.getNextCheckTime() + totalSize * 1024L;
            memoryStorageHelper.setNextCheckTime(next);
            memoryStorageHelper.setLastBoostTime(totalSize * 1024L);
        }

        handler.post(() -> {
            // Copied to a local so that a detachView between the check and the call cannot make it
            // null.
            BoostView view = this.view;
            if (view != null) {
                view.onBoostFinished();
            }
        });
    }

    @Override
    public void onBoostInProgress(int killedApps, int totalApps) {
        Logger.debug(tag, StringDecryptor.decrypt(""));
        // Unlike the finished callbacks, both progress callbacks call the view directly on the
        // caller's thread, without going through the handler.
        BoostView view = this.view;
        if (view != null) {
            view.onBoostInProgress(killedApps, totalApps);
        }
    }

    @Override
    public void onBoostProgress(int killedApps, int totalApps) {
        BoostView view = this.view;
        if (view != null) {
            view.onBoostProgress(killedApps, totalApps);
        }
    }

    @Override
    public void onBoostStart() {
        Logger.debug(tag, StringDecryptor.decrypt(""));
        logEvent();
    }

    @Override
    public void attachView(BoostView boostView) {
        view = boostView;
        // A fresh Handler is created on each attach; it must exist before the manager can deliver
        // onAppScanFinished or onBoostFinished.
        handler = new Handler(Looper.getMainLooper());
        if (autoRegister) {
            // The scan listener is registered before startScan so the first scan callbacks reach
            // this object; the boost listener is registered whatever the value of autoRegister.
            RunningAppManager.INSTANCE.setScanListener(this);
            RunningAppManager.INSTANCE.startScan();
        }
        RunningAppManager.INSTANCE.setBoostListener(this);
    }

}
