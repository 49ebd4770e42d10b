/*
 * Provides the boost variant of the reminder popup: boost button text, a fixed background-apps
 * message, the boost icon, and "Boost" as both the event name and the intent_goto value, giving
 * events such as function_Boost_click.
 */
package com.android.newscene.activity;

import android.content.Intent;

import com.elrerel.cleaner.smart.tool.R;

import kotlin.jvm.internal.Intrinsics;

public final class PCRBActivity extends PCRemindBaseActivity {
    @Override
    public String getBtnStr() {
        String buttonText = getString(R.string.notif_alert_btn_boost);
        Intrinsics.checkNotNullExpressionValue(buttonText, "getString(R.string.notif_alert_btn_boost)");
        return buttonText;
    }

    @Override
    public String getContentStr() {
        String contentText = getString(R.string.too_many_background_apps);
        Intrinsics.checkNotNullExpressionValue(contentText, "getString(R.string.too_many_background_apps)");
        return contentText;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_remind_boost;
    }

    @Override
    public String getTitleStr() {
        String titleText = getString(R.string.boost);
        Intrinsics.checkNotNullExpressionValue(titleText, "getString(R.string.boost)");
        return titleText;
    }

    @Override
    public Intent getTypeIntent() {
        // Calling this twice does no harm, because the extra is overwritten with the same value on
        // the same launch intent. The base class does call it twice per click.
        getIntent().putExtra("intent_goto", "Boost");
        Intent intent = getIntent();
        Intrinsics.checkNotNullExpressionValue(intent, "intent");
        return intent;
    }

    @Override
    public String getTypeEvent() {
        return "Boost";
    }
}
