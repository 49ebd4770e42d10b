/*
 * Drives a RecyclerView over groups of checkable children through ExpandableList, which turns flat
 * adapter positions into group and child positions and back. Row types come straight from
 * ExpandableListPosition: group rows get holders from onCreateGroupViewHolder with a click handler
 * that expands or collapses them, and every other row gets a child holder. Binding sets each
 * child's Checkable from CheckedListAdapterHelper before the subclass binds the rest. The helper
 * reports check changes back through updateChildrenCheckState, which rebinds the affected range.
 */
package com.elrerel.cleaner.app.ui.expandablecheckrecyclerview;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerel.cleaner.app.ui.expandablecheckrecyclerview.listeners.OnChildrenCheckStateChangedListener;
import com.elrerel.cleaner.app.ui.expandablecheckrecyclerview.models.CheckedExpandableGroup;
import com.elrerel.cleaner.app.ui.expandablecheckrecyclerview.viewholders.CheckableChildViewHolder;
import com.elrerel.cleaner.app.ui.expandablerecyclerview.listeners.GroupExpandCollapseListener;
import com.elrerel.cleaner.app.ui.expandablerecyclerview.models.ExpandableGroup;
import com.elrerel.cleaner.app.ui.expandablerecyclerview.models.ExpandableList;
import com.elrerel.cleaner.app.ui.expandablerecyclerview.models.ExpandableListPosition;
import com.elrerel.cleaner.app.ui.expandablerecyclerview.viewholders.GroupViewHolder;

import java.util.List;

/**
 * RecyclerView adapter over expandable groups of checkable children: group rows and the child rows of the
 * expanded groups form one flat list; a click on a group row expands or collapses it.
 */
public abstract class CheckableChildRecyclerViewAdapter<GVH extends GroupViewHolder, CCVH extends CheckableChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnChildrenCheckStateChangedListener {

    /**
     * Shared with checkHelper; its expandedGroups decides which rows exist, so it must only change
     * together with matching notify calls, as in toggleGroup.
     */
    protected final ExpandableList expandableList;
    /**
     * Gets this adapter as its listener, so it can ask for rows to be rebound after checks change.
     */
    private final CheckedListAdapterHelper checkHelper;
    private GroupExpandCollapseListener expandCollapseListener;

    public CheckableChildRecyclerViewAdapter(List<? extends CheckedExpandableGroup> groups) {
        this.expandableList = new ExpandableList(groups);
        this.checkHelper = new CheckedListAdapterHelper(expandableList, this);
    }

    public void setOnGroupExpandCollapseListener(GroupExpandCollapseListener listener) {
        this.expandCollapseListener = listener;
    }

    @Override
    public int getItemCount() {
        // A collapsed group counts one row, an expanded one its header plus its children.
        return expandableList.getVisibleItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // GROUP (2) or CHILD (1), the same value tested in onCreateViewHolder.
        return expandableList.getUnflattenedPosition(position).type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ExpandableListPosition.GROUP) {
            final GVH holder = onCreateGroupViewHolder(parent, viewType);
            // The position is read at click time, not at creation, because holders are recycled
            // and rows shift when groups above expand or collapse; NO_POSITION means the holder is
            // being removed or layout is pending.
            holder.itemView.setOnClickListener(v -> {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    toggleGroup(position);
                }
            });
            return holder;
        }
        return onCreateCheckChildViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ExpandableListPosition listPosition = expandableList.getUnflattenedPosition(position);
        ExpandableGroup group = expandableList.getExpandableGroup(listPosition);
        if (listPosition.type == ExpandableListPosition.GROUP) {
            onBindGroupViewHolder((GVH) holder, position, group);
        } else {
            CCVH childHolder = (CCVH) holder;
            // Set before the subclass binds, so a recycled holder never keeps the check state of
            // the row it showed before.
            childHolder.getCheckable().setChecked(checkHelper.isCheckedItem(listPosition));
            onBindCheckChildViewHolder(childHolder, position, (CheckedExpandableGroup) group, listPosition.childPos);
        }
    }

    /**
     * Expands the group at the flat position when collapsed, collapses it otherwise.
     */
    private void toggleGroup(int flatPosition) {
        ExpandableListPosition listPosition = expandableList.getUnflattenedPosition(flatPosition);
        ExpandableGroup group = expandableList.getExpandableGroup(listPosition);
        // Children are counted even while collapsed, because exactly that many rows are added or
        // removed.
        int childCount = group.getItemCount();
        // Flipping the flag changes the row count at once, so the notify calls below must match
        // it. Example: group 0 collapsed at flat 0, group 1 at flat 1 with 2 children; clicking
        // flat 1 expands it and inserts rows 2 and 3, giving 4 rows.
        boolean expand = !expandableList.expandedGroups[listPosition.groupPos];
        expandableList.expandedGroups[listPosition.groupPos] = expand;
        if (expand) {
            notifyItemRangeInserted(flatPosition + 1, childCount);
        } else {
            notifyItemRangeRemoved(flatPosition + 1, childCount);
        }
        // the rows from here down moved: rebind them so they know their new flat positions
        notifyItemRangeChanged(flatPosition, getItemCount() - flatPosition);
        // The listener is told after the list has already changed.
        if (expandCollapseListener != null) {
            if (expand) {
                expandCollapseListener.onGroupExpanded(group);
            } else {
                expandCollapseListener.onGroupCollapsed(group);
            }
        }
    }

    @Override
    public void updateChildrenCheckState(int firstChildFlattenedIndex, int childCount) {
        // Called by checkHelper; rebinding the range makes onBindViewHolder apply the new check
        // states.
        notifyItemRangeChanged(firstChildFlattenedIndex, childCount);
    }

    public abstract CCVH onCreateCheckChildViewHolder(ViewGroup parent, int viewType);

    /**
     * flatPosition is the adapter position, childIndex the position inside the group.
     */
    public abstract void onBindCheckChildViewHolder(CCVH holder, int flatPosition, CheckedExpandableGroup group, int childIndex);

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindGroupViewHolder(GVH holder, int flatPosition, ExpandableGroup group);
}
