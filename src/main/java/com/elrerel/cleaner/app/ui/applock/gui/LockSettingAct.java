/*
 * Screen that hosts the lock settings fragment and listens for in-app broadcasts carrying the
 * auto-lock choice. onCreate sets up the toolbar, puts MySettingFgm in the container and registers
 * a receiver. When the receiver gets the matching action, it writes the auto-lock time and enabled
 * flag to PrefsManager and mirrors both into LockSessionTracker. The receiver stays registered
 * from onCreate until onDestroy removes it.
 */
package com.elrerel.cleaner.app.ui.applock.gui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.app.ui.applock.databases.bean.LockAutoTime;
import com.elrerel.cleaner.app.ui.base.BaseActivity;
import com.elrerel.cleaner.lock.app.core.session.LockSessionTracker;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.PrefsManager;

public class LockSettingAct extends BaseActivity implements View.OnClickListener, DialogInterface.OnDismissListener {

    /**
     * Action the receiver is registered for.
     */
    public static final String ON_ITEM_CLICK_ACTION = StringDecryptor.decrypt("");
    private Toolbar mToolbar;
    private LockSettingReceiver mLockSettingReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ek);
        initToolBar();
        initViews(savedInstanceState);
        initData();
    }

    private void initData() {
        mLockSettingReceiver = new LockSettingReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ON_ITEM_CLICK_ACTION);
        // From Android 13 the export flag is passed explicitly. RECEIVER_NOT_EXPORTED limits
        // delivery to broadcasts from this app, which matches MySettingFgm sending with
        // setPackage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mLockSettingReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mLockSettingReceiver, intentFilter);
        }
    }

    private void initToolBar() {
        mToolbar = findViewById(R.id.wi);
        // The layout may lack the toolbar; in that case the title is set only when an action bar
        // exists anyway.
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.pl);
        }
    }

    private void initViews(Bundle savedInstanceState) {
        // replace rather than add, so the container holds a single settings fragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new MySettingFgm(), StringDecryptor.decrypt(""))
                .commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in initData. Leaving it out would keep the receiver tied to a
        // destroyed activity.
        unregisterReceiver(mLockSettingReceiver);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    private class LockSettingReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Extras are read only when the action matches.
            if (intent.getAction().equals(StringDecryptor.decrypt(""))) {
                LockAutoTime autoTime = intent.getParcelableExtra(StringDecryptor.decrypt(""));
                // If the flag is missing it defaults to true, which takes the branch that turns
                // auto-lock off.
                boolean isCloseSetting = intent.getBooleanExtra(StringDecryptor.decrypt(""), true);
                // Turning auto-lock off stores a time of 0 and a false flag. Each value goes to
                // prefs and then to LockSessionTracker, so the saved state and the in-memory state
                // agree.
                if (isCloseSetting) {
                    PrefsManager.getInstance().putLong(StringDecryptor.decrypt(""), 0l);
                    LockSessionTracker.setAutoLockTime(0L);
                    PrefsManager.getInstance().putBoolean(StringDecryptor.decrypt(""), false);
                    LockSessionTracker.setAutoLockEnabled(false);
                } else {
                    // autoTime is read only on this branch, so the parcelable extra matters only
                    // when auto-lock is turned on.
                    PrefsManager.getInstance().putLong(StringDecryptor.decrypt(""), autoTime.getAutoTime());
                    LockSessionTracker.setAutoLockTime(autoTime.getAutoTime());
                    PrefsManager.getInstance().putBoolean(StringDecryptor.decrypt(""), true);
                    LockSessionTracker.setAutoLockEnabled(true);
                }
            }
        }
    }
}
