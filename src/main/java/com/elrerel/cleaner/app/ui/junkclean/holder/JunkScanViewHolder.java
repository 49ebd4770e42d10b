/*
 * Row holder for the scan progress list, with an app icon, a title, a completion image and a
 * progress bar. The icon and title ids come from the shared resource module, and the other two
 * come from the app's own resources. The constructor binds the views and then tints the completion
 * image once, so every row shares the same color.
 */
package com.elrerel.cleaner.app.ui.junkclean.holder;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import shared.res.common.R;

public class JunkScanViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.icon)
    public ImageView mAppIcon;

    @BindView(R.id.title)
    public TextView mTitle;

    @BindView(com.elrerel.cleaner.smart.tool.R.id.z9)
    public ImageView mYesImage;

    @BindView(com.elrerel.cleaner.smart.tool.R.id.p4)
    public ProgressBar mProgressBar;

    public JunkScanViewHolder(View itemView) {
        super(itemView);
        // Must run before the tint below, because mYesImage stays null until the binding fills it.
        ButterKnife.bind(this, itemView);
        Context context = itemView.getContext();
        int color = context.getResources().getColor(com.elrerel.cleaner.smart.tool.R.color.bp);
        // SRC_ATOP keeps the image's own shape and alpha but paints its visible pixels in the
        // resource color.
        mYesImage.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }
}
