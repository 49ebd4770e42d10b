package com.android.newscene.activity;

import android.content.Intent;

import com.elrerel.cleaner.smart.tool.R;

import kotlin.jvm.internal.Intrinsics;

public final class PCRCActivity extends PCRemindBaseActivity {
    @Override
    public String getBtnStr() {
        String string = getString(R.string.notif_alert_btn_cpu);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.notif_alert_btn_cpu)");
        return string;
    }

    @Override
    public String getContentStr() {
        String string = getString(R.string.notif_alert_act_cpu);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.notif_alert_act_cpu)");
        return string;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_remind_cool;
    }

    @Override
    public String getTitleStr() {
        String string = getString(R.string.activity_cooler_label);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.activity_cooler_label)");
        return string;
    }

    @Override
    public Intent getTypeIntent() {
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
