/*
 * Shows photo groups in a RecyclerView, one row per CacheGroup titled by its folder name, with up
 * to eight thumbnails per row, and tracks which photos are selected in each group. updateData
 * fills groups and gives each group index an empty set in selectedPositions. bindGroup,
 * updateHeader and the click handlers later read that set by adapter position, so updateData must
 * run before rows bind or selection calls are made. In select mode, tapping a thumbnail or the
 * header box changes the group's set, redraws marks and the header count, and reports the total to
 * the listener. Outside select mode, taps and long presses go to the listener instead; in a group
 * of more than eight, the eighth slot asks for a preview of the whole group.
 */
package com.elrerel.cleaner.app.ui.privatePhoto.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.cache.CacheGroup;
import com.elrerel.cleaner.cache.CacheItem;
import com.elrerel.cleaner.cache.util.FileUtils;
import com.elrerel.cleaner.smart.tool.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/*
 * 按照图集分类的适配器
 */
class GroupPhotoAdapter extends RecyclerView.Adapter {

    private Activity activity;
    /**
     * Compared with a decrypted constant to decide whether lock icons exist in the holder and are
     * shown.
     */
    private String category;
    /**
     * Switches rows between showing check marks and forwarding taps; only setSelectMode changes
     * it, and it then rebinds every row.
     */
    private boolean selectMode;
    private List<CacheGroup> groups;
    private GroupSelectionListener listener;

    // <位置, 位置集合>
    private SparseArray<Set<Integer>> selectedPositions;

    /**
     * Starts with no groups and no selection sets, so nothing is shown until updateData is called.
     */
    public GroupPhotoAdapter(Activity activity, String category, GroupSelectionListener listener) {
        this.activity = activity;
        this.category = category;
        this.listener = listener;
        this.groups = new ArrayList<>();
        this.selectedPositions = new SparseArray<>();
    }

