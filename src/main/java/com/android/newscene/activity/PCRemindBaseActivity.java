/*
 * Draws a full-width reminder popup pinned to the top of the screen and lets subclasses fill it
 * through six hooks for text, icon, event name and outgoing intent. onCreate cancels notification
 * 102 on Android 10 and later and sizes the window. It then calls initData, which fixes the event
 * suffix and the subclass event name, before initView, which reads both. Show, cancel and click
 * events are reported as function_ plus event name plus action plus suffix, and the go button
 * forwards the subclass intent to the routed target activity.
 */
package com.android.newscene.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.elrerel.cleaner.smart.tool.R;
import com.android.newscene.helper.ActivityRouter;
import com.android.newscene.helper.EventReporter;
import com.android.newscene.helper.NotificationHelper;
import com.android.newscene.helper.SettingHelper;
import com.android.newscene.util.AppUtils;
import com.android.newscene.util.DisplayUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class PCRemindBaseActivity extends _BaseActivity {
    public static final Companion Companion = new Companion(null);
    public static final String REMIND_TYPE = "REMIND_TYPE";
    /**
     * Default event name; initData replaces it with the subclass's getTypeEvent() before any event
     * is reported.
     */
    private String mTypeEvent = "boost";
    /**
     * Suffix appended to every reported event name; it stays empty when getIntent() returns null.
     */
    private String mAddReportEventKey = "";

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    private final void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Only the presence of an intent_goto extra decides the suffix. Subclasses write that
            // extra later, in getTypeIntent on click, so their own extra does not affect this
            // choice.
            String suffix = NotificationHelper.getInstance().getSuffix(intent.hasExtra("intent_goto"));
            Intrinsics.checkNotNullExpressionValue(suffix, "ABHelper.getInstance().a…nstants.KEY_INTENT_GOTO))");
            this.mAddReportEventKey = suffix;
        }
        this.mTypeEvent = getTypeEvent();
    }

    private final void initView() {
        // Below API 29 this permission request runs every time the popup is created.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            SettingHelper.getInstance().requestPermission();
        }
        EventReporter.reportEvent(getApplicationContext(), "function_" + this.mTypeEvent + "_show" + this.mAddReportEventKey);
        TextView titleView = findViewById(R.id.titleTv);
        Intrinsics.checkNotNullExpressionValue(titleView, "titleTv");
        titleView.setText(getTitleStr());
        TextView contentView = findViewById(R.id.contentTv);
        Intrinsics.checkNotNullExpressionValue(contentView, "contentTv");
        contentView.setText(Html.fromHtml(getContentStr()));
        TextView goButton = findViewById(R.id.goBtn);
        Intrinsics.checkNotNullExpressionValue(goButton, "goBtn");
        goButton.setText(getBtnStr());
        ((ImageView) findViewById(R.id.iconBg)).setImageResource(getIconRes());
        ((ImageView) findViewById(R.id.closeBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventReporter.reportEvent(PCRemindBaseActivity.this.getApplicationContext(), "function_" + mTypeEvent + "_cancel" + mAddReportEventKey);
                finish();
            }
        });
        ((TextView) findViewById(R.id.goBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventReporter.reportEvent(PCRemindBaseActivity.this.getApplicationContext(), "function_" + mTypeEvent + "_click" + mAddReportEventKey);
                // When AppUtils.isClickBlocked returns true, the click is reported but the popup
                // stays open and nothing is started.
                if (!AppUtils.isClickBlocked(PCRemindBaseActivity.this)) {
                    if (ActivityRouter.INSTANCE.getTargetActivity() != null) {
                        // Each subclass shown returns its own launch intent here, so setClass and
                        // entry_point change the same object that the second getTypeIntent() call
                        // below starts.
                        Intent typeIntent = getTypeIntent();
                        Class targetClass = ActivityRouter.INSTANCE.getTargetActivity();
                        if (targetClass != null && typeIntent != null) {
                            typeIntent.setClass(PCRemindBaseActivity.this, targetClass);
                        }
                        // entry_point carries the subclass event name, for example "Clean" from
                        // PCRACActivity.
                        typeIntent.putExtra("entry_point", mTypeEvent);
                        startActivity(getTypeIntent());
                    }
                    finish();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SDK above P (28), so notification 102 is cancelled only on API 29 and later.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            NotificationManagerCompat.from(this).cancel(102);
        }
        setContentView(R.layout.act_remind);
        Window window = getWindow();
        Intrinsics.checkNotNullExpressionValue(window, "window");
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.TOP;
        attributes.width = DisplayUtils.getScreenWidth(this);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        Window window2 = getWindow();
        Intrinsics.checkNotNullExpressionValue(window2, "window");
        window2.setAttributes(attributes);
        // FLAG_NOT_TOUCH_MODAL passes touches outside the popup to whatever lies behind it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        // initData must run first because it sets mTypeEvent and the suffix that initView's show
        // event and click handlers use.
        initData();
        initView();
    }

    /**
     * Empty so the back key cannot dismiss the popup; only the close and go buttons finish it.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * These are subclass hooks, all called from initView; getTypeIntent is called twice on each
     * go-button click.
     */
    public abstract String getBtnStr();

    public abstract String getContentStr();

    public abstract int getIconRes();

    public abstract String getTitleStr();

    public abstract Intent getTypeIntent();

    public abstract String getTypeEvent();
}
