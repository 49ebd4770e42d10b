/*
 * Keeps one checked flag per child, in an array sized from the item count when the group is built.
 */
package com.elrerel.cleaner.app.ui.expandablecheckrecyclerview.models;

import com.elrerel.cleaner.app.ui.expandablerecyclerview.models.ExpandableGroup;

import java.util.Arrays;
import java.util.List;

/**
 * Expandable group that remembers which of its children are checked.
 */
public abstract class CheckedExpandableGroup extends ExpandableGroup {
    /**
     * Indexed by child position; an index at or past the item count at construction throws.
     */
    private final boolean[] selectedChildren;

    public CheckedExpandableGroup(String title, List items) {
        super(title, items);
        selectedChildren = new boolean[getItemCount()];
    }

    public void setChecked(int childIndex, boolean checked) {
        selectedChildren[childIndex] = checked;
    }

    public boolean isChecked(int childIndex) {
        return selectedChildren[childIndex];
    }

    /**
     * Unchecks every child; the array length stays the same.
     */
    public void clearChecks() {
        Arrays.fill(selectedChildren, false);
    }
}
