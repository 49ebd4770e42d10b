/*
 * Supplies one LargeFileTypeInfoFragment per BaseLargeFile level index, so the page count and each
 * page's level come from the same list. FragmentPagerAdapter keeps created fragments and asks
 * getItem once per position.
 */
package com.elrerel.cleaner.app.ui.largefile;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.elrerel.cleaner.data.largefile.base.BaseLargeFile;
import com.elrerel.cleaner.smart.tool.R;

public final class LargeFilePagerAdapter extends FragmentPagerAdapter {
    private final Context context;

    public LargeFilePagerAdapter(Context context, FragmentManager fm) {
        super(fm);

        this.context = context;
    }

    public final Context getContext() {
        return this.context;
    }

    @Override
    public int getCount() {
        return BaseLargeFile.Companion.getLevelIndices().size();
    }

    @Override
    public Fragment getItem(int position) {
        // The position picks an entry in the level list, and that entry's value, not the position,
        // goes to the fragment.
        LargeFileTypeInfoFragment fragment = LargeFileTypeInfoFragment.Companion.newInstance(((Number)BaseLargeFile.Companion.getLevelIndices().get(position)).intValue());
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles follow the position, not the level value; position 4 and every position beyond
        // share one title.
        switch(position) {
            case 0:
                return this.context.getString(R.string.lp);
            case 1:
                return this.context.getString(R.string.ll);
            case 2:
                return this.context.getString(R.string.lh);
            case 3:
                return this.context.getString(R.string.lk);
            case 4:
                return this.context.getString(R.string.lm);
            default:
                return this.context.getString(R.string.lm);
        }
    }
}
