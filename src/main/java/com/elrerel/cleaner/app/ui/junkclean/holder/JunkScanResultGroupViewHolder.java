/*
 * Holds the views of one group row in the junk scan result list: the arrow, the type name, the
 * item count, the total size and the check box. The constructor binds every field from the row
 * view with ButterKnife, so the public fields can be used as soon as the holder exists.
 */
package com.elrerel.cleaner.app.ui.junkclean.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrerel.cleaner.app.ui.expandablerecyclerview.viewholders.GroupViewHolder;
import com.elrerel.cleaner.smart.tool.R;

public class JunkScanResultGroupViewHolder extends GroupViewHolder {
    @BindView(R.id.cw)
    public ImageView mArrow;

    @BindView(R.id.l7)
    public TextView mJunkTypeName;

    @BindView(R.id.ky)
    public TextView mJunkItemCount;

    @BindView(R.id.wt)
    public TextView mTotalSize;

    @BindView(R.id.ez)
    public AppCompatCheckBox mCheckBox;

    public JunkScanResultGroupViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
