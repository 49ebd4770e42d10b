/*
 * Builds a row of tab items from parallel resource arrays and keeps one of them selected.
 * setupItems inflates one item view per icon, makes each a click target, and stores its icon,
 * title and red-dot views in arrays indexed by position. A tap (onClick), a call to
 * setSelectedItem or a ViewPager page change (onPageSelected) moves the selection. The old item
 * gets its normal icon and loses the selected state, the new one gets its selected icon,
 * selectedIndex is updated, and the OnItemSelectedListener is told the new position.
 */
package com.elrerel.cleaner.app.ui.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.elrerel.cleaner.smart.tool.R;

public class BottomNavigationBar extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }
    /**
     * Position of the selected item; it stays -1 until setupItems sets it.
     */
    protected int selectedIndex = -1;

    protected View[] retDots;
    protected int[] iconResTable;
    protected int[] iconSelectedResTable;
    protected ImageView[] imageViews;
    protected View[] itemViews;
    protected TextView[] titleViews;
    protected int[] titleResTable;

    protected OnItemSelectedListener onItemSelectedListener;

    public BottomNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getSelectedItemIndex() {
        return selectedIndex;
    }

    @Override
    public void onClick(View v) {
        if (itemViews == null || imageViews.length <= 0) {
            return;
        }
        for (int i = 0; i < imageViews.length; i++) {
            // Only a tap on an item other than the current one changes anything; tapping the
            // selected item again does nothing and sends no callback.
            if (itemViews[i] == v && selectedIndex != i) {
                // Set unselected icon resource
                if (selectedIndex >= 0 && selectedIndex < imageViews.length) {
                    imageViews[selectedIndex].setImageResource(iconResTable[selectedIndex]);
                }
                // Set selected icon resource
                imageViews[i].setImageResource(iconSelectedResTable[i]);
                // Set selected state
                itemViews[selectedIndex].setSelected(false);
                itemViews[i].setSelected(true);

                // set index
                selectedIndex = i;
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(i);
                }
                break;
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // no-op
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // no-op
    }

    @Override
    public void onPageSelected(int position) {
        // Routing page changes through setSelectedItem keeps the bar in step with swipes, and the
        // listener is also called, so it must handle selections it did not start.
        setSelectedItem(position);
    }


    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public void setRedDotVisibility(int index, boolean visibility) {
        // Out-of-range indexes are ignored, and setupItems must have run first so that retDots
        // exists.
        if (index >= 0 && index < retDots.length) {
            retDots[index].setVisibility(visibility? View.VISIBLE : View.GONE);
        }
    }

    public void setSelectedItem(int index) {
        if (itemViews == null || imageViews.length <= 0) {
            return;
        }
        // selectedIndex is set before the listener runs, so a listener that moves the pager back
        // to the same page returns here instead of looping.
        if (index < 0 || index >= imageViews.length || selectedIndex == index) {
            return;
        }

        // Set selected state
        itemViews[selectedIndex].setSelected(false);
        itemViews[index].setSelected(true);
        // Set unselected icon resource
        imageViews[selectedIndex].setImageResource(iconResTable[selectedIndex]);
        titleViews[selectedIndex].setText(titleResTable[selectedIndex]);
        // Set selected icon resource
        imageViews[index].setImageResource(iconSelectedResTable[index]);
        titleViews[index].setText(titleResTable[index]);
        // set index
        selectedIndex = index;
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(index);
        }
    }

    /**
     * The title, selected-icon and red-dot arrays are read at every index of iconResTable, so each
     * must be at least that long. Any previous items are removed first. The listener is called
     * with the initial index, so set it before this call if that first callback is needed.
     */
    public void setupItems(int[] titleResTable, int[] iconResTable, int[] iconSelectedResTable,
                           boolean[] redDots, int selectedIndex) {
        this.iconResTable = iconResTable;
        this.iconSelectedResTable = iconSelectedResTable;
        this.titleResTable = titleResTable;
        this.selectedIndex = selectedIndex;
        removeAllViews();
        imageViews = null;
        titleViews = null;
        itemViews = null;
        retDots = null;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        imageViews = new ImageView[iconResTable.length];
        titleViews = new TextView[iconResTable.length];
        itemViews = new View[iconResTable.length];
        retDots = new View[iconResTable.length];
        for (int i = 0; i < iconResTable.length; i++) {
            View view = inflater.inflate(R.layout.gs, this, false);
            view.setOnClickListener(this);
            itemViews[i] = view;
            imageViews[i] = view.findViewById(R.id.icon);
            titleViews[i] = view.findViewById(R.id.o1);
            retDots[i] = view.findViewById(R.id.pu);
            retDots[i].setVisibility(redDots[i]? View.VISIBLE : View.GONE);
            // The initially selected item starts with its selected icon and selected state; all
            // others use the normal icon.
            imageViews[i].setImageResource(selectedIndex != i? iconResTable[i] : iconSelectedResTable[i]);
            titleViews[i].setText(titleResTable[i]);
            itemViews[i].setSelected(selectedIndex == i);
            addView(view);
        }
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(selectedIndex);
        }
    }

    public void setupItems(int[] titleResTable, int[] iconResTable, int[] iconSelectedResTable,
                           boolean[] redDots) {
        // Selects the first item by default.
        this.setupItems(titleResTable, iconResTable, iconSelectedResTable, redDots, 0);
    }

}
