/*
 * Shows the installed-app list in a RecyclerView and keeps it in step with an AppListModel that
 * the AppLoader creates and activates, and with the shared SelectionManager. The model calls back
 * through AppChangeListener when data is refreshed, loading completes or one app changes. The
 * selection manager calls back through AppSelectionListener. Both paths end in updateItem or
 * refreshList, which rebuilds the list with the system filter and a comparator chosen from
 * sortMode, then notifies the view. startObserving activates the model and registers for selection
 * events; unregister and release undo this. In sort mode 3 the adapter also reads a year of usage
 * stats into each item's versionCode and re-sorts.
 */
package com.elrerel.cleaner.app.ui.appmanager;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.app.ui.appmanager.holder.AppInfoViewHolder;
import com.elrerel.cleaner.app.ui.appmanager.callback.AppChangeListener;
import com.elrerel.cleaner.app.ui.appmanager.callback.AppCompletionListener;
import com.elrerel.cleaner.app.ui.appmanager.callback.AppFilter;
import com.elrerel.cleaner.app.ui.appmanager.callback.AppItemClickListener;
import com.elrerel.cleaner.app.ui.appmanager.callback.AppSelectionListener;
import com.elrerel.cleaner.app.ui.appmanager.callback.AppSelectionListener2;
import com.elrerel.cleaner.app.ui.appmanager.model.AppComparators;
import com.elrerel.cleaner.app.ui.appmanager.model.AppItem;
import com.elrerel.cleaner.app.ui.appmanager.model.AppListModel;
import com.elrerel.cleaner.app.ui.appmanager.model.AppLoader;
import com.elrerel.cleaner.app.ui.appmanager.model.SelectionManager;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.PermissionUtils;
import com.elrerel.cleaner.utils.log.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

// This adapter bridges the app list data model with the RecyclerView used in the UI
class AppManagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements AppChangeListener, AppSelectionListener {
    private static final String TAG = StringDecryptor.decrypt("");

    private final AppManagerActivity activity;

    /**
     * True from the first startObserving call until unregister, so the model is activated only
     * once per registration and later calls just change the sort mode.
     */
    private boolean registered;

    private final AppListModel model;
    private final AppLoader dataSource;
    /**
     * The list currently shown, replaced by refreshList and setAppList; it can become null when
     * refreshList(true) gets a null rebuild, and getItemCount then reports 0.
     */
    private ArrayList<AppItem> apps;

    private AppCompletionListener completionListener;
    private AppItemClickListener itemClickListener;

    /**
     * 0 sorts by install time, 1 by size, 2 by name, 3 by version after loading usage stats, and
     * any other value by name; it stays 1 until startObserving or setSortMode sets it.
     */
    private int sortMode = 1;
    /**
     * Set only by onLoadCompleted; until then refreshList skips rebuilding while the shown list is
     * empty.
     */
    private boolean loadFinished;

    private AppSelectionListener2 selectedAppListener;

    public AppManagerAdapter(AppLoader dataSource,
                             AppManagerActivity activity,
                             final int sortMode,
                             AppSelectionListener2 listener) {
        this.dataSource = dataSource;
        // The model is created with this adapter as its change listener, so its callbacks below
        // start arriving once the model is activated.
        model = dataSource.createModel(this);
        this.activity = activity;
        apps = model.getApps();
        this.selectedAppListener = listener;
    }

    private void sortApps() {
        // Re-sort the list after the usage data has been applied.
        Collections.sort(apps, AppComparators.BY_VERSION);
        notifyDataSetChanged();
    }

