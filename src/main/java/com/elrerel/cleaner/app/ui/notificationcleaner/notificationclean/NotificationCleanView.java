/*
 * Screen operations the presenter calls: open the permission guide, toggle the clean button,
 * replace the list, remove a row by position or by item.
 */
package com.elrerel.cleaner.app.ui.notificationcleaner.notificationclean;

import com.elrerel.cleaner.app.ui.base.BaseView;
import com.elrerel.cleaner.data.db.model.notificationcleaner.NotificationInfo;

import java.util.List;

public interface NotificationCleanView extends BaseView {

  void startNotifAccessPermissionGuide();

  void updateCleanBtn(boolean show);

  void resetAdapterNotifiData(List<NotificationInfo> notifications);

  NotificationInfo notifyAdapterRemove(int position);

  void notifyAdapterRemove(NotificationInfo info);
}
