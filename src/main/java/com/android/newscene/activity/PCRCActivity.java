/*
 * Provides the cooler variant of the reminder popup, with CPU-related button and body strings, the
 * cooling icon, and "Cooler" as the event name and intent_goto value read by PCRemindBaseActivity.
 */
package com.android.newscene.activity;

import android.content.Intent;

import com.elrerel.cleaner.smart.tool.R;

import kotlin.jvm.internal.Intrinsics;

public final class PCRCActivity extends PCRemindBaseActivity {
    @Override
    public String getBtnStr() {
        String buttonText = getString(R.string.notif_alert_btn_cpu);
        Intrinsics.checkNotNullExpressionValue(buttonText, "getString(R.string.notif_alert_btn_cpu)");
        return buttonText;
    }

    @Override
    public String getContentStr() {
        String contentText = getString(R.string.notif_alert_act_cpu);
        Intrinsics.checkNotNullExpressionValue(contentText, "getString(R.string.notif_alert_act_cpu)");
        return contentText;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_remind_cool;
    }

    @Override
    public String getTitleStr() {
        String titleText = getString(R.string.activity_cooler_label);
        Intrinsics.checkNotNullExpressionValue(titleText, "getString(R.string.activity_cooler_label)");
        return titleText;
    }

    @Override
    public Intent getTypeIntent() {
        // Because the extra is written onto the launch intent, the routed target activity receives
        // intent_goto "Cooler" together with the entry_point value the base class adds.
        getIntent().putExtra("intent_goto", "Cooler");
        Intent intent = getIntent();
        Intrinsics.checkNotNullExpressionValue(intent, "intent");
        return intent;
    }

    @Override
    public String getTypeEvent() {
        return "Cooler";
    }
}
