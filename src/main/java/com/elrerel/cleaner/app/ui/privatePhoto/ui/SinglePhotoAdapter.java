/*
 * Shows a flat grid of photos with per-photo selection. The constructor copies the photos and
 * seeds the set of selected indices. onBindViewHolder loads each thumbnail, lock icon and
 * selection state, and bindItemClick either toggles the index in select mode or forwards taps and
 * long presses to the listener. Selection is kept as positions into photos, so updateData and
 * removePhotos clear it whenever the list changes.
 */
package com.elrerel.cleaner.app.ui.privatePhoto.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.cache.CacheItem;
import com.elrerel.cleaner.smart.tool.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/*
 * 按照全部图片模式的适配器
 */
class SinglePhotoAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private String category;
    private PhotoSelectionListener listener;
    private boolean selectMode;
    private List<CacheItem> photos;

    private Set<Integer> selectedPositions;

    /**
     * Copies photos so the caller's later list edits do not reach the adapter; a null pos means
     * nothing starts selected.
     */
    SinglePhotoAdapter(Activity activity, String category, List<CacheItem> photos, List<Integer> pos, PhotoSelectionListener listener) {
        this.activity = activity;
        this.category = category;
        this.photos = new ArrayList<>(photos);
        if (pos != null) {
            this.selectedPositions = new HashSet<>(pos);
        } else {
            this.selectedPositions = new HashSet<>();
        }
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout attributes on the XML root are not applied.
        return new PhotoViewHolder(View.inflate(activity, R.layout.gc, null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof PhotoViewHolder) {
            PhotoViewHolder holder = (PhotoViewHolder) viewHolder;

            // 重置控件状态
            holder.photoView.setVisibility(View.GONE);
            // Holders are recycled, so image, mask, check mark and lock icon are reset before this
            // photo's state is applied.
            holder.photoView.setImageDrawable(null);
            holder.maskView.setVisibility(View.GONE);
            holder.checkMark.setVisibility(View.GONE);
            holder.lockIcon.setVisibility(View.GONE);

            // 绑定图片数据
            holder.photoView.setVisibility(View.VISIBLE);

            Glide.with(activity)
                    .load(photos.get(position).path)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.photoView);
            // The lock icon shows only when category matches the decrypted constant.
            if (TextUtils.equals(category, StringDecryptor.decrypt(""))) {
                holder.lockIcon.setVisibility(View.VISIBLE);
            }

            if (selectMode) {
                holder.checkMark.setVisibility(View.VISIBLE);
                // The mark and mask come from the set, so a selection survives when the row is
                // rebound after scrolling.
                if (selectedPositions.contains(position)) {
                    holder.checkMark.setImageResource(R.drawable.mi);
                    holder.maskView.setVisibility(View.VISIBLE);
                } else {
                    holder.checkMark.setImageResource(R.drawable.m1);
                    holder.maskView.setVisibility(View.GONE);
                }
            }

            // 绑定点击事件
            bindItemClick(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    /**
     * Picks handlers by the mode at bind time. In select mode a tap toggles the position and
     * updates mark and mask in place, without a rebind. Otherwise a tap reports the position, and
     * a long press calls onLongPress and is consumed.
     */
    private void bindItemClick(final PhotoViewHolder holder, final int position) {

        if (selectMode) {
            holder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the bind-time position; any list change calls notifyDataSetChanged,
                    // which rebinds with current positions.
                    if (selectedPositions.contains(position)) {
                        selectedPositions.remove(position);
                        holder.checkMark.setImageResource(R.drawable.m1);
                        holder.maskView.setVisibility(View.GONE);
                    } else {
                        selectedPositions.add(position);
                        holder.checkMark.setImageResource(R.drawable.mi);
                        holder.maskView.setVisibility(View.VISIBLE);
                    }
                    if (listener != null) {
                        listener.onSelectionChanged(selectedPositions.size());
                    }
                }
            });
        } else {
            holder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPhotoClick(position);
                    }
                }
            });
            holder.photoView.setOnLongClickListener(new View.OnLongClickListener() {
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

    /**
     * 设置选择模式
     */
    public void setSelectMode(boolean selectMode) {
        // Turning select mode off drops all selections; every row is rebound so handlers and marks
        // match the new mode.
        this.selectMode = selectMode;
        if (!selectMode) {
            // 清除所有选择
            selectedPositions.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * 清除所有选择
     */
    public final void clearSelection() {
        // Tells the listener the count is zero before rebinding, so the host's count matches the
        // cleared marks.
        selectedPositions.clear();
        if (listener != null) {
            listener.onSelectionChanged(0);
        }
        notifyDataSetChanged();
    }

    /**
     * 全选
     */
    public final void selectAll() {
        // The set ignores duplicates, so after this loop its size equals photos.size(), the count
        // passed to the listener.
        for (int i = 0; i < photos.size(); i++) {
            selectedPositions.add(i);
        }
        if (listener != null) {
            listener.onSelectionChanged(photos.size());
        }
        notifyDataSetChanged();
    }

    /**
     * @return 获取选择的所有图片 item 位置
     */
    public final ArrayList<Integer> getSelectedPositions() {
        // Returns a copy, in HashSet order, so callers cannot change the adapter's selection.
        return new ArrayList<>(selectedPositions);
    }

    /**
     * 获取选择的所有图片
     */
    public final List<CacheItem> getSelectedPhotos() {
        List<CacheItem> selectPhotos = new ArrayList<>();
        // Order follows set iteration, not photo order.
        for (int i : selectedPositions) {
            selectPhotos.add(photos.get(i));
        }
        return selectPhotos;
    }

    /**
     * @param newPhotos 从上层获得一份更新的数据，但是没有做任何修改
     */
    public final void updateData(List<CacheItem> newPhotos) {
        // 清空旧数据（但保留容器）
        this.selectedPositions.clear();

        // Selection was cleared first because indices into the old list would not match the new
        // one.
        this.photos = new ArrayList<>(newPhotos);

        if (photos.isEmpty()) {
            if (listener != null) {
                listener.onEmptyStateChanged(false);
            }
        } else {
            if (listener != null) {
                listener.onEmptyStateChanged(true);
            }
        }

        // 刷新UI视图
        notifyDataSetChanged();
    }

    /**
     * @param photos 截留移除数据
     * 从上层获得新数据之后，根据数据删除部分
     */
    public final void removePhotos(List<CacheItem> photos) {
        // Selection is cleared because removal shifts indices; items are matched by equals.
        selectedPositions.clear();
        for (int i = 0; i < photos.size(); i++) {
            this.photos.removeAll(photos);
        }

        if (this.photos.isEmpty()) {
            if (listener != null) {
                listener.onEmptyStateChanged(false);
            }
        } else {
            if (listener != null) {
                listener.onEmptyStateChanged(true);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Looks up the thumbnail, selection mask, check mark and lock icon once per holder.
     */
    final class PhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView photoView;
        View maskView;
        AppCompatImageView checkMark;
        AppCompatImageView lockIcon;

        PhotoViewHolder(@NonNull View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.s8);
            maskView = itemView.findViewById(R.id.s_);
            checkMark = itemView.findViewById(R.id.s9);
            lockIcon = itemView.findViewById(R.id.sa);
        }
    }

    public interface PhotoSelectionListener {
        void onSelectionChanged(int count);

        void onEmptyStateChanged(boolean hasData);

        void onLongPress();

        void onPhotoClick(int position);
    }
}
