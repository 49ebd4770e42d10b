/*
 * Shows a web page in a WebView with JavaScript and DOM storage enabled, logging an analytics
 * event on open. Back navigation first walks the page history. On the first exit after that, it
 * creates a home-screen shortcut to this activity instead of closing.
 */
package com.elrerel.cleaner.app.ui.main.ui.home;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.newscene.helper.SettingHelper;
import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.app.ui.base.BaseActivity;
import com.elrerel.cleaner.shortcut.ShortcutHelper;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.analytics.Analytics;

public class LAActivity extends BaseActivity {

    private static final String GAME_URL = StringDecryptor.decrypt("");

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aw);
        mWebView = findViewById(R.id.z4);
        mWebView.loadUrl(GAME_URL);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());
        Analytics.logEventNamed(this, StringDecryptor.decrypt(""));
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else if (!SettingHelper.getInstance().isShortcutCreated()) {
            ShortcutHelper.createShortcut(this, getString(R.string.m3), LAActivity.class.getName(), R.drawable.mz, false);
            SettingHelper.getInstance().setShortcutCreated(true);
        } else {
            finish();
        }
    }
}
