/*
 * Shows junk groups as expandable headers with checkable child rows, one row per ScanItem. Check
 * state lives on the ScanItem objects: a child checkbox sets its one item, a header checkbox sets
 * every item in its group, and each change refreshes the affected rows before calling the Callback
 * so the size total can be recomputed. Expansion is mirrored onto each group item through the
 * expand/collapse listener. setCallback must be called before any checkbox is clicked, since both
 * click handlers call mCallback.
 */
package com.elrerel.cleaner.app.ui.junkclean.junkscanresult;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.app.ui.expandablecheckrecyclerview.CheckableChildRecyclerViewAdapter;
import com.elrerel.cleaner.app.ui.expandablecheckrecyclerview.models.CheckedExpandableGroup;
import com.elrerel.cleaner.app.ui.expandablerecyclerview.listeners.GroupExpandCollapseListener;
import com.elrerel.cleaner.app.ui.expandablerecyclerview.models.ExpandableGroup;
import com.elrerel.cleaner.app.ui.junkclean.holder.JunkScanResultChildViewHolder;
import com.elrerel.cleaner.app.ui.junkclean.holder.JunkScanResultGroupViewHolder;
import com.elrerel.cleaner.app.ui.junkclean.item.MultiCheckJunkScanResultItem;
import com.elrerel.cleaner.scan.model.ScanItem;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.SizeFormatter;

import java.util.List;

import org.litepal.LitePalApplication;

public class JunkScanResultAdapter extends CheckableChildRecyclerViewAdapter<JunkScanResultGroupViewHolder, JunkScanResultChildViewHolder> {
    private static final String TAG = JunkScanResultAdapter.class.getSimpleName();
    private Callback mCallback;

    /**
     * Called after each checkbox click, once the ScanItem check state has already been changed.
     */
    public interface Callback {
        void onSelectItemChanged();
    }

    public JunkScanResultAdapter(final List<MultiCheckJunkScanResultItem> multiCheckJunkScanResultItems) {
        super(multiCheckJunkScanResultItems);
        // Records expansion on the item itself; the header click handler reads it to decide
        // whether child rows are on screen and need refreshing.
        setOnGroupExpandCollapseListener(new GroupExpandCollapseListener() {
            @Override
            public void onGroupExpanded(ExpandableGroup group) {
                MultiCheckJunkScanResultItem item =(MultiCheckJunkScanResultItem) group;
                item.setExpanded(true);
            }

            @Override
            public void onGroupCollapsed(ExpandableGroup group) {
                MultiCheckJunkScanResultItem item =(MultiCheckJunkScanResultItem) group;
                item.setExpanded(false);
            }
        });
    }

    @Override
    public void updateChildrenCheckState(int firstChildFlattenedIndex, int childCount) {
        // Children keep their own check state; nothing is reset here.
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    @Override
    public JunkScanResultChildViewHolder onCreateCheckChildViewHolder(ViewGroup parent, int childViewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View root = inflater.inflate(R.layout.dt, parent, false);
        return new JunkScanResultChildViewHolder(root);
    }

    @Override
    public void onBindCheckChildViewHolder(JunkScanResultChildViewHolder holder, int flatPosition, CheckedExpandableGroup group, int childIndex) {
        // The cast assumes every group was built from a list of ScanItem, as the presenter builds
        // them.
        final ScanItem scanItem = (ScanItem) group.getItems().get(childIndex);
        scanItem.loadIcon(holder.mJunkIcon);
        holder.mJunkName.setText(scanItem.getName());
        holder.mJunkSize.setText(SizeFormatter.formatSizeWithUnit(LitePalApplication.getContext(), scanItem.getSize()));
        holder.mCheckBox.setChecked(scanItem.isChecked());
        // The listener is replaced on each bind, so a recycled holder acts only on the item it was
        // last bound to, using the flatPosition and childIndex of that bind.
        holder.mCheckBox.setOnClickListener(v -> {
            Log.d(TAG, StringDecryptor.decrypt("") + flatPosition + StringDecryptor.decrypt("") + childIndex);
            // The CheckBox has already toggled when the listener runs, so its new state is copied
            // to the item. The header sits childIndex + 1 rows above, e.g. child 2 at flat
            // position 7 gives 7 - 2 - 1 = 4.
            scanItem.setChecked(holder.mCheckBox.isChecked());
            // refresh the group header of this child
            notifyItemChanged(flatPosition - childIndex - 1, new Object());
            mCallback.onSelectItemChanged();
        });
    }

    @Override
    public JunkScanResultGroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View root = inflater.inflate(R.layout.du, parent, false);
        return new JunkScanResultGroupViewHolder(root);
    }

    @Override
    public void onBindGroupViewHolder(JunkScanResultGroupViewHolder holder, int flatPosition, ExpandableGroup group) {
        final MultiCheckJunkScanResultItem item = (MultiCheckJunkScanResultItem) group;
        holder.mJunkTypeName.setText(item.getTitle());
        // The format string is filled with the group's item count as its one argument.
        String childCountTips = holder.itemView.getContext().getResources().getString(R.string.kt);

        holder.mJunkItemCount.setText(String.format(childCountTips, item.getItemCount()));
        holder.mTotalSize.setText(SizeFormatter.formatSizeWithUnit(holder.itemView.getContext(), item.getTotalSize()));
        // Shows checked only when every child is checked; a partly ticked group shows unchecked,
        // and clicking it then ticks all children.
        holder.mCheckBox.setChecked(item.isAllChildrenChecked());
        holder.mCheckBox.setOnClickListener(v -> {
            for (ScanItem scanItem : item.scanItems) {
                scanItem.setChecked(holder.mCheckBox.isChecked());
            }
            // Child rows are on screen only while expanded and directly follow the header, e.g. a
            // header at 4 with three items refreshes rows 5, 6 and 7.
            if (item.isExpanded()) {
                notifyItemRangeChanged(flatPosition + 1, item.getItemCount(), new Object());
            }
            mCallback.onSelectItemChanged();
        });
    }
}
