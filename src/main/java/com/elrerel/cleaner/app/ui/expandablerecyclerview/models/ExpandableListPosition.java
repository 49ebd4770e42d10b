package com.elrerel.cleaner.app.ui.expandablerecyclerview.models;

/**
 * A row of the flat list, as its group and (for a child row) its index inside the group.
 */
public class ExpandableListPosition {
    public static final int CHILD = 1;
    public static final int GROUP = 2;

    public final int groupPos;
    public final int childPos;
    public final int type;

    public ExpandableListPosition(int type, int groupPos, int childPos) {
        this.type = type;
        this.groupPos = groupPos;
        this.childPos = childPos;
    }
}
