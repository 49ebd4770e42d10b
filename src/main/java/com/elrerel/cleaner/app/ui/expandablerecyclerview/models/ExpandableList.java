/*
 * Converts between flat positions and group/child positions for adapters that show groups with
 * their expanded children. A group takes one header row plus, while its flag in expandedGroups is
 * set, one row per child; every method walks the groups in order summing these counts, so each
 * call costs time linear in the number of groups. The group list is held, not copied, and
 * expandedGroups is sized once, so groups must not be added or removed afterwards.
 */
package com.elrerel.cleaner.app.ui.expandablerecyclerview.models;

import android.widget.ExpandableListView;

import java.util.List;

/**
 * Maps the groups and the children of the expanded groups onto one flat list of rows.
 */
public class ExpandableList {
    public final List<? extends ExpandableGroup> groups;
    /**
     * Public and written directly by the adapters; every group starts collapsed.
     */
    public final boolean[] expandedGroups;

    public ExpandableList(List<? extends ExpandableGroup> groups) {
        this.groups = groups;
        this.expandedGroups = new boolean[groups.size()];
    }

    private int numberOfVisibleItemsInGroup(int group) {
        return expandedGroups[group] ? groups.get(group).getItemCount() + 1 : 1;
    }

    public int getVisibleItemCount() {
        int count = 0;
        for (int i = 0; i < groups.size(); i++) {
            count += numberOfVisibleItemsInGroup(i);
        }
        return count;
    }

    /**
     * Example: group A expanded with 2 children and group B collapsed; flat 0 is A's header, flat
     * 2 gives adapted 2 < 3 so child 1 of A, flat 3 leaves adapted 0 after subtracting 3 so B's
     * header, and flat 4 throws. A header's childPos is -1.
     */
    public ExpandableListPosition getUnflattenedPosition(int flatListPosition) {
        int adapted = flatListPosition;
        for (int i = 0; i < groups.size(); i++) {
            int groupItemCount = numberOfVisibleItemsInGroup(i);
            if (adapted == 0) {
                return new ExpandableListPosition(ExpandableListPosition.GROUP, i, -1);
            } else if (adapted < groupItemCount) {
                return new ExpandableListPosition(ExpandableListPosition.CHILD, i, adapted - 1);
            }
            adapted -= groupItemCount;
        }
        throw new IndexOutOfBoundsException("Unknown flat list position " + flatListPosition);
    }

    public int getFlattenedGroupIndex(int groupIndex) {
        int runningTotal = 0;
        for (int i = 0; i < groupIndex; i++) {
            runningTotal += numberOfVisibleItemsInGroup(i);
        }
        return runningTotal;
    }

    /**
     * The row right below the header; it is a child row only while the group is expanded.
     */
    public int getFlattenedFirstChildIndex(int groupIndex) {
        return getFlattenedGroupIndex(groupIndex) + 1;
    }

    public int getFlattenedFirstChildIndexAt(ExpandableListPosition listPosition) {
        return getFlattenedFirstChildIndex(listPosition.groupPos);
    }

    /**
     * Takes a position packed by ExpandableListView and returns the flat row of that child.
     */
    public int getFlattenedChildIndex(long packedPosition) {
        int group = ExpandableListView.getPackedPositionGroup(packedPosition);
        int child = ExpandableListView.getPackedPositionChild(packedPosition);
        return getFlattenedFirstChildIndex(group) + child;
    }

    public int getGroupItemCount(ExpandableListPosition listPosition) {
        return groups.get(listPosition.groupPos).getItemCount();
    }

    public ExpandableGroup getExpandableGroup(ExpandableListPosition listPosition) {
        return groups.get(listPosition.groupPos);
    }
}
