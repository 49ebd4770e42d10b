package com.elrerel.cleaner.app.ui.expandablecheckrecyclerview.listeners;

public interface OnChildrenCheckStateChangedListener {
    /**
     * The check state of childCount child rows starting at the flat position firstChildFlattenedIndex changed.
     */
    void updateChildrenCheckState(int firstChildFlattenedIndex, int childCount);
}
