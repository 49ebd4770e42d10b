/*
 * Shows one icon cell per ApplicationInfo in a RecyclerView, with a null entry drawn as the more
 * cell instead of an icon. The adapter keeps its own list, filled from the constructor argument
 * and replaced wholesale by updateData; icons are loaded from PackageManager on each bind.
 */
package com.elrerel.cleaner.app.ui.featureguide.feature.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerel.cleaner.smart.tool.R;

import java.util.ArrayList;
import java.util.List;

/** Icons of the locked apps in the app lock guide; a null entry is the "more" cell at the end. */
public class ApplockAdapter extends RecyclerView.Adapter<ApplockAdapter.AppViewHolder> {

    private final Context context;
    private final PackageManager packageManager;
    /**
     * Its own list, so later changes to the caller's list do not reach the adapter until
     * updateData is called.
     */
    private final List<ApplicationInfo> apps = new ArrayList<>();

    public ApplockAdapter(Context context, List<ApplicationInfo> apps) {
        this.context = context;
        this.packageManager = context.getPackageManager();
        this.apps.addAll(apps);
    }

    public void updateData(List<ApplicationInfo> newApps) {
        apps.clear();
        apps.addAll(newApps);
        // Full refresh with no diffing, so every row is rebound.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.applock_guide_item, parent, false);
        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AppViewHolder holder, int position) {
        ApplicationInfo app = apps.get(position);
        // Both views get their visibility in each branch, because a recycled holder may have shown
        // the other kind of cell.
        if (app == null) {
            holder.icon.setVisibility(View.GONE);
            holder.more.setVisibility(View.VISIBLE);
        } else {
            holder.more.setVisibility(View.GONE);
            holder.icon.setVisibility(View.VISIBLE);
            // Loaded synchronously on the bind call through PackageManager.
            holder.icon.setImageDrawable(packageManager.getApplicationIcon(app));
        }
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    static class AppViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView more;

        AppViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.applock_guide_icon);
            more = itemView.findViewById(R.id.applock_guide_more);
        }
    }
}
