/*
 * Home of the private vault: a two-page ViewPager with one SafePhotoHomeFragment per page, each
 * made with a different type argument, under a tab strip. The activity keeps the selecting flag
 * and pushes it, together with alert dismissal, to each page fragment that has a view. Selection
 * mode ends on a page change or on back, and back leaves the screen only when not selecting. The
 * home button finishes directly.
 */
package com.elrerel.cleaner.app.ui.privatePhoto.ui;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.cache.CacheManager;
import com.elrerel.cleaner.cache.util.PrefsUtils;
import com.elrerel.cleaner.smart.tool.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

/*
 * 私密相册首页：图片和视频两个标签页
 */
public class SafePhotoHomeActivity extends AppCompatActivity {
    /**
     * True while the page fragments are in selection mode. Page changes and back press read it.
     */
    private boolean mIsSelecting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the vault's cache manager and its prefs take their context from the vault's entry screen
        CacheManager.init(this);
        PrefsUtils.init(this);
        // Both init calls come before the layout and the pager, so the fragments the pager creates
        // find CacheManager and PrefsUtils ready.
        setContentView(R.layout.safe_photo_home);

        Toolbar bar = findViewById(R.id.vault_toolbar);
        setSupportActionBar(bar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        ViewPager pager = findViewById(R.id.vault_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                // The count is fixed at 2. getItem gives position 0 one type and every other
                // position the other.
                return 2;
            }

            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return SafePhotoHomeFragment.newInstance(StringDecryptor.decrypt(""));
                }
                return SafePhotoHomeFragment.newInstance(StringDecryptor.decrypt(""));
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Page 0 takes the first title string and page 1 the second.
                return getString(position == 0 ? R.string.qk : R.string.qp);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Moving to another page ends selection mode on all pages.
                if (mIsSelecting) {
                    switchSelecting(false);
                }
            }
        });
        SmartTabLayout tabs = findViewById(R.id.vault_tabs);
        tabs.setViewPager(pager);
    }

    /**
     * 提示已读，两个标签页都不再显示
     */
    public void cancelAlert() {
        // getFragments lists the fragments the manager holds, and only those with a view get the
        // call.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SafePhotoHomeFragment && fragment.getView() != null) {
                ((SafePhotoHomeFragment) fragment).cancelAlert();
            }
        }
    }

    /**
     * 进入或退出选择模式（删除/取消隐藏）
     */
    public void switchSelecting(boolean isSelecting) {
        // The flag is set before the loop, so back and page changes see the new state even when no
        // fragment has a view.
        mIsSelecting = isSelecting;
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SafePhotoHomeFragment && fragment.getView() != null) {
                ((SafePhotoHomeFragment) fragment).switchSelecting(isSelecting);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While selecting, back only ends selection mode and keeps the screen open.
        if (mIsSelecting) {
            switchSelecting(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home finishes even in selection mode.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
