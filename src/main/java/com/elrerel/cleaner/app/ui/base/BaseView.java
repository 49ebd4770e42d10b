/*
 * Marker interface with no methods, used as the presenter's view bound.
 */
package com.elrerel.cleaner.app.ui.base;

public interface BaseView {
}
