/*
 * Runs the boost screen in two phases. First, ScanPresenterImpl streams running apps through the
 * ScanView callbacks into the apps list, which the adapter shows and the summary counts. When the
 * scan finishes, the button is enabled. startBoost hands the whole list to cacheScanResult and
 * publishes the checked apps to ScanRunningApModel. It then starts BoostResultLauncher and swaps
 * the content for KillApFragment. The BoostView progress callbacks are empty here.
 */
package com.elrerel.cleaner.app.ui.boost;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerel.cleaner.app.ui.base.ToolBarActivity;
import com.elrerel.cleaner.app.ui.boost.impl.BoostResultLauncher;
import com.elrerel.cleaner.app.ui.boost.impl.ScanPresenterImpl;
import com.elrerel.cleaner.app.ui.boost.scan.BoostView;
import com.elrerel.cleaner.app.ui.boost.scan.ScanView;
import com.elrerel.cleaner.data.memorymodel.RunningAppInfo;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.SizeFormatter;
import com.velvovex.cleaner.app.ui.boost.KillApFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Phone boost: scans the running apps, lets the user uncheck the ones to keep, stops the
 * checked ones and plays the kill animation, which ends in the clean result page.
 */
public class BoostActivity extends ToolBarActivity implements ScanView, BoostView {

    final ScanPresenterImpl scanPresenter = new ScanPresenterImpl();
    final BoostResultLauncher boostPresenter = new BoostResultLauncher(false);
    /**
     * Shared with the adapter by reference, so each change here needs a matching notify call on
     * the adapter.
     */
    private final List<RunningAppInfo> apps = new ArrayList<>();
    private RunningAppListAdapter adapter;
    private View content;
    private TextView summary;
    private Button actionButton;
    /**
     * True between onAppScanStart and onAppScanFinished; while true the summary shows the count
     * found so far.
     */
    private boolean scanning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boost_act_scan);
        initActionBar(findViewById(R.id.wi), getString(R.string.boost_title_boost));
        content = findViewById(R.id.boost_content);
        summary = findViewById(R.id.boost_summary);
        actionButton = findViewById(R.id.boost_action);
        actionButton.setText(R.string.boost_action_boost);
        // Disabled until the scan finishes, so a boost can't start from a partial list; startBoost
        // disables it again.
        actionButton.setEnabled(false);
        actionButton.setOnClickListener(v -> startBoost());
        RecyclerView list = findViewById(R.id.boost_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RunningAppListAdapter(apps, this::updateSummary);
        list.setAdapter(adapter);
        scanPresenter.attachView(this);
    }

    /**
     * Three cases: while scanning, the count so far; with no apps, the nothing-running text;
     * otherwise the count and the checked apps' memory, held in KB, so 2048 KB becomes 2,097,152
     * bytes for the formatter.
     */
    private void updateSummary() {
        if (scanning) {
            summary.setText(getString(R.string.boost_scanning, apps.size()));
        } else if (apps.isEmpty()) {
            summary.setText(R.string.boost_nothing_running);
        } else {
            summary.setText(getString(R.string.boost_selected_summary, apps.size(),
                    SizeFormatter.formatSize(RunningAppListAdapter.selectedSize(apps) * 1024L)));
        }
    }

    private void startBoost() {
        actionButton.setEnabled(false);
        // The whole list, checked or not, goes to cacheScanResult; only the checked apps go into
        // picked.
        scanPresenter.cacheScanResult(apps);
        ArrayList<RunningAppInfo> picked = new ArrayList<>();
        for (RunningAppInfo app : apps) {
            if (app.selected) {
                picked.add(app);
            }
        }
        // the kill animation shows the icons of the picked apps
        ScanRunningApModel.INSTANCE.getRunningAppInfoList().setValue(picked);
        // The view is attached before loadRunningApps so its callbacks have a target.
        boostPresenter.attachView(this);
        boostPresenter.loadRunningApps(this);
        content.setVisibility(View.GONE);
        KillApFragment.Companion.launch(getSupportFragmentManager(), KillApFragment.FUNCTION_BOOST);
    }

    @Override
    public void onAppScanStart() {
        scanning = true;
        // A rescan starts from an empty list, so every old row must be dropped with a full notify.
        apps.clear();
        adapter.notifyDataSetChanged();
        updateSummary();
    }

    @Override
    public void onAppScanning(RunningAppInfo runningAppInfo) {
        apps.add(runningAppInfo);
        // Only the new last row is announced, so earlier rows and their check states are not
        // rebound.
        adapter.notifyItemInserted(apps.size() - 1);
        updateSummary();
    }

    @Override
    public void onAppScanFinished() {
        scanning = false;
        actionButton.setEnabled(true);
        updateSummary();
    }

    @Override
    public void onBoostFinished() {
    }

    @Override
    public void onBoostInProgress(int killedApps, int totalApps) {
    }

    @Override
    public void onBoostProgress(int killedApps, int totalApps) {
    }

    @Override
    public void onKillStart() {
    }

    @Override
    protected void onDestroy() {
        // Detaches both presenters before the views go away.
        scanPresenter.detachView();
        boostPresenter.detachView();
        super.onDestroy();
    }
}
