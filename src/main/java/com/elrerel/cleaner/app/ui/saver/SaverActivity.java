/*
 * Battery saver screen. AppScanPresenterImpl reports running apps through the AppScanView
 * callbacks, which fill the apps list shared with RunningAppListAdapter, and the action button
 * stays disabled until the scan finishes. hibernate collects the selected apps and stores them,
 * with the estimated minutes saved, in SelectedAppsHolder. It then starts SaverResultLauncher and
 * hands the screen to KillApFragment. BatteryUsageMonitor is refreshed on create, so the estimate
 * uses fresh per-app usage.
 */
package com.elrerel.cleaner.app.ui.saver;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerel.cleaner.app.ui.base.ToolBarActivity;
import com.elrerel.cleaner.app.ui.boost.RunningAppListAdapter;
import com.elrerel.cleaner.app.ui.saver.contract.AppScanView;
import com.elrerel.cleaner.app.ui.saver.contract.BoostView;
import com.elrerel.cleaner.app.ui.saver.impl.AppScanPresenterImpl;
import com.elrerel.cleaner.app.ui.saver.impl.SaverResultLauncher;
import com.elrerel.cleaner.data.memorymodel.RunningAppInfo;
import com.elrerel.cleaner.smart.tool.R;
import com.velvovex.cleaner.app.ui.boost.KillApFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Battery saver: scans the running apps that drain the battery, lets the user pick, hibernates
 * (stops) the picked ones and plays the kill animation, which ends in the clean result page.
 */
public class SaverActivity extends ToolBarActivity implements AppScanView, BoostView {

    final AppScanPresenterImpl scanPresenter = new AppScanPresenterImpl();
    final SaverResultLauncher saverPresenter = new SaverResultLauncher();
    /**
     * The adapter reads this same list instance, so every change here is followed by a notify
     * call.
     */
    private final List<RunningAppInfo> apps = new ArrayList<>();
    private RunningAppListAdapter adapter;
    private View content;
    private TextView summary;
    private Button actionButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boost_act_scan);
        initActionBar(findViewById(R.id.wi), getString(R.string.boost_title_saver));
        content = findViewById(R.id.boost_content);
        summary = findViewById(R.id.boost_summary);
        actionButton = findViewById(R.id.boost_action);
        actionButton.setText(R.string.boost_action_saver);
        // Stays disabled until onAppScanFinished, so hibernate never runs on a partial list.
        actionButton.setEnabled(false);
        actionButton.setOnClickListener(v -> hibernate());
        RecyclerView list = findViewById(R.id.boost_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RunningAppListAdapter(apps, null);
        list.setAdapter(adapter);
        // fresh per-app usage for the saved-time estimate
        BatteryUsageMonitor.getInstance().refresh();
        // Attached last, because the scan callbacks write to the list, adapter and summary set up
        // above.
        scanPresenter.attachView(this);
    }

    /**
     * Minutes of battery the picked apps would take in the next hour: each app's share of the
     * last day's use (from {@link BatteryUsageMonitor}) spread over 24 hours.
     */
    static int estimateSavedMinutes(List<RunningAppInfo> picked, List<PowerUsageItem> usage) {
        // Null usage gives 0, and so does an empty picked list.
        if (usage == null) {
            return 0;
        }
        double minutes = 0;
        for (RunningAppInfo app : picked) {
            for (PowerUsageItem item : usage) {
                // Matches by processName equal to the package name; a null processName never
                // matches, and duplicate usage entries for one package each add.
                if (app.processName != null && app.processName.equals(item.getPackageName())) {
                    // Usage items of 48 and 72 for two picked apps add 2 and 3, so the estimate is
                    // 5 minutes.
                    minutes += item.getPower() / 24;
                }
            }
        }
        // The sum is rounded to the nearest whole minute.
        return (int) Math.round(minutes);
    }

    private void hibernate() {
        // Disabled first so that a second tap cannot run hibernate twice.
        actionButton.setEnabled(false);
        List<RunningAppInfo> picked = new ArrayList<>();
        for (RunningAppInfo app : apps) {
            if (app.selected) {
                picked.add(app);
            }
        }
        // Both values are stored before the boost and the animation start, so the screens that
        // follow can read them.
        SelectedAppsHolder.setSelectedApps(picked);
        SelectedAppsHolder.setSavedMinutes(estimateSavedMinutes(picked, BatteryUsageMonitor.getInstance().getEntries()));
        saverPresenter.attachView(this);
        // The view is attached before startBoost so the launcher can report back to this activity.
        saverPresenter.startBoost(this);
        // The list content is hidden and KillApFragment takes its place in saver mode.
        content.setVisibility(View.GONE);
        KillApFragment.Companion.launch(getSupportFragmentManager(), KillApFragment.FUNCTION_SAVER);
    }

    @Override
    public void onAppScanStart() {
        // A new scan starts from an empty list, and the summary shows 0.
        apps.clear();
        adapter.notifyDataSetChanged();
        summary.setText(getString(R.string.boost_scanning, 0));
    }

    @Override
    public void onAppScanning(RunningAppInfo appInfo) {
        apps.add(appInfo);
        // The app is appended at the end, so its index is size minus one.
        adapter.notifyItemInserted(apps.size() - 1);
        summary.setText(getString(R.string.boost_scanning, apps.size()));
    }

    @Override
    public void onAppScanFinished() {
        // An empty result shows the nothing-running text; otherwise the summary shows the app
        // count.
        summary.setText(apps.isEmpty() ? getString(R.string.boost_nothing_running)
                : getString(R.string.boost_saver_summary, apps.size()));
        actionButton.setEnabled(true);
    }

    @Override
    public void onBoostStart(int progress) {
    }

    @Override
    public void onBoostFinished() {
    }

    @Override
    protected void onDestroy() {
        // Both presenters are detached so that neither calls back into a destroyed activity.
        scanPresenter.detachView();
        saverPresenter.detachView();
        super.onDestroy();
    }
}
