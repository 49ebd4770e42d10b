/*
 * Holds the icon, label and checkbox views of one list row, which ButterKnife binds in the
 * constructor.
 */
package com.elrerel.cleaner.app.ui.notificationcleaner.notificationcleansetting;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrerel.cleaner.smart.tool.R;

class NotificationCleanSettingViewHolder extends RecyclerView.ViewHolder {

  @BindView(R.id.ce) public ImageView mAppIcon;

  @BindView(R.id.cm) public TextView mAppName;

  /**
   * Despite its name this is a CheckBox. The adapter reads its checked state when it is clicked.
   */
  @BindView(R.id.vd) public CheckBox mSwitchCompat;

  public NotificationCleanSettingViewHolder(View itemView) {
    super(itemView);
    ButterKnife.bind(this,itemView);
  }
}
