/*
 * Routes messages arriving on this handler's looper to the AppChangeListener of each app-list
 * model currently marked active. Models join and leave activeTasks through setActive, and
 * msg.what, from 1 to 7, picks the callback. Code 1 delivers a model's items only to the model
 * carried in msg.obj, and only if it is still active; codes 2 to 7 reach every active model.
 * Listeners come from listenerRef.get(), and a null result is skipped.
 */
package com.elrerel.cleaner.app.ui.appmanager.handler;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.app.ui.appmanager.callback.AppChangeListener;
import com.elrerel.cleaner.app.ui.appmanager.model.AppListModel;
import com.elrerel.cleaner.utils.log.Logger;

import java.util.ArrayList;

public class AppListHandler  extends Handler {
	private static final String TAG = StringDecryptor.decrypt("");

	ArrayList<AppListModel> activeTasks = new ArrayList<>();

	public void setActive(AppListModel task, boolean active) {
		Log.d(TAG, StringDecryptor.decrypt("")
				+ active);
		// The contains checks keep activeTasks free of duplicates, so repeated calls with the same
		// flag do nothing; marking an absent task inactive is also a no-op.
		if (activeTasks.contains(task) && !active) {
			Logger.debug(TAG, StringDecryptor.decrypt("") + task.name);
			activeTasks.remove(task);
		} else if (!activeTasks.contains(task) && active)
			activeTasks.add(task);
	}

	@Override
	public void handleMessage(Message msg) {
		Logger.debug(TAG, StringDecryptor.decrypt("") + Thread.currentThread().getName() + StringDecryptor.decrypt("") + msg.what);
		switch (msg.what) {
			case 1:
				// msg.obj must be an AppListModel here or the cast throws; a model that is no
				// longer active receives nothing.
				AppListModel task = (AppListModel) msg.obj;
				if (activeTasks.contains(task)) {
					AppChangeListener listener = task.listenerRef.get();
					if (listener != null)
						listener.setAppList(task.items);
				}
				break;
			case 2:
				for (int i = 0; i < activeTasks.size(); i++) {
					AppChangeListener listener = activeTasks.get(i).listenerRef.get();
					if (listener != null)
						listener.onDataRefreshed();
				}
				break;
			case 3:
				for (int i = 0; i < activeTasks.size(); i++) {
					AppChangeListener listener = activeTasks.get(i).listenerRef.get();
					if (listener != null)
						listener.onLoadCompleted();
				}
				break;
			case 4:
				for (int i = 0; i < activeTasks.size(); i++) {
					AppChangeListener listener = activeTasks.get(i).listenerRef.get();
					if (listener != null)
						listener.onAppChanged((String) msg.obj);
				}
				break;
			case 5:
				Log.d(TAG, StringDecryptor.decrypt(""));
				for (int i = 0; i < activeTasks.size(); i++) {
					AppChangeListener listener = activeTasks.get(i).listenerRef.get();
					if (listener != null)
						listener.onReady();
				}
				break;
			case 6:
				for (int i = 0; i < activeTasks.size(); i++) {
					AppChangeListener listener = activeTasks.get(i).listenerRef.get();
					if (listener != null)
						listener.onSelectionChanged(msg.arg1 != 0);
				}

				break;

			case 7:
				Logger.debug(TAG, StringDecryptor.decrypt("") + activeTasks);
				for (int i = 0; i < activeTasks.size(); i++) {
					AppChangeListener listener = activeTasks.get(i).listenerRef.get();
					if (listener != null)
						listener.onClearSelection();
				}

				break;
		}
	}
}
