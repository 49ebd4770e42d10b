package com.elrerel.cleaner.app.ui.expandablecheckrecyclerview.models;

import java.util.List;

/**
 * Group whose children are checked independently of each other.
 */
public class MultiCheckExpandableGroup extends CheckedExpandableGroup {
    public MultiCheckExpandableGroup(String title, List items) {
        super(title, items);
    }
}
