package com.elrerel.cleaner.app.ui.notificationcleaner.notificationclean;

import android.content.Context;

import com.elrerel.cleaner.notification2.NotificationRepository;
import com.elrerel.cleaner.data.db.model.notificationcleaner.NotificationInfo;
import com.elrerel.cleaner.utils.PermissionUtils;

import e.a.c_2;
import e.a.d_2;
import e.a.j.a;

import java.util.ArrayList;
import java.util.List;

public class NotificationCleanPresenterImpl implements NotificationCleanPresenter {

  private final a disposables = new a();
  private NotificationCleanView view;
  private Context context;

  public NotificationCleanPresenterImpl(Context context) {
    this.context = context;
  }

  @Override public void attachView(NotificationCleanView view) {
    this.view = view;
  }

  @Override public void detachView() {
    disposables.dispose();
    view = null;
  }

  @Override public void cleanAll() {
    disposables.c(
        c_2.e((d_2<NotificationInfo> e) -> {
          List<NotificationInfo> allNotifications =
              NotificationRepository.getInstance(context).getNotifications();
          List<NotificationInfo> delNotifs = new ArrayList<>();
          delNotifs.addAll(allNotifications);

          for (NotificationInfo info : delNotifs) {
            NotificationRepository.getInstance(context).remove(info);
            e.onNext(info);
          }
          e.onComplete();
        }).t(e.a.o.a.b())
            .l(e.a.i.b.a.a())
            .q(notificationInfo -> view.notifyAdapterRemove(notificationInfo), e1 -> {
            }, () -> {
              view.updateCleanBtn(false);
            })
    );
  }

  @Override public void onStart() {
    if (!PermissionUtils.isNotificationListenerEnabled(context.getApplicationContext())) {
      view.startNotifAccessPermissionGuide();
    } else {
      disposables.c(
          c_2.e((d_2<Object> e) -> {
            NotificationRepository.getInstance(context).load();
            e.onNext(new Object());
          }).t(e.a.o.a.b())
              .l(e.a.i.b.a.a())
              .o((o) -> {
                List<NotificationInfo> allNotifications =
                    NotificationRepository.getInstance(context).getNotifications();
                view.updateCleanBtn(!allNotifications.isEmpty());
                view.resetAdapterNotifiData(allNotifications);
              })
      );
    }
  }

  @Override public void removeNotification(int pos) {
    NotificationInfo notificationInfo = view.notifyAdapterRemove(pos);
    NotificationRepository.getInstance(context).remove(notificationInfo);
    view.updateCleanBtn(!NotificationRepository.getInstance(context).getNotifications().isEmpty());
  }
}
