/*
 * Row holder for a single junk entry inside the expandable, checkable result list. It binds the
 * check box, icon, name and size views from the row layout. It hands the check box to the
 * checkable base holder as its Checkable, so that holder can read and set the row's checked state.
 */
package com.elrerel.cleaner.app.ui.junkclean.holder;

import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrerel.cleaner.app.ui.expandablecheckrecyclerview.viewholders.CheckableChildViewHolder;
import com.elrerel.cleaner.smart.tool.R;

public class JunkScanResultChildViewHolder extends CheckableChildViewHolder {
    @BindView(R.id.ez)
    public AppCompatCheckBox mCheckBox;

    @BindView(R.id.l0)
    public ImageView mJunkIcon;

    @BindView(R.id.l1)
    public TextView mJunkName;

    @BindView(R.id.l5)
    public TextView mJunkSize;


    public JunkScanResultChildViewHolder(View itemView) {
        super(itemView);
        // Binding has to happen in the constructor, before getCheckable can be called, or
        // mCheckBox would still be null.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public Checkable getCheckable() {
        return mCheckBox;
    }
}
