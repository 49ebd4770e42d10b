/*
 * Tests the expandable junk-result list in two layers. The first is the ExpandableList model's
 * mapping between flat row positions and group or child positions. The second is
 * JunkScanResultAdapter inside a real RecyclerView, where a group's checkbox cascades to its
 * children and a click on the group row expands or collapses it. Both build their groups of
 * JunkFileGroup items with the group helper.
 */
package com.elrerel.cleaner.app.ui.expandablecheckrecyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerel.cleaner.app.ui.expandablerecyclerview.models.ExpandableList;
import com.elrerel.cleaner.app.ui.expandablerecyclerview.models.ExpandableListPosition;
import com.elrerel.cleaner.app.ui.junkclean.item.MultiCheckJunkScanResultItem;
import com.elrerel.cleaner.app.ui.junkclean.junkscanresult.JunkScanResultAdapter;
import com.elrerel.cleaner.junk.scan.JunkFileGroup;
import com.elrerel.cleaner.scan.model.ScanItem;
import com.elrerel.cleaner.smart.tool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JunkResultListTest {

    /**
     * Children are titled by the group title plus their index, for example "a0" and "a1", and all
     * share the same icon.
     */
    private static MultiCheckJunkScanResultItem group(Activity activity, String title, int children) {
        List<ScanItem> items = new ArrayList<>();
        for (int i = 0; i < children; i++) {
            items.add(new JunkFileGroup(activity, title + i, R.mipmap.y));
        }
        return new MultiCheckJunkScanResultItem(title, items);
    }

    @Test
    public void flatPositionsFollowExpandedGroups() {
        // The activity is only created, not set up, because the model needs just a Context for its
        // items.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        ExpandableList list = new ExpandableList(Arrays.asList(group(activity, "a", 2), group(activity, "b", 3)));
        // While collapsed, each group contributes only its header row, giving 2 rows here.
        assertEquals(2, list.getVisibleItemCount());
        // Expanding group a adds its two children, so flat 0 is a, flat 1 and 2 are a0 and a1, and
        // flat 3 is b.
        list.expandedGroups[0] = true;
        assertEquals(4, list.getVisibleItemCount());
        ExpandableListPosition child = list.getUnflattenedPosition(2);
        assertEquals(ExpandableListPosition.CHILD, child.type);
        assertEquals(0, child.groupPos);
        assertEquals(1, child.childPos);
        ExpandableListPosition second = list.getUnflattenedPosition(3);
        assertEquals(ExpandableListPosition.GROUP, second.type);
        assertEquals(1, second.groupPos);
        // Group b's header sits at flat 3, so its first child index is 4 even though b is
        // collapsed.
        assertEquals(4, list.getFlattenedFirstChildIndex(1));
        // The packed position for group 0, child 1 maps back to flat 2, matching the unflattening
        // above.
        assertEquals(2, list.getFlattenedChildIndex(ExpandableListView.getPackedPositionForChild(0, 1)));
    }

    @Test
    public void groupRowTogglesAndItsCheckBoxChecksAllChildren() {
        // Here the activity is fully set up, because the list must be attached and laid out to
        // have row views.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MultiCheckJunkScanResultItem first = group(activity, "a", 2);
        MultiCheckJunkScanResultItem second = group(activity, "b", 1);
        JunkScanResultAdapter adapter = new JunkScanResultAdapter(Arrays.asList(first, second));
        // A one-element array lets the lambda count callback calls.
        int[] changes = {0};
        adapter.setCallback(() -> changes[0]++);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        View firstRow = list.getLayoutManager().findViewByPosition(0);
        CheckBox groupBox = firstRow.findViewById(R.id.ez);
        // Items start checked, so the group's checkbox starts checked.
        assertTrue(groupBox.isChecked());

        // unchecking the group unchecks every child, checking a single child back leaves the group unchecked
        groupBox.performClick();
        assertFalse(first.scanItems.get(0).isChecked() || first.scanItems.get(1).isChecked());
        assertTrue(second.scanItems.get(0).isChecked());
        // One click on the group checkbox gives exactly one change callback, not one per child.
        assertEquals(1, changes[0]);
        first.scanItems.get(0).setChecked(true);
        assertFalse(first.isAllChildrenChecked());

        // a click on the group row expands it below the row, a second click collapses it
        firstRow.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isExpanded());
        // Expanded rows are a, a0, a1, b, so the count is 4 and position 1 is a child row.
        assertEquals(4, adapter.getItemCount());
        assertEquals(ExpandableListPosition.CHILD, adapter.getItemViewType(1));
        // The row at position 0 is looked up again, because the layout after expanding may have
        // bound it to a different view.
        list.getLayoutManager().findViewByPosition(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.isExpanded());
        assertEquals(2, adapter.getItemCount());
    }
}
