/*
 * Binds each RunningAppInfo in the list it was given to a row with an icon, a label, the memory
 * size and a check box that mirrors the item's selected flag. Tapping a row flips that flag on the
 * item itself, so the owner's list holds the selection. The listener then lets the owner refresh
 * its totals, which selectedSize sums from the same flags.
 */
package com.elrerel.cleaner.app.ui.boost;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerel.cleaner.data.memorymodel.RunningAppInfo;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.SizeFormatter;

import java.util.List;

/**
 * The scanned running apps with a check box each; a checked app is stopped by the boost.
 * Shared by the boost, cooler and saver screens.
 */
public class RunningAppListAdapter extends RecyclerView.Adapter<RunningAppListAdapter.Holder> {

    public interface OnSelectionChangedListener {
        void onSelectionChanged();
    }

    /**
     * Not copied: the owner changes this list and must notify the adapter itself.
     */
    private final List<RunningAppInfo> apps;
    private final OnSelectionChangedListener listener;

    public RunningAppListAdapter(List<RunningAppInfo> apps, OnSelectionChangedListener listener) {
        this.apps = apps;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.boost_item_app, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        RunningAppInfo app = apps.get(position);
        holder.icon.setImageDrawable(app.icon);
        holder.label.setText(app.label);
        // memorySize is in KB, so it is multiplied by 1024 for the byte-based formatter; 512 gives
        // 524,288 bytes.
        holder.size.setText(SizeFormatter.formatSize(app.memorySize * 1024L));
        holder.check.setChecked(app.selected);
        // Reset on every bind and capturing the app, not the position, so a recycled row toggles
        // the app it now shows.
        holder.itemView.setOnClickListener(v -> {
            app.selected = !app.selected;
            holder.check.setChecked(app.selected);
            // The listener is optional; with null, a tap only changes the flag and the check box.
            if (listener != null) {
                listener.onSelectionChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    /**
     * @return the total memory of the checked apps, in KB
     */
    public static long selectedSize(List<RunningAppInfo> apps) {
        // Summed as a long; unchecked apps add nothing, and an empty list gives 0.
        long total = 0;
        for (RunningAppInfo app : apps) {
            if (app.selected) {
                total += app.memorySize;
            }
        }
        return total;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView label;
        final TextView size;
        final CheckBox check;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.boost_item_icon);
            label = itemView.findViewById(R.id.boost_item_label);
            size = itemView.findViewById(R.id.boost_item_size);
            check = itemView.findViewById(R.id.boost_item_check);
        }
    }
}
