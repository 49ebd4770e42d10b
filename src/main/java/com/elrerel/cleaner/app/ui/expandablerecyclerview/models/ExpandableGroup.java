/*
 * Holds a title, a list of child items and an expanded flag.
 */
package com.elrerel.cleaner.app.ui.expandablerecyclerview.models;

import java.util.List;

/**
 * A titled group of child items that can be shown expanded or collapsed.
 */
public class ExpandableGroup<T> {
    private final String title;
    private final List<T> items;
    private boolean expanded;

    public ExpandableGroup(String title, List<T> items) {
        this.title = title;
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * A null item list counts as zero children, so ExpandableList gives such a group only its
     * header row.
     */
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Only stores the flag; the adapters shown read expansion from ExpandableList.expandedGroups.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
