package com.android.newscene.activity;

import android.content.Intent;

import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.MiscUtils;

import kotlin.jvm.internal.Intrinsics;

public final class LGActivity extends PCRemindBaseActivity {
    @Override
    public String getBtnStr() {
        String string = getString(R.string.local_ads2_btn);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.local_ads2_btn)");
        return string;
    }

    @Override
    public String getContentStr() {
        String string = getString(new int[]{R.string.local_ads2_1, R.string.local_ads2_2, R.string.local_ads2_3, R.string.local_ads2_4}[MiscUtils.randomInt(4)]);
        Intrinsics.checkNotNullExpressionValue(string, "getString(titleResList[showIndex])");
        return string;
    }

    @Override
    public int getIconRes() {
        return R.drawable.local_ads_zega;
    }

    @Override
    public String getTitleStr() {
        String string = getString(R.string.local_ads2_title);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.local_ads2_title)");
        return string;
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
