/*
 * Provides the battery-saver variant of the reminder popup, with a manager button, a battery-drain
 * message, the saver icon, and "BatterySaver" as the event name and intent_goto value.
 */
package com.android.newscene.activity;

import android.content.Intent;

import com.elrerel.cleaner.smart.tool.R;

import kotlin.jvm.internal.Intrinsics;

public final class PCRSActivity extends PCRemindBaseActivity {
    @Override
    public String getBtnStr() {
        String buttonText = getString(R.string.manager);
        Intrinsics.checkNotNullExpressionValue(buttonText, "getString(R.string.manager)");
        return buttonText;
    }

    @Override
    public String getContentStr() {
        String contentText = getString(R.string.who_stolen_you_battery);
        Intrinsics.checkNotNullExpressionValue(contentText, "getString(R.string.who_stolen_you_battery)");
        return contentText;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_remind_saver;
    }

    @Override
    public String getTitleStr() {
        String titleText = getString(R.string.activity_battery_saver);
        Intrinsics.checkNotNullExpressionValue(titleText, "getString(R.string.activity_battery_saver)");
        return titleText;
    }

    @Override
    public Intent getTypeIntent() {
        getIntent().putExtra("intent_goto", "BatterySaver");
        Intent intent = getIntent();
        Intrinsics.checkNotNullExpressionValue(intent, "intent");
        return intent;
    }

    @Override
    public String getTypeEvent() {
        // The base class stores this as mTypeEvent, so events read function_BatterySaver_show,
        // _click and _cancel, and the same string is sent as entry_point.
        return "BatterySaver";
    }
}
