/*
 * Keeps the check state of child rows inside the CheckedExpandableGroup objects of a shared
 * ExpandableList. It maps between group and child positions and flattened row indices. The two
 * setters update a group and then pass the listener a range of flattened rows: the index of that
 * group's first child and the group's child count. getCheckedPositions goes through every group
 * and collects the flattened index of each checked child.
 */
package com.elrerel.cleaner.app.ui.expandablecheckrecyclerview;

import android.widget.ExpandableListView;

import com.elrerel.cleaner.app.ui.expandablecheckrecyclerview.listeners.OnChildrenCheckStateChangedListener;
import com.elrerel.cleaner.app.ui.expandablecheckrecyclerview.models.CheckedExpandableGroup;
import com.elrerel.cleaner.app.ui.expandablerecyclerview.models.ExpandableList;
import com.elrerel.cleaner.app.ui.expandablerecyclerview.models.ExpandableListPosition;

import java.util.ArrayList;
import java.util.List;

public class CheckedListAdapterHelper {
    private OnChildrenCheckStateChangedListener listener;
    private ExpandableList expandableList;

    public CheckedListAdapterHelper(ExpandableList expandableList, OnChildrenCheckStateChangedListener listener) {
        this.expandableList = expandableList;
        this.listener = listener;
        this.getCheckedPositions();
    }

    public void setChildChecked(boolean checked, int groupPosition, int childPosition) {
        // The cast throws if this group is not a CheckedExpandableGroup, while getCheckedPositions
        // skips such groups with instanceof.
        CheckedExpandableGroup group = (CheckedExpandableGroup)this.expandableList.groups.get(groupPosition);
        group.setChecked(childPosition, checked);
        // Child rows are only refreshed while their group is expanded.
        if (this.listener != null && this.expandableList.expandedGroups[groupPosition]) {
            // The whole group's child range is refreshed, not only the changed child.
            this.listener.updateChildrenCheckState(this.expandableList.getFlattenedFirstChildIndex(groupPosition), group.getItemCount());
        }

    }

    public void resetAllChecks() {
        // Clears checks without calling the listener, so the caller must refresh the rows itself;
        // any group that is not checkable makes the cast throw.
        for(int i = 0; i < this.expandableList.groups.size(); ++i) {
            ((CheckedExpandableGroup)this.expandableList.groups.get(i)).clearChecks();
        }

    }

    public List<Integer> getCheckedPositions() {
        List<Integer> checkedPositions = new ArrayList();

        for(int i = 0; i < this.expandableList.groups.size(); ++i) {
            if (this.expandableList.groups.get(i) instanceof CheckedExpandableGroup) {
                CheckedExpandableGroup group = (CheckedExpandableGroup)this.expandableList.groups.get(i);

                for(int j = 0; j < group.getItemCount(); ++j) {
                    if (group.isChecked(j)) {
                        // The group and child pair is packed into one long, then ExpandableList
                        // turns it into the row index used by the adapter.
                        long packedPos = ExpandableListView.getPackedPositionForChild(i, j);
                        checkedPositions.add(this.expandableList.getFlattenedChildIndex(packedPos));
                    }
                }
            }
        }

        // Indices come out in group order, then child order; the list is empty when nothing is
        // checked.
        return checkedPositions;
    }

    public boolean isCheckedItem(ExpandableListPosition itemPos) {
        return ((CheckedExpandableGroup)this.expandableList.groups.get(itemPos.groupPos)).isChecked(itemPos.childPos);
    }

    public void setCheckedItem(boolean checked, ExpandableListPosition itemPos) {
        ((CheckedExpandableGroup)this.expandableList.groups.get(itemPos.groupPos)).setChecked(itemPos.childPos, checked);
        // Unlike setChildChecked, this notifies the listener even when the group is collapsed.
        if (this.listener != null) {
            this.listener.updateChildrenCheckState(this.expandableList.getFlattenedFirstChildIndexAt(itemPos), this.expandableList.getGroupItemCount(itemPos));
        }

    }
}
