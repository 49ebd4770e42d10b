/*
 * Resolves stored app-lock entries against the installed packages and hands them on in two ways.
 * loadAppInfo runs a query on the AsyncTask thread pool and returns the filtered list to a
 * LoadCallback on the main thread. startRefresh posts a RefreshTask through HandlerScheduler; that
 * task filters every entry, saves the locked count to preferences and broadcasts the list in a
 * LockListEvent. Both paths drop entries whose package cannot be resolved or has no icon, attach
 * the ApplicationInfo, and tag each entry as a system or user app. cancelRefresh removes only the
 * task from the latest startRefresh call.
 */
package com.elrerel.cleaner.lock.presenter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.app.ui.applock.databases.bean.CommLockInfo;
import com.elrerel.cleaner.app.ui.base.BasePresenter;
import com.elrerel.cleaner.app.ui.base.BaseView;
import com.elrerel.cleaner.lock.app.core.manager.LockInfoManager;
import com.elrerel.cleaner.lock.model.LockListEvent;
import com.elrerel.cleaner.lock.view.LockListView;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.PrefsManager;
import com.elrerel.cleaner.utils.concurrent.HandlerScheduler;

import org.greenrobot.eventbus.EventBus;

import java.util.Iterator;
import java.util.List;

public class LockListPresenter implements BasePresenter {
    private Context context;
    private PackageManager packageManager;
    /**
     * Holds the task from the most recent startRefresh so cancelRefresh can remove it; each
     * startRefresh replaces it.
     */
    private RefreshTask refreshTask;
    private LockInfoManager repository;

    public LockListPresenter(Context context) {
        this.context = context;
        this.packageManager = context.getPackageManager();
        this.repository = LockInfoManager.getInstance();
    }

    public interface LoadCallback {
        void onLoaded(List<CommLockInfo> mList);
    }

    public void cancelRefresh() {
        HandlerScheduler.removeCallbacks(refreshTask);
    }

    public void loadAppInfo(String query, LoadCallback loadCallback) {
        new LockInfoLoadTask(loadCallback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,query);
    }

    public void onViewAttached(LockListView lockListView) {
    }

    @Override
    public void attachView(BaseView view) {
        onViewAttached((LockListView) view);
    }

    public void detachView() {
    }

    /**
     * The context argument is not used; entries are titled with the context given to the
     * constructor.
     */
    public void startRefresh(final Context context) {
        refreshTask = new RefreshTask();
        HandlerScheduler.post(refreshTask);
    }

    private class LockInfoLoadTask extends AsyncTask<String, Void, List<CommLockInfo>> {
        private LoadCallback callback;

        public LockInfoLoadTask(LoadCallback callback) {
            this.callback = callback;
        }

        @Override
        protected List<CommLockInfo> doInBackground(String... params) {
            // Entries are removed from the repository's list in place through its iterator, so
            // that list must support Iterator.remove; params[0] is the query passed to
            // loadAppInfo.
            List<CommLockInfo> list = repository.queryLockInfos(params[0]);
            Iterator<CommLockInfo> it = list.iterator();
            while (it.hasNext()) {
                CommLockInfo commLockInfo = it.next();
                try {
                    // MATCH_UNINSTALLED_PACKAGES also resolves packages that were uninstalled but
                    // kept their data; a package that cannot be found at all throws and is dropped
                    // in the catch below.
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(commLockInfo.getPackageName(), PackageManager.MATCH_UNINSTALLED_PACKAGES);
                    if (applicationInfo == null || packageManager.getApplicationIcon(applicationInfo) == null) {
                        it.remove();
                    } else {
                        commLockInfo.setAppInfo(applicationInfo);
                        // Bit 1 is ApplicationInfo.FLAG_SYSTEM; system and user apps get different
                        // top titles, tt versus tw.
                        if ((applicationInfo.flags & 1) != 0) {
                            commLockInfo.setSysApp(true);
                            commLockInfo.setTopTitle(context.getString(R.string.tt));
                        } else {
                            commLockInfo.setSysApp(false);
                            commLockInfo.setTopTitle(context.getString(R.string.tw));
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    it.remove();
                }
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<CommLockInfo> list) {
            super.onPostExecute(list);
            // Runs on the main thread, so the callback may touch views; it receives the list with
            // unresolvable entries already removed.
            callback.onLoaded(list);
        }
    }

    private class RefreshTask implements Runnable {
        @Override
        public void run() {
            List<CommLockInfo> appsByLockMode = repository.getAllLockInfos();
            Iterator<CommLockInfo> it = appsByLockMode.iterator();
            // Counts only entries that survive the filter and report isLocked. For example, five
            // stored entries with one missing package and two locked leave four entries and a
            // lockedNum of 2.
            int lockedNum = 0;
            while (it.hasNext()) {
                CommLockInfo commLockInfo = it.next();
                try {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(commLockInfo.getPackageName(), PackageManager.MATCH_UNINSTALLED_PACKAGES);
                    if (applicationInfo == null || packageManager.getApplicationIcon(applicationInfo) == null) {
                        it.remove();
                    } else {
                        commLockInfo.setAppInfo(applicationInfo);
                        if ((applicationInfo.flags & 1) != 0) {
                            commLockInfo.setSysApp(true);
                            commLockInfo.setTopTitle(context.getString(R.string.tt));
                        } else {
                            commLockInfo.setSysApp(false);
                            commLockInfo.setTopTitle(context.getString(R.string.tw));
                        }
                        if (commLockInfo.isLocked()) {
                            lockedNum++;
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    it.remove();
                }
            }

            // The count is stored before the event is posted; the event carries the filtered list
            // itself, not the count.
            PrefsManager.getInstance().putInt(StringDecryptor.decrypt(""), lockedNum);
            LockListEvent lockListEvent = new LockListEvent();
            lockListEvent.locks = appsByLockMode;
            EventBus.getDefault().post(lockListEvent);
        }
    }


}
