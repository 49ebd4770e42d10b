/*
 * Holds the views of one feature row: icon, title, text and action button. They are bound by id
 * from the row layout when the holder is created, and FeatureGuideAdapter fills them on each bind.
 */
package com.elrerel.cleaner.app.ui.cleanresult;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrerel.cleaner.smart.tool.R;

public class FeatureViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.icon)
    public ImageView mAppIcon;

    @BindView(com.elrerel.cleaner.smart.tool.R.id.xr)
    public TextView tvTitle;

    @BindView(com.elrerel.cleaner.smart.tool.R.id.x6)
    public TextView tvContent;

    @BindView(com.elrerel.cleaner.smart.tool.R.id.x2)
    public TextView tvAction;

    public FeatureViewHolder(View itemView) {
        super(itemView);
        // Binding in the constructor sets every field before the adapter first binds this holder.
        ButterKnife.bind(this, itemView);
    }
}
