/*
 * Shows the about screen: a toolbar with an up button and title, a fixed info text, and a styled
 * link line that opens an intent when tapped. Pressing home in the action bar finishes the
 * activity.
 */
package com.elrerel.cleaner.app.ui.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.app.ui.base.BaseActivity;
import com.elrerel.cleaner.smart.tool.R;

public class AboutActivity extends BaseActivity {
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a2);

        // 添加 ToolBar
        Toolbar toolBar = findViewById(R.id.wi);
        this.setSupportActionBar(toolBar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setTitle(getResources().getString(R.string.aj));

        TextView infoView = findViewById(R.id.yr);
        infoView.setText(StringDecryptor.decrypt(""));
        TextView siteUrl = findViewById(R.id.vv);

        // The label wraps string un between two fixed fragments and is parsed as HTML, so it can
        // carry markup. Its color is then set from bh.
        siteUrl.setText(Html.fromHtml(new StringBuffer(StringDecryptor.decrypt("")).append(getResources().getString(R.string.un)).append(StringDecryptor.decrypt("")).toString()));
        siteUrl.setTextColor(getResources().getColor(R.color.bh));
        siteUrl.setClickable(true);
        // The tap builds its own intent from a fixed action and URI rather than following any link
        // in the text. It does nothing while the activity is finishing.
        siteUrl.setOnClickListener((v)->{
            if (!isFinishing()) {
                // Any failure to start the activity, such as no app handling the intent, is
                // swallowed, so the tap silently does nothing.
                try {
                    startActivity(new Intent(StringDecryptor.decrypt(""), Uri.parse(StringDecryptor.decrypt(""))));
                } catch (Exception e) {
                }
            }
        });

    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // 用户点击ActionBar左上角Home Button时，退出此页面
        int id = item.getItemId();
        // Home closes the page. If the activity is already finishing, the item falls through to
        // the superclass.
        if (id == android.R.id.home) {
            if (!isFinishing()) {
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

}
