/*
 * Provides the junk-clean variant of the reminder popup for PCRemindBaseActivity: clean button
 * text, a body with a size figure, the clean icon, and "Clean" as both the event name and the
 * intent_goto value.
 */
package com.android.newscene.activity;

import android.content.Intent;

import com.elrerel.cleaner.smart.tool.R;
import com.android.newscene.helper.ACManager;
import com.elrerel.cleaner.utils.SizeFormatter;

import kotlin.jvm.internal.Intrinsics;

public final class PCRACActivity extends PCRemindBaseActivity {
    @Override
    public String getBtnStr() {
        String buttonText = getString(R.string.setting_cate_clean);
        Intrinsics.checkNotNullExpressionValue(buttonText, "getString(R.string.setting_cate_clean)");
        return buttonText;
    }

    @Override
    public String getContentStr() {
        // The size figure is whatever ACManager.getRandomDelay() returns at call time, turned into
        // readable size text by SizeFormatter; the base class then renders the whole string as
        // HTML.
        String contentText = getString(R.string.junk_clean_remind, SizeFormatter.formatSize(ACManager.INSTANCE.getRandomDelay()));
        Intrinsics.checkNotNullExpressionValue(contentText, "getString(R.string.junk_…ySize(junkCleanFileSize))");
        return contentText;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_remind_clean;
    }

    @Override
    public String getTitleStr() {
        String titleText = getString(R.string.title_activity_junk_clean);
        Intrinsics.checkNotNullExpressionValue(titleText, "getString(R.string.title_activity_junk_clean)");
        return titleText;
    }

    @Override
    public Intent getTypeIntent() {
        // Adds the extra to the activity's own launch intent and returns that same intent, which
        // the base class then points at the routed target activity.
        getIntent().putExtra("intent_goto", "Clean");
        Intent intent = getIntent();
        Intrinsics.checkNotNullExpressionValue(intent, "intent");
        return intent;
    }

    @Override
    public String getTypeEvent() {
        return "Clean";
    }
}
