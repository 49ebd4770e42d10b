/*
 * Guide screen that asks for usage access, with a button that opens the system usage access
 * settings. onResume checks the access every time the screen comes back. Once access is granted,
 * the screen finishes with RESULT_OK, and this includes the first resume when access was already
 * on. settingsOpened records that the settings screen really opened, so a return without the grant
 * sets RESULT_CANCELED while the guide stays open.
 */
package com.elrerel.cleaner.app.ui.permissionguide;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.elrerel.cleaner.app.ui.base.BaseActivity;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.PermissionUtils;

/**
 * Asks for usage access before the junk clean; the caller's onActivityResult (request 2)
 * checks the access again and opens the junk clean.
 */
public class JunkGuideActivity extends BaseActivity {

    private boolean settingsOpened;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_junk_guide);
        Toolbar toolbar = findViewById(R.id.wi);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        TextView message = findViewById(R.id.xl);
        // The app name is formatted into the guide text.
        message.setText(getString(R.string.av, getString(R.string.app_name)));
        Button allow = findViewById(R.id.e_);
        allow.setOnClickListener(v -> openUsageSettings(message));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (PermissionUtils.isUsageAccessGranted(this)) {
            setResult(RESULT_OK);
            finish();
        } else if (settingsOpened) {
            setResult(RESULT_CANCELED);
        }
    }

    private void openUsageSettings(TextView message) {
        try {
            // The flag is set only after startActivity succeeds. A device with no such screen
            // leaves it false and shows the fallback text instead.
            startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
            settingsOpened = true;
        } catch (ActivityNotFoundException e) {
            message.setText(R.string.oo);
        }
    }
}
