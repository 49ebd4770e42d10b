/*
 * Callbacks for a group that was just expanded or collapsed by a click on its row.
 */
package com.elrerel.cleaner.app.ui.expandablerecyclerview.listeners;

import com.elrerel.cleaner.app.ui.expandablerecyclerview.models.ExpandableGroup;

public interface GroupExpandCollapseListener {
    void onGroupExpanded(ExpandableGroup group);

    void onGroupCollapsed(ExpandableGroup group);
}
