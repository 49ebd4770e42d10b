/*
 * A ViewPager whose swipe handling can be switched off with setScrollable.
 */
package com.elrerel.cleaner.app.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {

    private boolean isScroll = true; // 控制是否滑

    public NoScrollViewPager(Context context) {
        this(context, null);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When scrolling is off, both touch methods return false, so the pager neither intercepts
        // nor consumes touches and swipes cannot change pages; when it is on, ViewPager's own
        // handling runs.
        return isScroll ? super.onInterceptTouchEvent(event) : isScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isScroll ? super.onTouchEvent(event) : isScroll;
    }

    public void setScrollable(boolean scrollable) {
        this.isScroll = scrollable;
    }
}
