/*
 * Unlock screen for one package, which is named in the launching intent and loaded again by
 * onNewIntent when the activity is reused. LockPatternController receives the view's pattern
 * events and passes finished patterns to onPatternDrawn. A pattern that matches PatternLockStore
 * stores the unlock time, reports it to LockSessionTracker and LockInfoManager, broadcasts
 * UNLOCK_ACTION inside this app, and finishes. A wrong pattern shows the tries left and clears the
 * pattern after 200 ms.
 */
package com.elrerel.cleaner.app.ui.applock.gui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.app.ui.applock.worker.LockLockMasterWorker;
import com.elrerel.cleaner.app.ui.base.BaseActivity;
import com.elrerel.cleaner.lock.app.core.manager.LockInfoManager;
import com.elrerel.cleaner.lock.app.core.session.LockSessionTracker;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.PaletteColors;
import com.elrerel.cleaner.utils.PatternLockStore;
import com.elrerel.cleaner.utils.PrefsManager;

import java.util.List;

/**
 * The unlock screen the monitor opens over a locked app: the right pattern opens the app, Back goes home.
 */
public class LockDeleteAppPasswordAct extends BaseActivity {

    private ViewGroup mContainer;
    private ImageView mIconView;
    private TextView mTitleText;
    private TextView mNameText;
    private TextView mHintText;
    private LockPatternView mLockPatternView;
    private LockPatternController mPatternController;
    private PatternLockStore mPatternStore;
    private LockInfoManager mLockInfoManager;
    /**
     * pkgName is never null; it is "" when the intent has no package extra.
     */
    private String pkgName = "";
    /**
     * This counts only wrong patterns of 4 or more cells, and is reset whenever a new package is
     * loaded.
     */
    private int wrongAttempts = 0;

    /**
     * The runnable is posted 200 ms after a wrong pattern, and removed again on a new touch and in
     * onDestroy.
     */
    private final Runnable mClearPatternRunnable = new Runnable() {
        public void run() {
            mLockPatternView.clearPattern();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e1);
        mLockInfoManager = LockInfoManager.getInstance();
        mPatternStore = new PatternLockStore(this);
        initViews();
        initPatternView();
        loadAppInfo(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent rather than the first one.
        setIntent(intent);
        loadAppInfo(intent);
    }

    private void initViews() {
        mContainer = findViewById(R.id.yi);
        mIconView = findViewById(R.id.yh);
        findViewById(R.id.ec).setVisibility(View.GONE);
        mTitleText = findViewById(R.id.yk);
        mNameText = findViewById(R.id.me);
        mHintText = findViewById(R.id.yg);
        mLockPatternView = findViewById(R.id.yj);
        ((ImageView) findViewById(R.id.cl)).setImageResource(R.mipmap.ap);
        ViewPager viewPager = findViewById(R.id.yx);
        viewPager.setAdapter(new AdPageAdapter(this));
    }

    private void initPatternView() {
        mLockPatternView.setGesturePatternItemInside(R.drawable.an);
        mLockPatternView.setResGesturePatternIteInsideWrong(R.drawable.am);
        mLockPatternView.setGesturePatternSelected(R.drawable.ao);
        mLockPatternView.setGesturePatternSelectedWrong(R.drawable.ap);
        mLockPatternView.setLineColorRight(0X80FFFFFF);
        mPatternController = new LockPatternController(mLockPatternView);
        // The controller forwards finished patterns to onPatternDrawn.
        mPatternController.setCallback(this::onPatternDrawn);
        // The controller is the view's listener, so every pattern event goes through it first.
        mLockPatternView.setOnPatternListener(mPatternController);
        mLockPatternView.setTactileFeedbackEnabled(true);
        // The listener returns false, so the view still handles the touch; a new touch cancels a
        // pending clear, so the fresh drawing is not wiped.
        mLockPatternView.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mLockPatternView.removeCallbacks(mClearPatternRunnable);
            }
            return false;
        });
    }

    private void loadAppInfo(Intent intent) {
        // The extra key comes from StringDecryptor.
        String packageName = intent.getStringExtra(StringDecryptor.decrypt(""));
        pkgName = packageName == null ? "" : packageName;
        // Each newly loaded app starts with a full count of tries and the default hint.
        wrongAttempts = 0;
        mHintText.setText(R.string.oa);
        PackageManager packageManager = getPackageManager();
        try {
            // GET_UNINSTALLED_PACKAGES also finds apps that were removed but still have data kept.
            ApplicationInfo appInfo = packageManager.getApplicationInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
            Drawable icon = packageManager.getApplicationIcon(appInfo);
            String label = packageManager.getApplicationLabel(appInfo).toString();
            mIconView.setImageDrawable(icon);
            mTitleText.setText(label);
            mNameText.setText(label);
            // The screen's background is coloured from the app icon's palette.
            PaletteColors.applyPaletteBackground(icon, mContainer);
        } catch (PackageManager.NameNotFoundException e) {
            // When the package cannot be resolved, a fixed title and the raw package name are
            // shown.
            mTitleText.setText(R.string.mp);
            mNameText.setText(pkgName);
        }
    }

    private void onPatternDrawn(List<LockPatternView.Cell> pattern) {
        // The pattern is checked against the stored pattern in PatternLockStore.
        if (mPatternStore.checkPattern(pattern)) {
            mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.CORRECT);
            long currentTime = System.currentTimeMillis();
            PrefsManager.getInstance().putLong(StringDecryptor.decrypt(""), currentTime);
            LockSessionTracker.recordUnlock(currentTime);
            LockSessionTracker.recordUnlockedPackage(pkgName);
            Intent intent = new Intent(LockLockMasterWorker.UNLOCK_ACTION);
            intent.putExtra(LockLockMasterWorker.LOCK_SERVICE_LASTTIME, currentTime);
            intent.putExtra(LockLockMasterWorker.LOCK_SERVICE_LASTAPP, pkgName);
            // setPackage limits the broadcast to receivers in this app.
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
            mLockInfoManager.recordUnlock(pkgName);
            // Finishing uncovers the app that lay underneath the lock screen.
            finish();
        } else {
            mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.WRONG);
            // Patterns shorter than 4 cells turn red but are not counted.
            if (pattern.size() >= 4) {
                // Tries left = 3 - wrong attempts: after the 1st counted miss the hint shows 2,
                // after the 3rd it shows 0, and from the 4th on the hint stays as it is.
                int remaining = 3 - (++wrongAttempts);
                if (remaining >= 0) {
                    mHintText.setText(getString(R.string.o_, remaining));
                }
            }
            mLockPatternView.postDelayed(mClearPatternRunnable, 200);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to the home screen instead of returning to the locked app below.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(home);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Pending clears are removed so that none runs after the activity is destroyed.
        mLockPatternView.removeCallbacks(mClearPatternRunnable);
        super.onDestroy();
    }

    /** The two plain pages under the unlock pattern (no ad is loaded in them). */
    public static class AdPageAdapter extends PagerAdapter {

        /**
         * Two pages, each a centred TextView created on demand.
         */
        private static final int PAGE_COUNT = 2;
        private final Context context;

        public AdPageAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page's view is also the key object returned by instantiateItem.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            TextView page = new TextView(context);
            page.setGravity(Gravity.CENTER);
            // Page 0 shows the text R.string.mp and page 1 shows R.string.oa.
            page.setText(position == 0 ? R.string.mp : R.string.oa);
            container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Pages are removed from the container when the pager drops them.
            container.removeView((View) object);
        }
    }
}
