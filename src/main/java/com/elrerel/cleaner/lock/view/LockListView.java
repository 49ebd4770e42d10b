/*
 * Marker view type for the lock list, adding nothing to BaseView.
 */
package com.elrerel.cleaner.lock.view;

import com.elrerel.cleaner.app.ui.base.BaseView;

public interface LockListView extends BaseView {

}
