/*
 * Counts the locked entries that LockInfoManager returns and shows that count in the subtitle of a
 * guide screen. The button handler opens LockMasterAct when a boolean preference, read with a true
 * default, is set, and LockDeleteSelfPasswordAct with two extras otherwise; either way this screen
 * then finishes.
 */
package com.elrerel.cleaner.app.ui.featureguide.feature;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.app.ui.applock.databases.bean.CommLockInfo;
import com.elrerel.cleaner.app.ui.applock.gui.LockDeleteSelfPasswordAct;
import com.elrerel.cleaner.app.ui.applock.gui.LockMasterAct;
import com.elrerel.cleaner.app.ui.base.BaseActivity;
import com.elrerel.cleaner.lock.app.core.manager.LockInfoManager;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.PrefsManager;

/**
 * Feature guide page: tells how many apps the app lock protects and leads into the app lock.
 */
public class FeatureGuideActivity extends BaseActivity {

    LinearLayout mRootContainer;
    RelativeLayout mInfoContainer;
    LottieAnimationView mIcYes;
    TextView mScanResult;
    Toolbar mToolbar;
    LinearLayout linContent;
    RelativeLayout rlContent;
    ImageView ic_content;
    ImageView ic_logo;
    TextView tvTitle;
    TextView tvSubTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feature_guide);
        // Binding must follow setContentView so the layout it reads from exists.
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        // getSupportActionBar can return null, so the up arrow and title are only set when a bar
        // exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.mp);
        }
        // Counts only entries whose isLocked is true; an empty list gives 0.
        int lockCount = 0;
        for (CommLockInfo info : LockInfoManager.getInstance().getLockInfos()) {
            if (info.isLocked()) {
                lockCount++;
            }
        }
        ic_content.setImageResource(R.drawable.kh);
        tvTitle.setText(R.string.mp);
        // The count fills the format argument of the ru string.
        tvSubTitle.setText(getString(R.string.ru, lockCount));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up closes this screen instead of navigating to a parent activity.
        finish();
        return true;
    }

    /**
     * The preference key and both extras are produced by StringDecryptor.decrypt. The guide
     * finishes after starting either screen, so Back from that screen does not come back here.
     */
    public void onCleanClick(View view) {
        if (PrefsManager.getInstance().getBooleanWithDefault(StringDecryptor.decrypt(""), true)) {
            startActivity(new Intent(this, LockMasterAct.class));
        } else {
            Intent intent = new Intent(this, LockDeleteSelfPasswordAct.class);
            intent.putExtra(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            intent.putExtra(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            startActivity(intent);
        }
        finish();
    }
}
