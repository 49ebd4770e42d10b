/*
 * Shows details of one installed app. It reads the app's package name and display name from the
 * launching intent, sets the toolbar title, and wires the floating button to
 * PackageIntentLauncher.launch with that package. On first creation it hands those values, plus
 * further intent extras, to an AppDetailFragment placed in the layout's container. initData must
 * run before initView, since the title and the button use the fields it fills.
 */
package com.elrerel.cleaner.app.ui.appmanager;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.app.ui.base.ToolBarActivity;
import com.elrerel.cleaner.smart.tool.R;

public class AppDetailActivity extends ToolBarActivity {


    @BindView(R.id.gu)
    Toolbar mToolbar;
    @BindView(R.id.hj)
    FloatingActionButton fab;
    String appPackageName;
    String appName;

    /**
     * Each field stays null when its extra is absent; initView and the fragment bundle both accept
     * null.
     */
    private void initData() {
        if (getIntent().hasExtra(StringDecryptor.decrypt(""))) {
            appPackageName = getIntent().getStringExtra(StringDecryptor.decrypt(""));
        }
        if (getIntent().hasExtra(StringDecryptor.decrypt(""))) {
            appName = getIntent().getStringExtra(StringDecryptor.decrypt(""));
        }
    }

    private void initView() {

        ButterKnife.bind(this);
        // A missing name falls back to a string resource as the title.
        if (appName != null) {
            initActionBar(mToolbar, appName);
        } else {
            initActionBar(mToolbar, getString(R.string.bn));
        }
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PackageIntentLauncher.launch(AppDetailActivity.this, appPackageName);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a3);
        initData();
        initView();
        // Skipped on recreation because the fragment manager restores the earlier fragment; adding
        // it again would stack a second copy.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putString(StringDecryptor.decrypt(""), appName);
            args.putString(StringDecryptor.decrypt(""), appPackageName);
            args.putString(StringDecryptor.decrypt(""), getIntent().getStringExtra(StringDecryptor.decrypt("")));
            args.putString(StringDecryptor.decrypt(""), getIntent().getStringExtra(StringDecryptor.decrypt("")));
            // This extra is copied only when present, so the argument key is absent rather than
            // mapped to null.
            if (getIntent().hasExtra(StringDecryptor.decrypt("")))
                args.putString(StringDecryptor.decrypt(""), getIntent().getStringExtra(StringDecryptor.decrypt("")));
            Fragment detailFragment = new AppDetailFragment();
            detailFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.kg, detailFragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The toolbar's up arrow closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


}
