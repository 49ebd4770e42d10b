package com.elrerel.cleaner.app.ui.expandablecheckrecyclerview.viewholders;

import android.view.View;
import android.widget.Checkable;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row of a child that shows its check state in a {@link Checkable} view.
 */
public abstract class CheckableChildViewHolder extends RecyclerView.ViewHolder {
    public CheckableChildViewHolder(View itemView) {
        super(itemView);
    }

    public abstract Checkable getCheckable();
}