    private void loadUsageStats() {
        // Runs only in sort mode 3 and only on API 22 or later; otherwise the list keeps its
        // refreshList order.
        if (sortMode != 3 || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1)
            return;

        Calendar cal = Calendar.getInstance();
        // Look back one year.
        cal.add(Calendar.YEAR, -1);

        UsageStatsManager usageStatsManager = ContextCompat.getSystemService(activity, UsageStatsManager.class);
        List<UsageStats> stats =
                usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_YEARLY,
                        cal.getTimeInMillis(),
                        System.currentTimeMillis());
        // An empty result starts the intent built here; the loop below then has nothing to do, but
        // sortApps still runs.
        if (stats.size() == 0) {
            Intent intent = new Intent(StringDecryptor.decrypt(""));
            // Above API 28 the intent carries this app's package URI, and that data is dropped
            // again when no exported activity resolves the intent with it.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                intent.setData(Uri.parse(StringDecryptor.decrypt("") + activity.getPackageName()));
            }
            if (!PermissionUtils.canResolveExportedActivity(activity, intent)) {
                intent.setData(null);
            }
            activity.startActivity(intent);
        }
        final PackageManager pm = (activity).getPackageManager();
        ApplicationInfo applicationInfo;
        // Each stat is matched to installed app info; unknown packages are logged and skipped.
        for (UsageStats stat : stats) {
            try {
                applicationInfo = pm.getApplicationInfo(stat.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException ignored) {
                Logger.error(TAG, StringDecryptor.decrypt("") + ignored.toString());
                continue;
            }
            // Skip system apps that have not been updated.
            if ((applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0
                    && (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            // For every shown app whose package matches the stat, an int field of the UsageStats
            // object is read by reflection and stored in versionCode, which BY_VERSION then sorts
            // on; a missing or inaccessible field is logged and ends the scan for that stat only.
            try {
                for (AppItem app : apps) {
                    if (app.appInfo.packageName.equals(applicationInfo.packageName)) {
                        Field NumField = stat.getClass().getDeclaredField(StringDecryptor.decrypt(""));
                        app.versionCode = NumField.getInt(stat);
                    }
                }
            } catch (NoSuchFieldException e) {
                Logger.error(TAG, StringDecryptor.decrypt("") + e.toString());
            } catch (IllegalAccessException e) {
                Logger.error(TAG, StringDecryptor.decrypt("") + e.toString());
            }
        }
        sortApps();
    }

    /**
     * Finds the row for packageName and redraws only that row, passing the name as payload, then
     * tells the selected-app listener. For example, with apps [a, b, c] and "b", row 1 is
     * notified. A null name, or a null entry reached before the match, triggers a full refresh and
     * returns without calling the listener. No match notifies no row, but the listener is still
     * called.
     */
    private void updateItem(String packageName) {
        if (apps == null) {
            return;
        }

        int i = 0;
        for (AppItem entry : apps) {
            if (packageName == null || entry == null || entry.appInfo == null) {
                // Invalid name or entry: nothing was removed, refresh the whole list.
                notifyDataSetChanged();
                return;
            } else if (entry.appInfo.packageName.equals(packageName)) {
                notifyItemChanged(i, packageName);
                break;
            }
            ++i;
        }

        if (selectedAppListener != null) {
            selectedAppListener.onSelectedAppChanged();
        }
    }

    @Override
    public void onReady() {

    }

    @Override
    public void onDataRefreshed() {
        // Rebuilds without accepting a null result, then loads usage stats, which only has an
        // effect in sort mode 3, then redraws everything.
        Logger.debug(TAG, StringDecryptor.decrypt(""));
        // The underlying data set has changed, so refresh the list.
        refreshList(false);
        loadUsageStats();
        notifyDataSetChanged();
    }

    @Override
    public void onAppChanged(String packageName) {
        updateItem(packageName);
    }

    @Override
    public void onLoadCompleted() {
        Logger.debug(TAG, StringDecryptor.decrypt(""));
        // Set before refreshList so that an empty list is no longer treated as still loading and
        // is rebuilt.
        loadFinished = true;
        refreshList(false);
        if (completionListener != null) {
            completionListener.onCompleted();
        }
    }

    @Override
    public void onSelected(String packageName) {
        updateItem(packageName);
    }

    @Override
    public void onUnselected(String packageName) {
        updateItem(packageName);
    }

    @Override
    public void onUnselectAll(String packageName) {
        updateItem(packageName);
    }

    @Override
    public void setAppList(ArrayList<AppItem> apps) {
        // Replaces the list as given, without filtering or sorting.
        this.apps = apps;
        notifyDataSetChanged();
    }

    @Override
    public void onSelectionChanged(boolean selected) {
    }

    @Override
    public void onClearSelection() {

    }

    @Override
    public int getItemCount() {
        return apps != null ? apps.size() : 0;
    }

    @Override
    public AppInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // List item layout
        View view = inflater.inflate(R.layout.dw, parent, false);
        return new AppInfoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder,
                                 final int position) {
        // Holders of any other type are left unbound.
        if (!(viewHolder instanceof AppInfoViewHolder)) {
            return;
        }
        final AppInfoViewHolder holder = (AppInfoViewHolder) viewHolder;
        final AppItem item = apps.get(position);
        Logger.debug(TAG, StringDecryptor.decrypt("") + item);
        // Holds the item's monitor while its fields are read and copied into the holder, excluding
        // other code that synchronizes on the same item.
        synchronized (item) {
            // Point the holder at the item it now shows.
            holder.entry = item;
            if (item.label != null) {
                holder.mTitle.setText(item.label);
            }
            // Called before item.icon is read, so the icon can be set within this same bind.
            dataSource.loadAppIcon(item);

            if (item.icon != null) {
                holder.mAppIcon.setImageDrawable(item.icon);
            }
            // Three states: a version name shows the size text; API 26 or later without usage
            // access hides both the size and the spinner; otherwise the spinner shows while the
            // text stays hidden.
            if (item.versionName != null) {
                holder.updateSizeText(activity.getString(R.string.t_));
                holder.mProgressBar.setVisibility(View.GONE);
                holder.mSize.setVisibility(View.VISIBLE);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && !PermissionUtils.isUsageAccessGranted(activity)) {
                holder.mProgressBar.setVisibility(View.GONE);
                holder.mSize.setVisibility(View.GONE);
            } else {
                holder.mProgressBar.setVisibility(View.VISIBLE);
                holder.mSize.setVisibility(View.GONE);
            }
            holder.mDate.setText(item.installDate);

            // A recycled holder still has the previous item's listener, so it is cleared before
            // setChecked; otherwise syncing the box would select or unselect the previous package
            // in SelectionManager.
            holder.checkBox.setOnCheckedChangeListener(null);
            if (SelectionManager.getInstance(activity).isSelected(item.appInfo.packageName)) {
                if (!holder.checkBox.isChecked()) {
                    holder.checkBox.setChecked(true);
                }
            } else {
                if (holder.checkBox.isChecked()) {
                    holder.checkBox.setChecked(false);
                }
            }
            // The listener captures this item, so a user toggle selects or unselects its package;
            // SelectionManager then calls back onSelected or onUnselected, which redraws the row
            // through updateItem.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Context context = buttonView.getContext();
                    if (context != null) {
                        if (item != null && item.appInfo != null) {
                            if (isChecked) {
                                SelectionManager.getInstance(context).select(item.appInfo.packageName);
                            } else {
                                SelectionManager.getInstance(context).unselect(item.appInfo.packageName);
                            }
                        }
                    }
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicks are ignored until setItemClickListener supplies a listener.
                    if (itemClickListener != null) {
                        Logger.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + String.valueOf(item));
                        itemClickListener.onItemClick(item);
                    }
                }
            });
        }
    }

    public void refreshList(boolean ignoreEmpty) {
        Log.d(TAG, StringDecryptor.decrypt(""));
        // A null list does not hit this early return, only an empty one while loading is
        // unfinished.
        if (!loadFinished && (apps != null && apps.isEmpty())) {
            Logger.debug(TAG, StringDecryptor.decrypt(""));
            return;
        }
        Logger.debug(TAG, StringDecryptor.decrypt(""));
        AppFilter filter = AppComparators.SYSTEM_FILTER;
        Comparator<AppItem> sortBy;
        switch (sortMode) {
            case 3:
                sortBy = AppComparators.BY_VERSION;
                break;
            case 2:
                sortBy = AppComparators.BY_NAME;
                break;
            case 0:
                sortBy = AppComparators.BY_INSTALL_TIME;
                break;
            case 1:
                sortBy = AppComparators.BY_SIZE;
                break;
            default:
                sortBy = AppComparators.BY_NAME;
        }
        ArrayList<AppItem> sortedList = model.rebuild(filter, sortBy);
        // With ignoreEmpty false a null rebuild keeps the current list; with true it replaces it,
        // so the view shows no rows.
        if (sortedList != null || ignoreEmpty) {
            apps = sortedList;
            Log.d(TAG, StringDecryptor.decrypt("") + (apps == null));
            notifyDataSetChanged();
        }
    }

    /**
     * Releases the model and stops listening for selection changes.
     */
    public void release() {
        Log.d(TAG, StringDecryptor.decrypt(""));
        // Detaches the model from the loader and stops selection callbacks; call after unregister
        // when the screen is done.
        dataSource.remove(model);
        SelectionManager.getInstance(activity).removeListener(this);
    }

    public void startObserving(int sortMode) {
        // The elapsed time of activation or the sort change is logged below.
        final long startTime = System.currentTimeMillis();
        Logger.debug(TAG, StringDecryptor.decrypt("") + registered);
        if (!registered) {
            registered = true;
            this.sortMode = sortMode;
            dataSource.activate(model);
        } else {
            // Already registered, so only the sort mode changes, and the list is rebuilt only if
            // the mode differs.
            setSortMode(sortMode);
        }
        Logger.debug(TAG, StringDecryptor.decrypt("") + (System.currentTimeMillis() - startTime));
        // Runs on each call, including calls that only changed the sort mode.
        SelectionManager.getInstance(activity).addListener(this);
    }

    // Pauses the model if it is registered.
    public void unregister() {
        if (registered) {
            registered = false;
            // Clears the flag first, so the next startObserving activates the model again.
            dataSource.deactivate(model);
        }
    }

    // Switches to a new sort order and refreshes the list.
    public void setSortMode(final int sortMode) {
        Logger.debug(TAG, StringDecryptor.decrypt("") + sortMode);
        // The same mode returns early, so no rebuild or notify happens.
        if (sortMode == this.sortMode) {
            return;
        }
        this.sortMode = sortMode;
        // Accepts a null rebuild result, so the new order is applied even when it yields no list.
        refreshList(true);
    }

    public void setItemClickListener(AppItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setCompletionListener(AppCompletionListener completionListener) {
        this.completionListener = completionListener;
    }
}
