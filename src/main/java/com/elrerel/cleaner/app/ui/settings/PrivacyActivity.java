/*
 * Shows a page in a WebView under a toolbar titled r_ with an up button; pressing home finishes
 * the activity.
 */
package com.elrerel.cleaner.app.ui.settings;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.app.ui.base.BaseActivity;
import com.elrerel.cleaner.smart.tool.R;

public class PrivacyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.am);

        Toolbar toolBar = findViewById(R.id.wi);
        this.setSupportActionBar(toolBar);

        ActionBar actionBar = this.getSupportActionBar();
        // The null check skips the title and up button if no action bar was installed.
        if (actionBar != null) {
            actionBar.setTitle(R.string.r_);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        WebView webView = findViewById(R.id.z4);

        // Loads a fixed URL directly. No WebViewClient is set here, so link navigation follows
        // WebView's default handling.
        webView.loadUrl(StringDecryptor.decrypt(""));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 用户点击ActionBar左上角Home Button时，退出此页面
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Returns true only when this call finishes the activity; otherwise the superclass
            // handles the item.
            if (!isFinishing()) {
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
