/*
 * Shows a centered, full-width dialog-style screen offering to clean junk, filled with the current
 * app's label and icon and a formatted used-memory figure. onCreate cancels notification 101 on
 * Android 10 and later and sizes the window. It then runs initData, which reports the show event
 * and picks the event suffix, before initView, whose listeners append that suffix. Each user
 * action reports an event named function_uninstall_ plus show, cancel or click plus the suffix,
 * and both buttons close the screen.
 */
package com.android.newscene.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.app.NotificationManagerCompat;

import com.elrerel.cleaner.smart.tool.R;
import com.android.newscene.helper.ActivityRouter;
import com.android.newscene.helper.EventReporter;
import com.android.newscene.helper.NotificationHelper;
import com.android.newscene.memory.MemoryUsage;
import com.android.newscene.util.AppUtils;
import com.android.newscene.util.DisplayUtils;
import com.elrerel.cleaner.utils.SizeFormatter;

import kotlin.jvm.internal.Intrinsics;

public final class PCAppUninstallActivity extends _BaseActivity {
    /**
     * Suffix appended to every reported event name; it stays empty if getIntent() returned null.
     */
    private String mAddReportEventKey = "";

    private final void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // The suffix depends only on whether the launch intent carries an intent_goto extra,
            // not on that extra's value.
            String suffix = NotificationHelper.getInstance().getSuffix(intent.hasExtra("intent_goto"));
            Intrinsics.checkNotNullExpressionValue(suffix, "ABHelper.getInstance().a…nstants.KEY_INTENT_GOTO))");
            this.mAddReportEventKey = suffix;
        }
        EventReporter.reportEvent(getApplicationContext(), "function_uninstall_show" + this.mAddReportEventKey);
    }

    private final void initView() {
        TextView cleanContentView = findViewById(R.id.clean_content);
        Intrinsics.checkNotNullExpressionValue(cleanContentView, "clean_content");
        // The description resource is formatted with the used-memory size as readable text and
        // then parsed as HTML, so the resource may contain markup.
        cleanContentView.setText(Html.fromHtml(getString(R.string.app_remove_clean_desc, SizeFormatter.formatSize(MemoryUsage.INSTANCE.getUsedMemory(this)))));
        TextView appNameView = findViewById(R.id.app_name);
        Intrinsics.checkNotNullExpressionValue(appNameView, "app_name");
        appNameView.setText(AppUtils.getAppLabel(getPackageName(), getPackageManager()));
        Bitmap appIcon = AppUtils.getAppIcon(this);
        // When no bitmap can be obtained, the icon view keeps whatever its layout defines.
        if (appIcon != null) {
            ((ImageView) findViewById(R.id.app_icon)).setImageBitmap(appIcon);
        }
        ((TextView) findViewById(R.id.exit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventReporter.reportEvent(PCAppUninstallActivity.this, "function_uninstall_cancel" + mAddReportEventKey);
                finish();
            }
        });
        ((TextView) findViewById(R.id.clean_now)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventReporter.reportEvent(PCAppUninstallActivity.this, "function_uninstall_click" + mAddReportEventKey);
                // With no routed target activity, the click is still reported and the dialog still
                // closes, but nothing is opened.
                if (ActivityRouter.INSTANCE.getTargetActivity() != null) {
                    Intent intent = new Intent(PCAppUninstallActivity.this, ActivityRouter.INSTANCE.getTargetActivity());
                    intent.putExtra("intent_goto", "uninstall_dialog");
                    intent.putExtra("entry_point", "uninstall_dialog");
                    // With SINGLE_TOP, if the target is already at the top of its task, that
                    // instance receives the intent instead of a new copy being created.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
                finish();
            }
        });
        ((AppCompatCheckBox) findViewById(R.id.checkBox)).setOnCheckedChangeListener(UninstallTodayListener.INSTANCE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SDK above P (28) means this runs only on API 29 and later.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            NotificationManagerCompat.from(this).cancel(101);
        }
        setContentView(R.layout.dialog_app_remove_junk);
        Window window = getWindow();
        Intrinsics.checkNotNullExpressionValue(window, "window");
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER;
        attributes.width = DisplayUtils.getScreenWidth(this);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        Window window2 = getWindow();
        Intrinsics.checkNotNullExpressionValue(window2, "window");
        window2.setAttributes(attributes);
        // FLAG_NOT_TOUCH_MODAL lets touches outside the window's bounds go to the windows behind
        // it instead of being consumed here.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        // initData must run first because the click handlers set up in initView read the suffix it
        // stores.
        initData();
        initView();
    }

    /**
     * Left empty so the back key does not close the screen; only the two buttons finish it.
     */
    @Override
    public void onBackPressed() {
    }
}
