/*
 * Actions the notification cleaner screen asks of its presenter: load on start, remove one row,
 * clean all.
 */
package com.elrerel.cleaner.app.ui.notificationcleaner.notificationclean;

import com.elrerel.cleaner.app.ui.base.BasePresenter;

public interface NotificationCleanPresenter extends BasePresenter<NotificationCleanView> {

  void cleanAll();

  void onStart();

  void removeNotification(int pos);
}
