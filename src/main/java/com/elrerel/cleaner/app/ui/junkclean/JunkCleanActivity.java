/*
 * Runs the junk-clean flow, with initData always running before initView because initView reads
 * the isAutoClean flag that initData sets from the launch intent. initData also requests and shows
 * an ad. initView inflates the layout and then either jumps straight to the clean result screen or
 * puts the scan fragment into the container. onJunkScanAllComplete then either replaces the scan
 * fragment with the result fragment or, when the total is zero, opens the result screen.
 * switchCleanStatusColor keeps the wrapper background and the status bar the same color.
 */
package com.elrerel.cleaner.app.ui.junkclean;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrerel.cleaner.CleanerApp;
import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.ads.AdHelper;
import com.elrerel.cleaner.ads.AdController;
import com.elrerel.cleaner.app.ui.base.ToolBarActivity;
import com.elrerel.cleaner.app.ui.cleanresult.CleanResultActivity;
import com.elrerel.cleaner.app.ui.junkclean.junkscan.JunkScanFragment;
import com.elrerel.cleaner.app.ui.junkclean.junkscanresult.JunkScanResultFragment;
import com.elrerel.cleaner.settings.SettingsStore;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.StatusBarUtils;

import java.util.Date;

public class JunkCleanActivity extends ToolBarActivity {
    private static final String TAG = JunkCleanActivity.class.getSimpleName();

    /**
     * Three minutes in milliseconds: 3 * 60 * 1000 = 180000, compared against the time since the
     * last stored scan.
     */
    public static final int JUNK_CLEAN_THRESHOLD_TIME = 3 * 60 * 1000;

    @BindView(R.id.wi)
    Toolbar mToolbar;

    @BindView(R.id.qd)
    RelativeLayout rlWrapper;


    /**
     * Set once in initData; initView reads it to decide whether the recent-scan shortcut may
     * apply, and it is handed on to the result fragment.
     */
    private boolean isAutoClean = false;


    private void initData() {
        // The hasExtra check comes before getStringExtra, so a missing extra gives false instead
        // of calling equalsIgnoreCase on null; the match ignores case.
        isAutoClean = getIntent() != null && getIntent().hasExtra(StringDecryptor.decrypt("")) && getIntent().getStringExtra(StringDecryptor.decrypt("")).equalsIgnoreCase(StringDecryptor.decrypt(""));
        AdController.INSTANCE.requestAd(CleanerApp.getContext(),StringDecryptor.decrypt(""),null);
        AdHelper.showAd(this,null);

    }

    private void initView() {
        setContentView(R.layout.az);
        ButterKnife.bind(this);
        initActionBar(mToolbar, getString(R.string.l9));

        long now = new Date().getTime();
        // Example: if the last scan was stored 120000 ms ago, 120000 <= 180000 and the result
        // screen opens; at 200000 ms a new scan starts, and auto-clean mode always starts a scan.
        long lastScanTimeStamp = SettingsStore.getInstance().getLastScanTime();
        // A scan finished recently, so show the result screen instead of scanning again
        if (!isAutoClean && now - lastScanTimeStamp <= JUNK_CLEAN_THRESHOLD_TIME) {
            showCleanResultActivity("");
        } else {
            showJunkScanFragment();
        }
    }

    private void showJunkScanFragment() {
        JunkScanFragment fragment = JunkScanFragment.newInstance();
        // replace drops any fragment already in the container, so only one stage is shown at a
        // time.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fo, fragment, JunkScanFragment.TAG)
                .commit();
    }

    private void showJunkScanResultFragment() {
        JunkScanResultFragment fragment = JunkScanResultFragment.newInstance(isAutoClean);
        // commitAllowingStateLoss lets this swap go through even if the activity state has already
        // been saved, when a plain commit would throw.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fo, fragment, JunkScanResultFragment.TAG)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: initView reads isAutoClean, which initData sets.
        initData();
        initView();
    }

    /**
     * A total of 0 means there is nothing to list, so the result screen opens directly; any other
     * value shows the result fragment.
     */
    public void onJunkScanAllComplete(long size) {
        if (0 == size) {
            showCleanResultActivity("");
        } else {
            showJunkScanResultFragment();
        }

    }
    public void showCleanResultActivity(String event) {
        Intent intent = new Intent(JunkCleanActivity.this, CleanResultActivity.class);
        // Tells the result screen which clean mode it is showing, and passes the caller's event
        // string through unchanged.
        intent.putExtra(StringDecryptor.decrypt(""), CleanResultActivity.CLEAN_MODE_JUNK_CLEAN);
        intent.putExtra(StringDecryptor.decrypt(""),event);
        startActivity(intent);
        // Zero animations, so the switch to the result screen has no transition.
        overridePendingTransition(0, 0);
        // Finishing here removes this activity from the back stack, so pressing back from the
        // result screen does not return to the scan.
        finish();
    }

    public void switchCleanStatusColor(int color) {
        rlWrapper.setBackgroundColor(color);
        StatusBarUtils.setStatusBarColor(this,color);

    }

}
