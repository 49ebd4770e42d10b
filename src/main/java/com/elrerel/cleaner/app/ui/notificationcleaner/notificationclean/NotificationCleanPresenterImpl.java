/*
 * Drives the notification cleaner screen from NotificationRepository. Loading and bulk cleaning
 * run on the io scheduler and report back on the main thread, while removing a single row runs
 * inline. All callbacks share the attached view, so attachView must come before onStart, cleanAll
 * or removeNotification. detachView disposes every pending subscription before dropping the view.
 */
package com.elrerel.cleaner.app.ui.notificationcleaner.notificationclean;

import android.content.Context;

import com.elrerel.cleaner.notification2.NotificationRepository;
import com.elrerel.cleaner.data.db.model.notificationcleaner.NotificationInfo;
import com.elrerel.cleaner.utils.PermissionUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class NotificationCleanPresenterImpl implements NotificationCleanPresenter {

  private final CompositeDisposable disposables = new CompositeDisposable();
  private NotificationCleanView view;
  private Context context;

  public NotificationCleanPresenterImpl(Context context) {
    this.context = context;
  }

  @Override public void attachView(NotificationCleanView view) {
    this.view = view;
  }

  /**
   * Once disposed, the CompositeDisposable disposes anything added later at once, so no new work
   * starts after detaching.
   */
  @Override public void detachView() {
    disposables.dispose();
    view = null;
  }

  @Override public void cleanAll() {
    disposables.add(
        Observable.create((ObservableEmitter<NotificationInfo> emitter) -> {
          List<NotificationInfo> allNotifications =
              NotificationRepository.getInstance(context).getNotifications();
          // Iterates over a copy of the repository's list, so removing through the repository
          // during the loop can't disturb the iteration.
          List<NotificationInfo> delNotifs = new ArrayList<>();
          delNotifs.addAll(allNotifications);

          for (NotificationInfo info : delNotifs) {
            NotificationRepository.getInstance(context).remove(info);
            // Each removed entry goes to the main thread, where the view drops the row with the
            // matching id; completion hides the clean button.
            emitter.onNext(info);
          }
          emitter.onComplete();
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(notificationInfo -> view.notifyAdapterRemove(notificationInfo), error -> {
            }, () -> {
              view.updateCleanBtn(false);
            })
    );
  }

  @Override public void onStart() {
    // Without notification-listener access nothing is loaded, and the user is sent to the
    // permission guide instead.
    if (!PermissionUtils.isNotificationListenerEnabled(context.getApplicationContext())) {
      view.startNotifAccessPermissionGuide();
    } else {
      disposables.add(
          Observable.create((ObservableEmitter<Object> emitter) -> {
            NotificationRepository.getInstance(context).load();
            emitter.onNext(new Object());
          }).subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe((ignored) -> {
                List<NotificationInfo> allNotifications =
                    NotificationRepository.getInstance(context).getNotifications();
                view.updateCleanBtn(!allNotifications.isEmpty());
                view.resetAdapterNotifiData(allNotifications);
              })
      );
    }
  }

  @Override public void removeNotification(int pos) {
    // The adapter goes first, so the item removed from the repository is exactly the one at the
    // swiped position.
    NotificationInfo notificationInfo = view.notifyAdapterRemove(pos);
    NotificationRepository.getInstance(context).remove(notificationInfo);
    view.updateCleanBtn(!NotificationRepository.getInstance(context).getNotifications().isEmpty());
  }
}
