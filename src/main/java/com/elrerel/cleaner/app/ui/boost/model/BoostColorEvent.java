/*
 * Event object constructed with two int values, which the constructor does not keep.
 */
package com.elrerel.cleaner.app.ui.boost.model;

public class BoostColorEvent {
    public BoostColorEvent(int old, int now) {
    }
}