    @NonNull
    @Override
    public GroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout attributes on the XML root are not applied to
        // the row.
        return new GroupViewHolder(View.inflate(activity, R.layout.ga, null));
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof GroupViewHolder) {
            final GroupViewHolder holder = (GroupViewHolder) viewHolder;
            CacheGroup group = groups.get(position);
            // 文件夹名称
            String fileName = FileUtils.getFileName(group.dirPath);
            holder.titleView.setText(fileName);

            // 重置控件状态
            for (int i = 0; i < 8; i++) {
                // Holders are recycled and keep the previous group's state, so all eight slots are
                // hidden and cleared first; bindGroup then reveals only the slots this group
                // fills.
                holder.photoViews[i].setVisibility(View.INVISIBLE);
                holder.photoViews[i].setImageDrawable(null);
                holder.selectMasks[i].setVisibility(View.GONE);
                holder.checkMarks[i].setVisibility(View.GONE);
                // lockIcons is only created when the holder was built for the matching category,
                // so the same check guards every access to it.
                if (TextUtils.equals(category, StringDecryptor.decrypt(""))) {
                    holder.lockIcons[i].setVisibility(View.GONE);
                }
            }
            holder.moreText.setVisibility(View.GONE);

            // 设置点击事件
            bindHeaderClick(holder, group.items.size());
            // 绑定图片数据
            bindGroup(holder, group);
        }
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    /**
     * Shows the select-all box and the selected/total text only in select mode. The box switches
     * to the full-selection image once the set size reaches count. For example, 3 of 5 selected
     * gives the partial image and the text 3, a decrypted separator, then 5.
     */
    private void updateHeader(GroupViewHolder holder, int count) {
        // 如果不是选择模式，头部不显示
        if (!selectMode) {
            holder.selectAllBox.setVisibility(View.INVISIBLE);
            holder.countView.setVisibility(View.INVISIBLE);
            return;
        }

        holder.selectAllBox.setVisibility(View.VISIBLE);
        holder.countView.setVisibility(View.VISIBLE);
        // Relies on updateData having created a set for this adapter position.
        int position = holder.getAdapterPosition();
        int selectCount = selectedPositions.get(position).size();

        if (selectCount < count) {
            // 不是全选
            holder.selectAllBox.setImageResource(R.drawable.m0);
        } else {
            // 全选
            holder.selectAllBox.setImageResource(R.drawable.mh);
        }
        holder.countView.setText(String.valueOf(selectCount) + StringDecryptor.decrypt("") + String.valueOf(count));
    }

    /**
     * Refreshes the header, then attaches a toggle to the select-all box. If every photo is
     * selected it clears the set; otherwise it adds every index from 0 to size-1. It then redraws
     * the masks and header and reports the new total to the listener.
     */
    private void bindHeaderClick(final GroupViewHolder holder, final int count) {
        // 处理头部全选/全不选
        updateHeader(holder, count);
        holder.selectAllBox.setClickable(true);
        holder.selectAllBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Size and set are read at click time through getAdapterPosition, so the handler
                // follows the row if it has moved since binding.
                int size = groups.get(holder.getAdapterPosition()).items.size();
                // 获取当前选中的位置
                Set<Integer> selected = selectedPositions.get(holder.getAdapterPosition());

                if (selected.size() == size) {
                    // 全选状态 -> 取消全选
                    selected.clear();
                    // Slots 0-6 are always updated. Slot 7 is updated only when the group has
                    // exactly eight photos, because with more than eight it is the overflow tile.
                    for (int i = 0; i < 7; i++) {
                        holder.selectMasks[i].setVisibility(View.GONE);
                        holder.checkMarks[i].setImageResource(R.drawable.m1);
                    }
                    if (size == 8) {
                        holder.selectMasks[7].setVisibility(View.GONE);
                        holder.checkMarks[7].setImageResource(R.drawable.m1);
                    }
                } else {
                    // 非全选状态 -> 全选
                    for (int i = 0; i < size; i++) {
                        selected.add(i);
                    }
                    for (int i = 0; i < 7; i++) {
                        holder.selectMasks[i].setVisibility(View.VISIBLE);
                        holder.checkMarks[i].setImageResource(R.drawable.mi);
                    }
                    if (size == 8) {
                        holder.selectMasks[7].setVisibility(View.VISIBLE);
                        holder.checkMarks[7].setImageResource(R.drawable.mi);
                    }
                }
                updateHeader(holder, size);

                if (listener != null) {
                    listener.onSelectionChanged(getSelectedCount());
                }
            }
        });
    }

    /**
     * Wires one thumbnail slot. In a group of more than eight, slot 7 asks the listener for a
     * group preview. Every other slot toggles its index in select mode or reports a photo click
     * otherwise. Outside select mode it also gets a long-press handler.
     */
    private void bindItemClick(final GroupViewHolder holder, final int position, final int size) {
        // 先绑定点击事件
        if (size > 8 && position == 7) {
            // 点击查看全部图片
            holder.photoViews[position].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Passes a new list built from the group's set, so the receiver does not
                        // hold the adapter's own set.
                        listener.onGroupPreview(holder.getAdapterPosition(), new ArrayList<>(selectedPositions.get(holder.getAdapterPosition())));
                    }
                }
            });
        } else {
            holder.photoViews[position].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CacheGroup group = groups.get(holder.getAdapterPosition());
                    if (selectMode) {
                        Set<Integer> selected = selectedPositions.get(holder.getAdapterPosition());
                        if (selected == null) {
                            selected = new HashSet<>();
                            selectedPositions.put(holder.getAdapterPosition(), selected);
                        }
                        // position is the slot index captured at bind time; it equals the photo's
                        // index in the group because slots map to items 0-7.
                        if (selected.contains(position)) {
                            selected.remove(position);
                            holder.checkMarks[position].setImageResource(R.drawable.m1);
                            holder.selectMasks[position].setVisibility(View.GONE);
                            // 由于已经取消选择，所以属于取消全选
                            bindHeaderClick(holder, size);
                        } else {
                            selected.add(position);
                            holder.checkMarks[position].setImageResource(R.drawable.mi);
                            holder.selectMasks[position].setVisibility(View.VISIBLE);
                            // 需要判断是否为全选，修改全选按钮状态
                            bindHeaderClick(holder, size);
                        }

                        if (listener != null) {
                            listener.onSelectionChanged(getSelectedCount());
                        }
                    } else {
                        if (listener != null) {
                            listener.onPhotoClick(holder.getAdapterPosition(), position);
                        }
                    }
                }
            });

            // Returning true consumes the long press, so no click is delivered after it.
            if (!selectMode) {
                holder.photoViews[position].setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (listener != null) {
                            listener.onLongPress();
                        }
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Loads thumbnails and selection marks. A group of up to eight photos fills one slot per
     * photo. A larger group shows photos 0-6 with selection state and photo 7 under an overflow
     * label, built from a decrypted prefix plus size-7. For example, 12 photos give a count of 5.
     */
    private void bindGroup(final GroupViewHolder holder, CacheGroup group) {
        int size = group.items.size();

        if (size <= 8) {
            for (int i = 0; i < size; i++) {
                holder.photoViews[i].setVisibility(View.VISIBLE);
                // Small groups load from a File with high priority and center crop; large groups
                // load the path string with all disk caching.
                Glide.with(activity)
                        .load(new File(group.items.get(i).path))
                        .priority(Priority.HIGH)
                        .centerCrop()
                        .into(holder.photoViews[i]);
                if (TextUtils.equals(category, StringDecryptor.decrypt(""))) {
                    holder.lockIcons[i].setVisibility(View.VISIBLE);
                }

                if (selectMode) {
                    holder.checkMarks[i].setVisibility(View.VISIBLE);
                    // Marks are drawn from the group's set, so selections survive rebinding when
                    // rows scroll back into view.
                    if (selectedPositions.get(holder.getAdapterPosition()).contains(i)) {
                        holder.checkMarks[i].setImageResource(R.drawable.mi);
                        holder.selectMasks[i].setVisibility(View.VISIBLE);
                    } else {
                        holder.checkMarks[i].setImageResource(R.drawable.m1);
                        holder.selectMasks[i].setVisibility(View.GONE);
                    }
                }
                bindItemClick(holder, i, size);
            }
        } else {
            for (int i = 0; i < 8; i++) {
                holder.photoViews[i].setVisibility(View.VISIBLE);
                Glide.with(activity)
                        .load(group.items.get(i).path)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.photoViews[i]);
                if (TextUtils.equals(category, StringDecryptor.decrypt(""))) {
                    holder.lockIcons[i].setVisibility(View.VISIBLE);
                }

                // Slot 7 never gets a check mark here. The else branch runs for slot 7 and also
                // for every slot when select mode is off, setting the same overflow text each
                // time.
                if (i < 7 && selectMode) {
                    holder.checkMarks[i].setVisibility(View.VISIBLE);
                    if (selectedPositions.get(holder.getAdapterPosition()).contains(i)) {
                        holder.checkMarks[i].setImageResource(R.drawable.mi);
                        holder.selectMasks[i].setVisibility(View.VISIBLE);
                    } else {
                        holder.checkMarks[i].setImageResource(R.drawable.m1);
                        holder.selectMasks[i].setVisibility(View.GONE);
                    }
                } else {
                    holder.moreText.setVisibility(View.VISIBLE);
                    holder.moreText.setText(StringDecryptor.decrypt("") + String.valueOf(group.items.size() - 7));
                }

                bindItemClick(holder, i, size);
            }
        }

        // moreView is hidden for four or fewer photos and shown for five or more.
        if (size <= 4) {
            holder.moreView.setVisibility(View.GONE);
        } else {
            holder.moreView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Leaving select mode empties every group's set but keeps the sets, so later lookups by index
     * still find one; the listener is not told the new count.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        if (!selectMode) {
            for (int i = 0; i < selectedPositions.size(); i++) {
                Set<Integer> positions = selectedPositions.get(i);
                positions.clear();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the set of each group index below groups.size() and rebinds; unlike the single-photo
     * adapter, it does not notify the listener.
     */
    public void clearSelection() {
        for (int i = 0; i < groups.size(); i++) {
            Set<Integer> positions = selectedPositions.get(i);
            positions.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces each group's set with every item index, including items past the eighth, then
     * rebinds; the listener is not notified.
     */
    public void selectAll() {
        for (int i = 0; i < groups.size(); i++) {
            CacheGroup group = groups.get(i);
            Set<Integer> positions = selectedPositions.get(i);
            positions.clear();
            for (int j = 0; j < group.items.size(); j++) {
                positions.add(j);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 获取总的选择总数
     */
    public final int getSelectedCount() {
        // Treats keys as the contiguous group indices that updateData creates and sums their set
        // sizes; a missing set counts as zero.
        int selectCount = 0;
        for (int i = 0; i < selectedPositions.size(); i++) {
            Set<Integer> positions = selectedPositions.get(i);
            if (positions != null) {
                selectCount += positions.size();
            }
        }
        return selectCount;
    }

    /**
     * 获取选择的所有图片
     */
    public List<CacheItem> getSelectedPhotos() {
        // Maps each stored index back to its CacheItem, group by group; within a group, order
        // follows HashSet iteration rather than photo order.
        List<CacheItem> selectPhotos = new ArrayList<>();
        for (int i = 0; i < selectedPositions.size(); i++) {
            Set<Integer> set = selectedPositions.get(i);
            for (int j : set) {
                selectPhotos.add(groups.get(i).items.get(j));
            }
        }
        return selectPhotos;
    }

    /**
     * Copies the new groups into the existing list and rebuilds selection as one empty set per
     * group. It tells the listener whether any data remains; a null list is treated as empty.
     */
    public final void updateData(List<CacheGroup> newGroups) {
        groups.clear();

        // Sets are keyed by group and photo index, so old selections would point at the wrong
        // photos after the data changes.
        selectedPositions.clear();

        if (newGroups != null) {
            groups.addAll(newGroups);
            if (listener != null) {
                if (groups.isEmpty()) {
                    listener.onEmptyStateChanged(false);
                } else {
                    listener.onEmptyStateChanged(true);
                }
            }

            // 为新数据初始化 selectedPositions
            for (int i = 0; i < newGroups.size(); i++) {
                selectedPositions.put(i, new HashSet<Integer>());
            }
        } else {
            if (listener != null) {
                listener.onEmptyStateChanged(false);
            }
        }

        notifyDataSetChanged();
    }


    /**
     * @param photos 从上级组件获得移除数据
     */
    public final void removePhotos(List<CacheItem> photos) {
        // Removes the given items from every group by equals and clears every group's selection,
        // since indices shift once items go. Groups left empty are then dropped, and the listener
        // learns whether any group remains.
        List<CacheGroup> emptyGroups = new ArrayList<>();

        // Step 1: 从各个组中移除照片
        for (int i = 0; i < groups.size(); i++) {
            groups.get(i).items.removeAll(photos);
            selectedPositions.get(i).clear();

            // Step 2: 检查当前组是否为空，为空则标记删除
            if (groups.get(i).items.isEmpty()) {
                // Empty groups are collected and removed after the loop, because removing inside
                // it would skip the next group.
                emptyGroups.add(groups.get(i));
            }
        }

        // Step 3: 从子组列表中移除所有空组
        groups.removeAll(emptyGroups);

        if (groups.isEmpty()) {
            if (listener != null) {
                listener.onEmptyStateChanged(false);
            }
        } else {
            if (listener != null) {
                listener.onEmptyStateChanged(true);
            }
        }

        // Step 4: 通知适配器更新视图
        notifyDataSetChanged();
    }

    /**
     * Replaces one group's selection with the given child indices, the same form that
     * onGroupPreview hands out, then rebinds every row.
     */
    public final void setSelectedPositions(int parentIndex, List<Integer> selectedChildrenPositions) {
        // 设置指定子列表的选中状态
        selectedPositions.get(parentIndex).clear();
        selectedPositions.get(parentIndex).addAll(selectedChildrenPositions);
        notifyDataSetChanged();
    }

    /**
     * Holds the header views and four parallel eight-slot arrays; index i of photoViews,
     * checkMarks, selectMasks and lockIcons belongs to the same thumbnail.
     */
    class GroupViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView countView;
        AppCompatImageView selectAllBox;
        ImageView[] photoViews;
        AppCompatImageView[] checkMarks;
        View[] selectMasks;
        AppCompatImageView[] lockIcons;
        TextView moreText;
        View moreView;

        GroupViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.r0);
            countView = itemView.findViewById(R.id.qy);
            selectAllBox = itemView.findViewById(R.id.qz);

            photoViews = new ImageView[8];
            photoViews[0] = itemView.findViewById(R.id.r2);
            photoViews[1] = itemView.findViewById(R.id.r3);
            photoViews[2] = itemView.findViewById(R.id.r4);
            photoViews[3] = itemView.findViewById(R.id.r5);
            photoViews[4] = itemView.findViewById(R.id.ri);
            photoViews[5] = itemView.findViewById(R.id.rj);
            photoViews[6] = itemView.findViewById(R.id.rk);
            photoViews[7] = itemView.findViewById(R.id.rl);

            checkMarks = new AppCompatImageView[8];
            checkMarks[0] = itemView.findViewById(R.id.r6);
            checkMarks[1] = itemView.findViewById(R.id.r7);
            checkMarks[2] = itemView.findViewById(R.id.r8);
            checkMarks[3] = itemView.findViewById(R.id.r9);
            checkMarks[4] = itemView.findViewById(R.id.rn);
            checkMarks[5] = itemView.findViewById(R.id.ro);
            checkMarks[6] = itemView.findViewById(R.id.rp);
            checkMarks[7] = itemView.findViewById(R.id.rq);

            selectMasks = new View[8];
            selectMasks[0] = itemView.findViewById(R.id.r_);
            selectMasks[1] = itemView.findViewById(R.id.ra);
            selectMasks[2] = itemView.findViewById(R.id.rb);
            selectMasks[3] = itemView.findViewById(R.id.rc);
            selectMasks[4] = itemView.findViewById(R.id.rr);
            selectMasks[5] = itemView.findViewById(R.id.rs);
            selectMasks[6] = itemView.findViewById(R.id.rt);
            selectMasks[7] = itemView.findViewById(R.id.ru);

            // lockIcons stays null unless category matches the decrypted constant, which is why
            // every use sits behind the same check.
            if (TextUtils.equals(category, StringDecryptor.decrypt(""))) {
                lockIcons = new AppCompatImageView[8];
                lockIcons[0] = itemView.findViewById(R.id.rd);
                lockIcons[1] = itemView.findViewById(R.id.re);
                lockIcons[2] = itemView.findViewById(R.id.rf);
                lockIcons[3] = itemView.findViewById(R.id.rg);
                lockIcons[4] = itemView.findViewById(R.id.rv);
                lockIcons[5] = itemView.findViewById(R.id.rw);
                lockIcons[6] = itemView.findViewById(R.id.rx);
                lockIcons[7] = itemView.findViewById(R.id.ry);
            }

            moreText = itemView.findViewById(R.id.rm);
            moreView = itemView.findViewById(R.id.rh);
        }
    }

    /**
     * Callbacks to the hosting screen: the selection total, whether any group remains, a long
     * press, a single photo tap with group and photo index, and a group preview request with that
     * group's selected indices.
     */
    public interface GroupSelectionListener {
        void onSelectionChanged(int count);

        void onEmptyStateChanged(boolean hasData);

        void onLongPress();

        void onPhotoClick(int groupPosition, int photoPosition);

        void onGroupPreview(int groupPosition, ArrayList<Integer> positions);
    }

}
