/*
 * Hosts SettingsFragment in the container view under a toolbar titled an with an up button.
 * onCreate replaces the container's content with a new fragment under a fixed tag. onNewIntent
 * stores each newly delivered intent so later getIntent calls return it. Pressing home finishes
 * the activity.
 */
package com.elrerel.cleaner.app.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.app.ui.base.BaseActivity;
import com.elrerel.cleaner.smart.tool.R;

public class SettingsActivity extends BaseActivity {
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ar);

        Toolbar toolBar = findViewById(R.id.wi);
        this.setSupportActionBar(toolBar);

        Intent intent = this.getIntent();

        ActionBar actionBar = this.getSupportActionBar();

        // The null check skips the title and up button if no action bar was installed.
        if (actionBar != null) {
            actionBar.setTitle(R.string.an);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // 替换 layout Container 内容
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new SettingsFragment(),
                        StringDecryptor.decrypt(""))
                .commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed because getIntent otherwise keeps returning the intent that first
        // started the activity.
        setIntent(intent);

    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // 用户点击ActionBar左上角Home Button时，退出此页面
        int id = item.getItemId();
        // Returns true only when this call finishes the activity; otherwise the superclass handles
        // the item.
        if (id == android.R.id.home) {
            if (!isFinishing()) {
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

}
