/*
 * Shows a list of large files as RecyclerView rows, each with a name, a formatted size, an icon
 * and a checkbox. The `type` value picked at construction decides whether the icon is a Glide
 * thumbnail of the file or a fixed image resource. Row selection lives in a set of adapter
 * positions that the caller passes in and this adapter changes in place, so both sides see the
 * same selection. Checkbox taps toggle that set, tell the listener, and trigger a payload-only
 * rebind that refreshes just the checkbox. Taps on the icon, name or size hand the file to the
 * listener instead.
 */
package com.elrerel.cleaner.app.ui.largefile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.data.largefile.base.BaseLargeFile;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.SizeFormatter;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.util.HashSet;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class LargeFileTypeInfoAdapter extends RecyclerView.Adapter<LargeFileTypeInfoAdapter.LargeFileViewHolder> {
    private final Context context;
    @NotNull
    private List<BaseLargeFile> largeFileData;
    /**
     * Fixed for the adapter's lifetime and read on every full bind to choose the icon source, so
     * changing it needs a new adapter.
     */
    private final int type;
    private final ItemActionListener listener;
    /**
     * The caller's set itself is stored, so additions and removals here are visible to the caller.
     * It holds list indices, not file objects.
     */
    @NotNull
    private final HashSet<Integer> selectedPos;

    @Override
    public int getItemCount() {
        return this.largeFileData.size();
    }

    /**
     * Only the list reference is swapped; `selectedPos` is left as it was, so an index that was
     * selected stays selected and now points at whatever file sits at that index in the new list.
     */
    public final void updateData(@NotNull List<BaseLargeFile> largeFileData) {
        Intrinsics.checkNotNullParameter(largeFileData, StringDecryptor.decrypt(""));
        this.largeFileData = largeFileData;
        notifyDataSetChanged();
    }

    @NotNull
    @Override
    public LargeFileViewHolder onCreateViewHolder(@NotNull ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, StringDecryptor.decrypt(""));
        // Passing `false` lets the parent's layout params apply while leaving RecyclerView to
        // attach the row itself.
        View view = LayoutInflater.from(this.context).inflate(R.layout.dv, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(view, StringDecryptor.decrypt(""));
        return new LargeFileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NotNull LargeFileViewHolder largeFileViewHolder, int position) {
        Intrinsics.checkNotNullParameter(largeFileViewHolder, StringDecryptor.decrypt(""));
        largeFileViewHolder.getTvFileName().setText(this.largeFileData.get(position).getDisplayName());
        largeFileViewHolder.getTvFileSize().setText(SizeFormatter.formatSize(this.largeFileData.get(position).getSize()));
        // Types 0 and 1 share the thumbnail branch, types 2, 3 and 4 each map to one image
        // resource.
        int type = this.type;
        if (type != 0 && type != 1) {
            if (type != 2) {
                if (type != 3) {
                    // For a type outside 0 to 4, no branch sets the icon, so a reused holder keeps
                    // whatever image it showed before.
                    if (type == 4) {
                        largeFileViewHolder.getIcon().setImageResource(R.mipmap.a4);
                    }
                } else {
                    largeFileViewHolder.getIcon().setImageResource(R.mipmap.a3);
                }
            } else {
                largeFileViewHolder.getIcon().setImageResource(R.mipmap.a2);
            }
        } else {
            // Types 0 and 1 show a thumbnail of the file itself
            Intrinsics.checkNotNullExpressionValue(Glide.with(this.context).load(new File(this.largeFileData.get(position).getPath())).into(largeFileViewHolder.getIcon()), StringDecryptor.decrypt(""));
        }
        // The checkbox only mirrors the shared set. Its real state is whether the set contains
        // this index.
        largeFileViewHolder.getIvCheck().setChecked(this.selectedPos.contains(position));
        // The click is handled on the container around the checkbox, not on the checkbox, and it
        // toggles membership in the set.
        largeFileViewHolder.getCheckContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Example: if index 3 is in the set, a tap removes it and the listener is told
                // (false, 3). A second tap adds it back and the listener is told (true, 3).
                if (LargeFileTypeInfoAdapter.this.selectedPos.contains(position)) {
                    LargeFileTypeInfoAdapter.this.selectedPos.remove(position);
                } else {
                    LargeFileTypeInfoAdapter.this.selectedPos.add(position);
                }
                // The flag is read again after the toggle, so the listener gets the new state
                // rather than the old one.
                LargeFileTypeInfoAdapter.this.listener.onSelectChange(LargeFileTypeInfoAdapter.this.selectedPos.contains(position), position);
                // The non-null payload makes RecyclerView call the three-argument bind with a
                // non-empty list, which only updates the checkbox and skips reloading the icon.
                LargeFileTypeInfoAdapter.this.notifyItemChanged(position, Boolean.TRUE);
            }
        });
        // The icon, name and size views all forward the same file to the listener. The file is
        // looked up in the current list at the index this bind captured.
        largeFileViewHolder.getIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                LargeFileTypeInfoAdapter.this.listener.onLargeFileViewClick(LargeFileTypeInfoAdapter.this.largeFileData.get(position));
            }
        });
        largeFileViewHolder.getTvFileName().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                LargeFileTypeInfoAdapter.this.listener.onLargeFileViewClick(LargeFileTypeInfoAdapter.this.largeFileData.get(position));
            }
        });
        largeFileViewHolder.getTvFileSize().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                LargeFileTypeInfoAdapter.this.listener.onLargeFileViewClick(LargeFileTypeInfoAdapter.this.largeFileData.get(position));
            }
        });
    }

    /**
     * Payload bind: an empty payload list falls back to the full bind. Any payload, such as the
     * `Boolean.TRUE` sent after a checkbox tap, only re-syncs the checkbox from `selectedPos`.
     */
    @Override
    public void onBindViewHolder(@NotNull LargeFileViewHolder largeFileViewHolder, int position, @NotNull List<Object> list) {
        Intrinsics.checkNotNullParameter(largeFileViewHolder, StringDecryptor.decrypt(""));
        Intrinsics.checkNotNullParameter(list, StringDecryptor.decrypt(""));
        if (list.isEmpty()) {
            onBindViewHolder(largeFileViewHolder, position);
        } else {
            largeFileViewHolder.getIvCheck().setChecked(this.selectedPos.contains(position));
        }
    }

    /**
     * Every argument except `type` is checked for null before it is stored. The list and the
     * selection set are kept by reference, not copied.
     */
    public LargeFileTypeInfoAdapter(@NotNull Context context, @NotNull List<BaseLargeFile> largeFileData, int type, @NotNull ItemActionListener listener, @NotNull HashSet<Integer> selectedPos) {
        Intrinsics.checkNotNullParameter(context, StringDecryptor.decrypt(""));
        Intrinsics.checkNotNullParameter(largeFileData, StringDecryptor.decrypt(""));
        Intrinsics.checkNotNullParameter(listener, StringDecryptor.decrypt(""));
        Intrinsics.checkNotNullParameter(selectedPos, StringDecryptor.decrypt(""));
        this.context = context;
        this.largeFileData = largeFileData;
        this.type = type;
        this.listener = listener;
        this.selectedPos = selectedPos;
    }

    /**
     * Implemented by the host. `onSelectChange` gets the state after the toggle together with the
     * list index, and `onLargeFileViewClick` gets the file from the tapped row.
     */
    public interface ItemActionListener {
        void onLargeFileViewClick(@NotNull BaseLargeFile baseLargeFile);

        void onSelectChange(boolean selected, int position);
    }

    public static final class LargeFileViewHolder extends RecyclerView.ViewHolder {
        @NotNull
        private final FrameLayout checkContainer;
        @NotNull
        private final ImageView icon;
        @NotNull
        private final AppCompatCheckBox ivCheck;
        @NotNull
        private final View mRootView;
        @NotNull
        private final TextView tvFileName;
        @NotNull
        private final TextView tvFileSize;

        /**
         * Looks up five child views in a fixed order: icon, name, size, checkbox, container. The
         * first one missing from the inflated layout throws a `NullPointerException`, so a layout
         * change that drops or renames an id fails here, when the row is created.
         */
        public LargeFileViewHolder(@NotNull View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, StringDecryptor.decrypt(""));
            this.mRootView = view;
            View iconView = view.findViewById(R.id.icon);
            if (iconView != null) {
                this.icon = (ImageView) iconView;
                View fileNameView = this.mRootView.findViewById(R.id.x_);
                if (fileNameView != null) {
                    this.tvFileName = (TextView) fileNameView;
                    View fileSizeView = this.mRootView.findViewById(R.id.xb);
                    if (fileSizeView != null) {
                        this.tvFileSize = (TextView) fileSizeView;
                        View checkView = this.mRootView.findViewById(R.id.kj);
                        if (checkView != null) {
                            this.ivCheck = (AppCompatCheckBox) checkView;
                            View containerView = this.mRootView.findViewById(R.id.f0);
                            if (containerView != null) {
                                this.checkContainer = (FrameLayout) containerView;
                                return;
                            }
                            throw new NullPointerException(StringDecryptor.decrypt(""));
                        }
                        throw new NullPointerException(StringDecryptor.decrypt(""));
                    }
                    throw new NullPointerException(StringDecryptor.decrypt(""));
                }
                throw new NullPointerException(StringDecryptor.decrypt(""));
            }
            throw new NullPointerException(StringDecryptor.decrypt(""));
        }

        /**
         * The getters return the views cached by the constructor, which are never null once
         * construction has succeeded.
         */
        @NotNull
        public final View getMRootView() {
            return this.mRootView;
        }

        @NotNull
        public final ImageView getIcon() {
            return this.icon;
        }

        @NotNull
        public final TextView getTvFileName() {
            return this.tvFileName;
        }

        @NotNull
        public final TextView getTvFileSize() {
            return this.tvFileSize;
        }

        @NotNull
        public final AppCompatCheckBox getIvCheck() {
            return this.ivCheck;
        }

        @NotNull
        public final FrameLayout getCheckContainer() {
            return this.checkContainer;
        }
    }
}
