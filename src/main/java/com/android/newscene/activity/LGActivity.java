/*
 * Supplies the text, icon and routing data for one reminder popup drawn by PCRemindBaseActivity,
 * which calls these hooks during onCreate and on its go button. Its event name and intent_goto
 * value are both "LocalAds", so the reported events read function_LocalAds_show, _click and
 * _cancel.
 */
package com.android.newscene.activity;

import android.content.Intent;

import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.MiscUtils;

import kotlin.jvm.internal.Intrinsics;

public final class LGActivity extends PCRemindBaseActivity {
    @Override
    public String getBtnStr() {
        String buttonText = getString(R.string.local_ads2_btn);
        Intrinsics.checkNotNullExpressionValue(buttonText, "getString(R.string.local_ads2_btn)");
        return buttonText;
    }

    @Override
    public String getContentStr() {
        // Picks one of four body strings at random on every call; the index from
        // MiscUtils.randomInt(4) must fall in 0..3, or the array lookup throws
        // ArrayIndexOutOfBoundsException.
        String contentText = getString(new int[]{R.string.local_ads2_1, R.string.local_ads2_2, R.string.local_ads2_3, R.string.local_ads2_4}[MiscUtils.randomInt(4)]);
        Intrinsics.checkNotNullExpressionValue(contentText, "getString(titleResList[showIndex])");
        return contentText;
    }

    @Override
    public int getIconRes() {
        return R.drawable.local_ads_zega;
    }

    @Override
    public String getTitleStr() {
        String titleText = getString(R.string.local_ads2_title);
        Intrinsics.checkNotNullExpressionValue(titleText, "getString(R.string.local_ads2_title)");
        return titleText;
    }

    @Override
    public Intent getTypeIntent() {
        getIntent().putExtra("intent_goto", "LocalAds");
        Intent intent = getIntent();
        Intrinsics.checkNotNullExpressionValue(intent, "intent");
        return intent;
    }

    @Override
    public String getTypeEvent() {
        return "LocalAds";
    }
}
