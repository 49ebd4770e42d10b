/*
 * Immutable holder carrying one int count value between components.
 */
package com.elrerel.cleaner.app.ui.main.event;

public class CountValue {

    public final int value;

    public CountValue(int value) {
        this.value = value;
    }
}
