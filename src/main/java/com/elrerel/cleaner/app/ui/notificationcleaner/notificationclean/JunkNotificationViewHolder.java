/*
 * Holds one row of the junk-notification list: the constructor keeps the row and has ButterKnife
 * fill the four annotated view fields, which NotifCleanAdapter.onBindViewHolder then sets.
 */
package com.elrerel.cleaner.app.ui.notificationcleaner.notificationclean;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrerel.cleaner.smart.tool.R;

class JunkNotificationViewHolder extends RecyclerView.ViewHolder {
  /**
   * Declared apart from the base class's own itemView; the adapter reads this field to attach the
   * row click handler.
   */
  public View itemView;
  @BindView(R.id.od) public ImageView mNotificationIcon;//通知图标
  @BindView(R.id.oj) public TextView mTitleView;//标题
  @BindView(R.id.o_) public TextView mContentView;//具体内容
  @BindView(R.id.oi) public TextView mNotificationTime;//通知时间

  public JunkNotificationViewHolder(View itemView) {
    super(itemView);
    this.itemView = itemView;
    ButterKnife.bind(this, itemView);
  }
}
