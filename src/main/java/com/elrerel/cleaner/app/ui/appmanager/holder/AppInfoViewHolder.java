/*
 * RecyclerView row holder for one AppItem: ButterKnife binds the icon, title, date, size, progress
 * bar and checkbox views at construction, and updateSizeText fills the size field from the held
 * entry.
 */
package com.elrerel.cleaner.app.ui.appmanager.holder;

import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrerel.cleaner.app.ui.appmanager.model.AppItem;
import com.elrerel.cleaner.smart.tool.R;

public class AppInfoViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.ce)
    public ImageView mAppIcon;
    @BindView(R.id.cm)
    public TextView mTitle;
    @BindView(R.id.cd)
    public TextView mDate;
    @BindView(R.id.cq)
    public TextView mSize;
    @BindView(R.id.p4)
    public ProgressBar mProgressBar;
    @BindView(R.id.cp)
    public AppCompatCheckBox checkBox;
    public AppItem entry;

    public AppInfoViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    /**
     * The entry must be set before this call. A non-null versionName wins; the placeholder is
     * shown only when sizeBytes is -1, and in any other case the size text is left unchanged.
     */
    public void updateSizeText(CharSequence placeholderText) {
        if (entry.versionName != null) {
            SpannableString sizeStr = new SpannableString(entry.versionName);
            mSize.setText(sizeStr);
        } else if (entry.sizeBytes == -1L) {
            mSize.setText(placeholderText);
        }
    }
}
